/*
 * Lets the user pick a theme colour from tinted circles in a dialog. Binding tints each circle's
 * shape background with the item's code. A tap makes a faint variant by placing an alpha pair in
 * front of the code. It passes both to the listener and saves both under two preference keys, then
 * closes the dialog. getColors returns a freshly built copy of a 20-colour palette for callers to
 * pass in.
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

public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ThemeColorItemHolder> {

    public interface ThemeColorListener {
        /**
         * Receives the tapped code twice, as colorCode and as themeColor, plus the translucent
         * variant as shadowColor.
         */
        void onThemeColorSelected(String colorCode, String themeColor, String shadowColor);
    }


    private Context context;

    private List<ColorSl> colors = new ArrayList<>();

    private List<ColorSl> colorList = new ArrayList<>();

    private LayoutInflater inflater;

    private ThemeColorListener listener;

    private Dialog dialog;

    private View currentView;



    /**
     * Keeps references to the given list and dialog.
     */
    public ThemeColorAdapter(Context context, List<ColorSl> colors, Dialog dialog) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.dialog = dialog;
    }

    public void setListener(ThemeColorListener listener) {
        this.listener = listener;
    }

    public ThemeColorItemHolder createHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_theme_color, parent, false);
        return new ThemeColorItemHolder(currentView);
    }

    public void bindItem(ThemeColorItemHolder holder, final int position) {

        // Resetting the background on each bind gives a recycled row a fresh drawable from the
        // resource before it is tinted.
        holder.colorImage.setBackgroundResource(R.drawable.stroke_cricle_select_color);

        // mutate() stops setColor from tinting every circle that shares the drawable resource.
        // parseColor throws IllegalArgumentException on a malformed code.
        GradientDrawable groundColor = (GradientDrawable) holder.colorImage.getBackground().getCurrent().mutate();
        groundColor.setColor(Color.parseColor(colors.get(position).getCode()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // same colour with a low alpha prefix
                String colorTransparent = "#1e" + colors.get(position).getCode().substring(1);
                // Both preferences are saved only inside this check, so without a listener nothing
                // is stored, but the dialog still closes.
                if (listener != null) {
                    // The tapped circle's own colour.
                    listener.onThemeColorSelected(colors.get(position).getCode(), colors.get(position).getCode(), colorTransparent);

                    // The translucent variant and the plain code go to separate keys, both written
                    // after the listener returns.
                    PrefUtils.putString(context, "com.love.KEY_THEM_COLOR_ANPHA", colorTransparent);
                    PrefUtils.putString(context, "com.love.KEY_THEM_COLOR", colors.get(position).getCode());
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public ThemeColorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThemeColorItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public class ThemeColorItemHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;
        ImageView checkImage;

        public ThemeColorItemHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.image_cricle_item);
            checkImage = itemView.findViewById(R.id.ic_check);
        }
    }

    /**
     * Each call builds and returns a new list and overwrites colorList.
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
