/*
 * Pairs a name key with an int image reference. In the lock screen grid the int is a drawable
 * resource id, so despite the field name it is not a URL.
 */
package dallavan.com.beenlovememory.model;

public class ImageShapeBlm {
    private String nameImageShapeblm;
    /**
     * Holds an int such as R.drawable.lock_screen_one, not a string address.
     */
    private int urlImageShapeblm;

    public ImageShapeBlm(String nameImageShapeblm, int urlImageShapeblm) {
        this.nameImageShapeblm = nameImageShapeblm;
        this.urlImageShapeblm = urlImageShapeblm;
    }

    public ImageShapeBlm() {
    }

    public String getNameImageShapeblm() {
        return nameImageShapeblm;
    }

    public void setNameImageShapeblm(String nameImageShapeblm) {
        this.nameImageShapeblm = nameImageShapeblm;
    }

    public int getUrlImageShapeblm() {
        return urlImageShapeblm;
    }

    public void setUrlImageShapeblm(int urlImageShapeblm) {
        this.urlImageShapeblm = urlImageShapeblm;
    }
}
