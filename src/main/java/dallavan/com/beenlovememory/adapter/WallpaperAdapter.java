/*
 * Shows wallpaper thumbnails that Glide loads from the app's assets; in mode 1, taps turn into a
 * background choice. Row 0 opens the system content picker for a device image, and the result goes
 * to the host activity under HomeActivity.REQUEST_PICK_WALLPAPER. Other rows save the asset URI as
 * the background, clear the cached background entry and notify the listener. Every tap closes the
 * dialog. The mode is set at construction, so either every row reacts to taps or none do.
 */
package dallavan.com.beenlovememory.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.model.ImageWallpaper;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperItemHolder> {

    public interface WallpaperSelectListener {
        void onWallpaperSelected(String wallpaperSelection);

        void onWallpaperModeChanged(int mode);
    }

    private Context context;

    private List<ImageWallpaper> wallpapers = new ArrayList<>();

    private LayoutInflater inflater;

    private WallpaperSelectListener listener = null;

    private Dialog dialog;

    private View currentView;

    private int mode = 0;

    private Intent intent;

    /**
     * In mode 1, context must be an Activity, because a tap on row 0 casts it to start the picker.
     */
    public WallpaperAdapter(Context context, List<ImageWallpaper> wallpapers, Dialog dialog,int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.wallpapers = wallpapers;
        this.dialog = dialog;
        this.mode = mode;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public WallpaperAdapter setListener(WallpaperSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public WallpaperItemHolder createHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_list_wallpaper, parent, false);
        return new WallpaperItemHolder(currentView);
    }

    public void bindItem(WallpaperItemHolder holder, final int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + wallpapers.get(position).getUrlImageWallpaper())).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.image);
        // only the selection mode reacts to clicks
        if (mode == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (position == 0) {
                        // first item lets the user pick a picture from the device
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select picture"), HomeActivity.REQUEST_PICK_WALLPAPER);
                        // Clears the saved asset wallpaper. The picked image arrives later through
                        // the activity's onActivityResult, not through this adapter, and the
                        // listener is not called on this branch.
                        PrefUtils.putString(context, "com.love.KEY_BACKGROUND_WALLPAPER", null);
                        dialog.dismiss();

                    } else {
                        // The same URI string is saved here and then sent to the listener.
                        String wallpaperSelection = "file:///android_asset/" + wallpapers.get(position).getUrlImageWallpaper();
                        PrefUtils.putString(context, "com.love.KEY_BACKGROUND_WALLPAPER", wallpaperSelection);
                        dialog.dismiss();

                        // Done before the listener is called, so the cached entry under this key
                        // is already gone when the listener runs.
                        MemCache.clearCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER");

                        if (listener != null) {
                            // The mode change, always with value 1, is reported before the
                            // selection itself.
                            listener.onWallpaperModeChanged(1);
                            listener.onWallpaperSelected("file:///android_asset/" + wallpapers.get(position).getUrlImageWallpaper());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public WallpaperItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WallpaperItemHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holds the thumbnail view, looked up once when the row is inflated.
     */
    public class WallpaperItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public WallpaperItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item_select_wallpaper);
        }
    }
}
