/*
 * Shape and font choices that HomeActivity receives and passes on to the counter page.
 */
package dallavan.com.beenlovememory.listener;

/**
 * Implemented by the host activity; BaseFragment picks it up in onAttach.
 */
public interface ShapeFontChangeListener {
    void onShapeChanged(int shape);

    void onFontChanged(String fontPath);
}
