/*
 * Carries a wallpaper path, which HomeActivity loads into its background view.
 */
package dallavan.com.beenlovememory.listener;

/**
 * Implemented by the host activity; BaseFragment picks it up in onAttach.
 */
public interface WallpaperChangeListener {
    void onWallpaperChanged(String path);
}
