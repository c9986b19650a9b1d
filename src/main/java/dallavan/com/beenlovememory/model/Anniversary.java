/*
 * Holds one anniversary entry: its date, its name, a background image location and a day value.
 * All four are plain strings, with no parsing or checks. It can be filled through the empty
 * constructor plus setters, or all at once through the four-argument constructor.
 */
package dallavan.com.beenlovememory.model;

public class Anniversary {
    private String date;
    private String nameAnniversary;
    private String urlImageBackground;
    private String day;

    public Anniversary() {
    }

    public String getDate() {
        return date;
    }

    /**
     * Arguments go in the order date, name, background image, day; a mix-up still compiles because
     * all four are strings.
     */
    public Anniversary(String date, String nameAnniversary, String urlImageBackground, String day) {
        this.date = date;
        this.nameAnniversary = nameAnniversary;
        this.urlImageBackground = urlImageBackground;
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNameAnniversary() {
        return nameAnniversary;
    }

    public void setNameAnniversary(String nameAnniversary) {
        this.nameAnniversary = nameAnniversary;
    }


    public String getUrlImageBackground() {
        return urlImageBackground;
    }

    public void setUrlImageBackground(String urlImageBackground) {
        this.urlImageBackground = urlImageBackground;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
