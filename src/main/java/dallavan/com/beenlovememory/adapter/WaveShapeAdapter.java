/*
 * Shows one ImageShapeBlm thumbnail per row from a shared item layout. RecyclerView reaches
 * createHolder and bindItem through onCreateViewHolder and onBindViewHolder. A tap changes only
 * the WaveView and the stored setting: the adapter's list is never changed, and the rows are not
 * redrawn.
 */
package dallavan.com.beenlovememory.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.beenlovememory.model.ImageShapeBlm;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.dallavan.waveview.WaveView;
import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape list that applies the choice straight to the given WaveView instead of reporting it
 * through a listener.
 */
public class WaveShapeAdapter extends RecyclerView.Adapter<WaveShapeAdapter.WaveShapeHolder> {


    private Context context;

    /**
     * Replaced by the constructor's list, which is kept by reference, so later changes to the
     * caller's list show in getItemCount; a null list would make getItemCount throw.
     */
    private List<ImageShapeBlm> shapes = new ArrayList<>();

    private LayoutInflater inflater;

    private WaveView waveView;

    /**
     * Holds only the most recently inflated row, because each createHolder call overwrites it.
     */
    private View currentView;

    private View hostView;

    private Intent intent;

    public WaveShapeAdapter(Context context, List<ImageShapeBlm> shapes, View parentView, WaveView waveView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shapes = shapes;
        this.hostView = parentView;
        this.waveView = waveView;
    }

    public WaveShapeHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, as RecyclerView requires, so
        // the parent supplies only the layout params.
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_shape_blm, parent, false);
        return new WaveShapeHolder(currentView);
    }

    /**
     * getUrlImageShapeblm is used as a drawable resource id both for the thumbnail and for the
     * wave shape.
     */
    public void bindItem(WaveShapeHolder holder, final int position) {
        holder.image.setImageResource(shapes.get(position).getUrlImageShapeblm());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies and stores the shape on every click, with no dialog to close. The stored
                // value is the resource id, not the position.
                waveView.setShape(shapes.get(position).getUrlImageShapeblm());
                PrefUtils.putInt(context, "com.love.KEY_SET_SHAPE", shapes.get(position).getUrlImageShapeblm());

            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    @Override
    public WaveShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WaveShapeHolder holder, int position) {
        bindItem(holder, position);
    }

    public class WaveShapeHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public WaveShapeHolder(View itemView) {
            super(itemView);
            // Found once per holder, so a rebind does not search the row again.
            image = itemView.findViewById(R.id.image_item_select_shape_blm);
        }
    }
}
