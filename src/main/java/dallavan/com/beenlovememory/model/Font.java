/*
 * Pairs a font's display name with the string that locates its font file; it can also be built
 * empty and filled through setters.
 */
package dallavan.com.beenlovememory.model;

public class Font {
    private String nameFont;
    private String urlFont;

    public Font(String nameFont, String urlFont) {
        this.nameFont = nameFont;
        this.urlFont = urlFont;
    }

    public Font() {
    }

    public String getNameFont() {
        return nameFont;
    }

    public void setNameFont(String nameFont) {
        this.nameFont = nameFont;
    }

    public String getUrlFont() {
        return urlFont;
    }

    public void setUrlFont(String urlFont) {
        this.urlFont = urlFont;
    }
}
