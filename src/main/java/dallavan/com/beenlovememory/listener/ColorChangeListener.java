/*
 * Colour choices that HomeActivity receives and passes on to the counter page, either one text
 * colour or three theme colours.
 */
package dallavan.com.beenlovememory.listener;

/**
 * Implemented by the host activity; BaseFragment picks it up in onAttach.
 */
public interface ColorChangeListener {
    void onTextColorChanged(String color, int position);

    void onThemeColorChanged(String borderColor, String waveColor1, String waveColor2);
}
