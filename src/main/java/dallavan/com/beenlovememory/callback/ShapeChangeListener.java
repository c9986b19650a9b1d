/*
 * Declares the single call that sets the counter page's shape from an int.
 */
package dallavan.com.beenlovememory.callback;

/**
 * Avatar shape applied to the counter page.
 */
public interface ShapeChangeListener {
    void applyShape(int shape);
}
