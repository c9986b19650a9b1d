/*
 * Stores and reads bitmaps as files in the Facebook SDK cache directory, one file per key name.
 * saveFileCache writes a file, getBitmapFileCache decodes it, getUriFileCache turns it into a file
 * Uri for image loaders, and clearCache deletes it.
 */
package dallavan.com.beenlovememory.ultility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MemCache {

    public static void saveFileCache(Bitmap bitmap, String name) {
        File cacheFile = new File(FacebookSdk.getCacheDir(), name);
        try {
            cacheFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(cacheFile);
            // Saves as JPEG at quality 100, replacing any earlier file of that name, so
            // transparency is not kept. Errors are only printed, not reported to the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmapFileCache(String name) {
        File cacheFile = new File(FacebookSdk.getCacheDir(), name);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null when the file is missing or cannot be opened; decodeStream also returns
            // null for content it cannot decode.
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Uri getUriFileCache(String name) {
        Uri uri;
        File cacheFile = new File(FacebookSdk.getCacheDir(), name);
        try {
            // Opening and closing the file checks that it exists and can be read; only then is a
            // file Uri returned, otherwise null.
            FileInputStream inputStream = new FileInputStream(cacheFile);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cacheFile != null) {
            uri = Uri.fromFile(cacheFile);
        } else {
            uri = null;
        }

        return uri;
    }

    public static void clearCache(String name) {
        File file = new File(FacebookSdk.getCacheDir(), name);
        // The delete result is ignored, so a missing file causes no error.
        file.delete();
    }
}
