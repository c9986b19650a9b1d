/*
 * Stores one love-day record in Realm: an anniversary label, a title, a date string, a photo
 * location and a day count. Realm needs the public no-argument constructor so it can create
 * instances itself.
 */
package dallavan.com.beenlovememory.model;

import io.realm.RealmObject;

public class LoveDay extends RealmObject {

    private String anniversary;
    private String nameTitle;
    private String date;
    private String urlPhoto;
    private long days;


    public LoveDay() {
    }

    /**
     * nameTitle comes last, after days, so the parameter order differs from the field order, and
     * callers must follow the parameter order.
     */
    public LoveDay(String anniversary, String date, String urlPhoto, long days, String nameTitle) {
        this.anniversary = anniversary;
        this.date = date;
        this.urlPhoto = urlPhoto;
        this.days = days;
        this.nameTitle = nameTitle;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getNameTitle() {
        return nameTitle;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        this.urlPhoto = urlPhoto;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

}
