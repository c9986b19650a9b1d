/*
 * Declares the two colour calls a counter page takes: one text colour with its position, or three
 * theme colours together.
 */
package dallavan.com.beenlovememory.callback;

/**
 * Text and theme colours applied to the counter page.
 */
public interface ColorChangeListener {
    void applyTextColor(String color, int position);

    void applyThemeColors(String borderColor, String waveColor1, String waveColor2);
}
