/*
 * Declares the single call that sets the counter page's font from a path.
 */
package dallavan.com.beenlovememory.callback;

/**
 * Font applied to the counter page.
 */
public interface FontChangeListener {
    void applyFont(String fontPath);
}
