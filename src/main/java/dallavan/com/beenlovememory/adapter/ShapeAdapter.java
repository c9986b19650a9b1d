/*
 * Lists shape images inside a bottom-sheet dialog and reports the one the user taps. A tap first
 * dismisses the dialog. Then, only if a listener is set, it passes on the shape's drawable
 * resource id and saves it in preferences. No selection mark is drawn, so binding only sets the
 * image and the click handler.
 */
package dallavan.com.beenlovememory.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.beenlovememory.model.ImageShapeBlm;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeItemHolder> {

    // interface to receive callback when user select shape
    public interface ShapeSelectListener {
        /**
         * Receives the drawable resource id of the chosen shape, the same value bound into the
         * row's image.
         */
        void onShapeSelected(int shapeSelect);
    }

    private Context context;

    private List<ImageShapeBlm> shapes = new ArrayList<>();

    private LayoutInflater inflater;

    private ShapeSelectListener listener = null;

    private BottomSheetDialog dialog;

    private View currentView;

    /**
     * The dialog is kept so that a tap on any row can dismiss it.
     */
    public ShapeAdapter(Context context, List<ImageShapeBlm> shapes, BottomSheetDialog dialog) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shapes = shapes;
        this.dialog = dialog;
    }

    public void setListener(ShapeSelectListener listener) {
        this.listener = listener;
    }

    public ShapeItemHolder createHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_shape_blm, parent, false);
        return new ShapeItemHolder(currentView);
    }

    /**
     * getUrlImageShapeblm is used as a drawable resource id for the row image; the click handler
     * captures this bind's position.
     */
    public void bindItem(ShapeItemHolder holder, final int position) {
        holder.image.setImageResource(shapes.get(position).getUrlImageShapeblm());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs even when no listener is set, so such a tap closes the sheet and
                // saves nothing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onShapeSelected(shapes.get(position).getUrlImageShapeblm());
                    // Saved only together with the callback, under a different key from the one
                    // WaveShapeAdapter writes.
                    PrefUtils.putInt(context, "com.love.KEY_SHAPE_AVATAR", shapes.get(position).getUrlImageShapeblm());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    @Override
    public ShapeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShapeItemHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holds the row's image view, looked up once when the row is inflated.
     */
    public class ShapeItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ShapeItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item_select_shape_blm);
        }
    }
}
