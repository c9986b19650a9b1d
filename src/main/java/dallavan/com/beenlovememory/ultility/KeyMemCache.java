package dallavan.com.beenlovememory.ultility;

/**
 * Used by MemCache as file names inside the Facebook SDK cache directory.
 */
public class KeyMemCache {
    public static final String KEY_MEM_CACHE_IMAGE_1 = "com.love.KEY_MEM_CACHE_IMAGE_1";
    public static final String KEY_MEM_CACHE_IMAGE_2 = "com.love.KEY_MEM_CACHE_IMAGE_2";
    public static final String KEY_MEM_CACHE_BG_WALLPAPER = "com.love.KEY_MEM_CACHE_BG_WALLPAPER";
}
