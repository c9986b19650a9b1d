/*
 * Pairs a wallpaper's name with a string giving where its image is, unlike ImageShapeBlm, whose
 * image is an int resource id. The empty constructor leaves both fields null until the setters
 * run.
 */
package dallavan.com.beenlovememory.model;

public class ImageWallpaper {
    private String nameImageWallpaper;
    private String urlImageWallpaper;

    public ImageWallpaper(String nameImageWallpaper, String urlImageWallpaper) {
        this.nameImageWallpaper = nameImageWallpaper;
        this.urlImageWallpaper = urlImageWallpaper;
    }

    public ImageWallpaper() {
    }

    public String getNameImageWallpaper() {
        return nameImageWallpaper;
    }

    public void setNameImageWallpaper(String nameImageWallpaper) {
        this.nameImageWallpaper = nameImageWallpaper;
    }

    public String getUrlImageWallpaper() {
        return urlImageWallpaper;
    }

    public void setUrlImageWallpaper(String urlImageWallpaper) {
        this.urlImageWallpaper = urlImageWallpaper;
    }
}
