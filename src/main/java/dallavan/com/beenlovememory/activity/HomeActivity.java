/*
 * Hosts a three-page ViewPager that opens on PAGE_SECOND and draws the wallpaper behind it. A
 * gallery picture cached by MemCache wins over an asset path stored in PrefUtils. The settings
 * page calls the listener methods here, and each one finds the first attached
 * BeenLoveMemoryFragment and passes the change on to it. If that page is not attached, the change
 * is dropped. A picture picked under REQUEST_PICK_WALLPAPER is decoded, cached under the same key
 * showWallpaper reads, and shown at once.
 */
package dallavan.com.beenlovememory.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import dallavan.com.beenlovememory.adapter.LovePagerAdapter;
import dallavan.com.beenlovememory.fragment.BeenLoveMemoryFragment;
import dallavan.com.beenlovememory.listener.ColorChangeListener;
import dallavan.com.beenlovememory.listener.FourthListener;
import dallavan.com.beenlovememory.listener.ShapeFontChangeListener;
import dallavan.com.beenlovememory.listener.WallpaperChangeListener;
import dallavan.com.beenlovememory.ultility.AlarmUtils;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.NotifyUlty;
import dallavan.com.beenlovememory.ultility.PermissionHelper;
import dallavan.com.beenlovememory.ultility.PrefUtils;
import dallavan.com.beenlovememory.ultility.UpdateNotifyAndWidget;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import java.io.IOException;

/**
 * Home screen: the three pages of LovePagerAdapter over the chosen wallpaper. Choices made on the
 * settings page reach the counter page through this activity.
 */
public class HomeActivity extends AppCompatActivity
        implements ShapeFontChangeListener, ColorChangeListener, WallpaperChangeListener, FourthListener {

    /**
     * These flags are static and are not written to PrefUtils, so they last only as long as the
     * process and are true again after each new start.
     */
    public static boolean showSettingsHint = true;
    public static boolean notifyOnItemOpen = true;

    /**
     * The request code for the gallery pick; onActivityResult handles only this code itself and
     * passes every other one to the superclass.
     */
    public static final int REQUEST_PICK_WALLPAPER = 99;
    /**
     * The asset path stored as the font when no font has been chosen yet.
     */
    private static final String DEFAULT_FONT = "fonts/DejaVuSans.ttf";

    /**
     * Set in onCreate before showWallpaper runs; every later wallpaper change draws into this
     * view.
     */
    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter page's dialogs load this font without a null check.
        if (PrefUtils.getString(this, "com.love.KEY_FONT_TEXT") == null) {
            // Written only on the first start; later starts keep whatever font was chosen.
            PrefUtils.putString(this, "com.love.KEY_FONT_TEXT", DEFAULT_FONT);
        }
        // Views can only be found after setContentView; before it, findViewById returns null.
        setContentView(R.layout.activity_home);
        backgroundImage = findViewById(R.id.img_background);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter gets the support fragment manager, the same one counterPage searches for the
        // counter fragment.
        viewPager.setAdapter(new LovePagerAdapter(getSupportFragmentManager()));
        // Starts on PAGE_SECOND instead of the pager's default first page.
        viewPager.setCurrentItem(LovePagerAdapter.PAGE_SECOND);
        showWallpaper();

        // Both helpers run on every creation of the activity, including after each restart, not
        // only on the first start.
        AlarmUtils.create(this);
        UpdateNotifyAndWidget.updateNotifyWidget(this);
    }

    /**
     * The cached picture from the gallery wins over the stored asset wallpaper.
     */
    private void showWallpaper() {
        // This key is the one onActivityResult saves under, so a picture picked there is the one
        // found here.
        Bitmap cached = MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER");
        if (cached != null) {
            backgroundImage.setImageBitmap(cached);
        } else if (PrefUtils.getString(this, "com.love.KEY_BACKGROUND_WALLPAPER") != null) {
            // The stored value is handed to Glide as a string, so it has to be a path or URI that
            // Glide can load.
            Glide.with(this).load(PrefUtils.getString(this, "com.love.KEY_BACKGROUND_WALLPAPER")).into(backgroundImage);
        }
    }

    /**
     * Searches the fragments the manager holds right now and returns the first counter page, or
     * null if the pager has not created that page or has removed it.
     */
    private BeenLoveMemoryFragment counterPage() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BeenLoveMemoryFragment) {
                return (BeenLoveMemoryFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onShapeChanged(int shape) {
        // This and the three forwards below are skipped silently when counterPage returns null, so
        // a change made while the counter page is absent never reaches it.
        if (counterPage() != null) counterPage().applyShape(shape);
    }

    @Override
    public void onFontChanged(String fontPath) {
        if (counterPage() != null) counterPage().applyFont(fontPath);
    }

    @Override
    public void onTextColorChanged(String color, int position) {
        if (counterPage() != null) counterPage().applyTextColor(color, position);
    }

    @Override
    public void onThemeColorChanged(String borderColor, String waveColor1, String waveColor2) {
        if (counterPage() != null) counterPage().applyThemeColors(borderColor, waveColor1, waveColor2);
    }

    @Override
    public void onWallpaperChanged(String path) {
        // Unlike the forwards above, the wallpaper is drawn here, into the activity's own
        // background view.
        Glide.with(this).load(path).into(backgroundImage);
    }

    public void requestStoragePermission() {
        PermissionHelper.checkReadWritePermission(this, null, false);
    }

    /**
     * The card is the drawing cache of the content root: drop an old one so the capture shows the
     * screen as it is now.
     */
    public void prepareForCapture() {
        findViewById(android.R.id.content).getRootView().destroyDrawingCache();
    }

    /**
     * The captured bitmap is that drawing cache itself, so it is kept until the next capture.
     */
    public void finishCapture() {
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted under NotifyUlty.NOTIFICATION_ID; other
        // notifications stay.
        manager.cancel(NotifyUlty.NOTIFICATION_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_WALLPAPER) {
            // A pick that returns no data or no URI decodes and caches nothing.
            if (data != null && data.getData() != null) {
                try {
                    // Decodes the full picture through the content resolver; if this throws
                    // IOException, the trace is printed and the current wallpaper stays.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    // Cached under the key that showWallpaper checks first, so this picture wins
                    // over any stored asset path on later starts.
                    MemCache.saveFileCache(bitmap, "com.love.KEY_MEM_CACHE_BG_WALLPAPER");
                    backgroundImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
