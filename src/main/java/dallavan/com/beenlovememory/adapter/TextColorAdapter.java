/*
 * Shows colour circles in a dialog for picking a text colour. Each circle's background is a shape
 * drawable tinted with the item's hex code. A tap passes the code, and the index given at
 * construction, to the listener. It then stores the code under the preference key the caller
 * supplied and dismisses the dialog. getColors builds a fresh 20-entry palette that a caller can
 * pass in as the list to show.
 */
package dallavan.com.beenlovememory.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.beenlovememory.model.ColorSl;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorItemHolder> {

    public interface ColorSelectListener {
        void onColorSelected(String color, int colorIndex);

        void onTextColorItemSelected(int position);
    }

    private static int selectedPosition;

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private Context context;

    private List<ColorSl> colors = new ArrayList<>();

    private LayoutInflater inflater;

    private ColorSelectListener listener = null;

    private Dialog dialog;

    private View currentView;

    /**
     * Preference key the chosen code is written under; it comes from the caller, so different
     * callers can save to different keys.
     */
    private String themeKey;

    /**
     * Passed back unchanged as the second argument of onColorSelected; binding does not use it
     * otherwise.
     */
    private int colorIndex;

    private List<ColorSl> colorList = new ArrayList<>();

    /**
     * Keeps references to the given list and dialog; the dialog is dismissed on every tap.
     */
    public TextColorAdapter(Context context, List<ColorSl> colors, Dialog dialog, int colorIndex, String themeKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.dialog = dialog;
        this.themeKey = themeKey;
        this.colorIndex = colorIndex;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public ColorItemHolder createHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_theme_color, parent, false);
        return new ColorItemHolder(currentView);
    }

    public void bindItem(ColorItemHolder holder, final int position) {
        // Resetting the background on each bind gives a recycled row a fresh drawable from the
        // resource before it is tinted.
        holder.colorImage.setBackgroundResource(R.drawable.stroke_cricle_select_color);

        // mutate() gives this row its own drawable state, so setColor does not tint every circle
        // that shares the resource. The cast needs the resource's current drawable to be a
        // GradientDrawable. parseColor throws IllegalArgumentException for a code not in #RRGGBB
        // or #AARRGGBB form.
        GradientDrawable groundColor = (GradientDrawable) holder.colorImage.getBackground().getCurrent().mutate();
        groundColor.setColor(Color.parseColor(colors.get(position).getCode()));

        // The check mark depends only on position: row 0 shows it and every other row hides it,
        // whatever colour was saved.
        if (position != 0) {
            holder.checkImage.setVisibility(View.GONE);
        } else {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code passed on and stored is the tapped circle's own colour.
                if (listener != null) {
                    listener.onColorSelected(colors.get(position).getCode(), colorIndex);
                    listener.onTextColorItemSelected(position);
                }

                // Written whether or not a listener is set, and before the dialog closes.
                PrefUtils.putString(context, themeKey, colors.get(position).getCode());

                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public ColorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public class ColorItemHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;
        ImageView checkImage;

        public ColorItemHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.image_cricle_item);
            checkImage = itemView.findViewById(R.id.ic_check);
        }
    }

    /**
     * Builds a new list on each call and also replaces colorList. Ids run from 1 to 20, so each id
     * is the list index plus one; index 0 is id 1 with "#ffffff".
     */
    public List<ColorSl> getColors() {
        colorList = new ArrayList<>();
        colorList.add(new ColorSl(1, "#ffffff"));
        colorList.add(new ColorSl(2, "#E737A9"));
        colorList.add(new ColorSl(3, "#3300FF"));
        colorList.add(new ColorSl(4, "#004400"));
        colorList.add(new ColorSl(5, "#990099"));
        colorList.add(new ColorSl(6, "#009900"));
        colorList.add(new ColorSl(7, "#FF6699"));
        colorList.add(new ColorSl(8, "#FF3300"));
        colorList.add(new ColorSl(9, "#333399"));
        colorList.add(new ColorSl(10, "#000099"));
        colorList.add(new ColorSl(11, "#33FFFF"));
        colorList.add(new ColorSl(12, "#000000"));
        colorList.add(new ColorSl(13, "#00CC66"));
        colorList.add(new ColorSl(14, "#009966"));
        colorList.add(new ColorSl(15, "#660099"));
        colorList.add(new ColorSl(16, "#330033"));
        colorList.add(new ColorSl(17, "#FFFF00"));
        colorList.add(new ColorSl(18, "#00B2BF"));
        colorList.add(new ColorSl(19, "#FF9900"));
        colorList.add(new ColorSl(20, "#0033CC"));
        return colorList;
    }
}
