/*
 * Shows a list of shape images for choosing the lock-screen style, with a check mark on the chosen
 * row. The chosen index lives in preferences under the lock-screen key. Every bind reads it and
 * every tap writes it. A tap then rebinds all rows so the mark moves, and calls the optional
 * listener. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindItem.
 */
package dallavan.com.beenlovememory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.beenlovememory.fragment.LockScreenFragment;
import dallavan.com.beenlovememory.model.ImageShapeBlm;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class ImageShapeAdapter extends RecyclerView.Adapter<ImageShapeAdapter.LockScreenItemHolder> {

    /**
     * Fired after a tap has stored the new index; it carries no arguments, because the index is
     * already in preferences when it fires.
     */
    public interface OnItemClickListener {
        void onLockScreenChanged();
    }

    private Context context;

    private List<ImageShapeBlm> shapes = new ArrayList<>();

    private LayoutInflater inflater;

    private OnItemClickListener listener = null;

    private LockScreenFragment fragment;

    private View currentView;

    /**
     * Keeps a reference to the caller's list rather than building its own, so getItemCount and
     * bindItem read that list.
     */
    public ImageShapeAdapter(Context context, List<ImageShapeBlm> shapes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shapes = shapes;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflating with attachToRoot false lets RecyclerView, not the inflater, add the row to the
     * parent.
     */
    public LockScreenItemHolder createHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_lock_screen, parent, false);
        return new LockScreenItemHolder(currentView);
    }

    public void bindItem(LockScreenItemHolder holder, final int position) {
        holder.image.setImageResource(shapes.get(position).getUrlImageShapeblm());

        // Example: with 2 stored, row 2 shows the check and every other row hides it. Each bind
        // sets the visibility both ways, so a recycled row never keeps a mark from its earlier
        // position.
        if (PrefUtils.getInt(context, "com.love.KEY_NUMBER_LOCK_SCREEN") == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // with -9999 stored, the first item is shown as checked
        if (PrefUtils.getInt(context, "com.love.KEY_NUMBER_LOCK_SCREEN") == -9999 && position == 0) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured at bind time; tapping row 3 stores 3.
                // notifyDataSetChanged then rebinds every row, so the old mark hides and the new
                // one shows.
                PrefUtils.putInt(context, "com.love.KEY_NUMBER_LOCK_SCREEN", position);
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onLockScreenChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    @Override
    public LockScreenItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LockScreenItemHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Looks up the image and check-mark views once per inflated row so binding doesn't search the
     * tree again.
     */
    public class LockScreenItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView checkIcon;

        public LockScreenItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item_select_lock_screen);
            checkIcon = itemView.findViewById(R.id.ic_check);
        }
    }
}
