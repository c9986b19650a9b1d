/*
 * Holds a title and body text. AlarmReceiver builds 28 of these that share one title and picks one
 * at random for weekend notifications.
 */
package dallavan.com.beenlovememory.model;

public class Weekend {
    private String titleDay;
    private String contentDay;


    public Weekend() {
    }

    public Weekend(String titleDay, String contentDay) {
        this.titleDay = titleDay;
        this.contentDay = contentDay;
    }

    public String getTitleDay() {
        return titleDay;
    }

    public void setTitleDay(String titleDay) {
        this.titleDay = titleDay;
    }

    public String getContentDay() {
        return contentDay;
    }

    public void setContentDay(String contentDay) {
        this.contentDay = contentDay;
    }

}
