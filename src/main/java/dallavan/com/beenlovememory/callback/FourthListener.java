package dallavan.com.beenlovememory.callback;

/**
 * Avatar shape applied to the counter page.
 */
public interface FourthListener {
    void applyShape(int shape);
}
