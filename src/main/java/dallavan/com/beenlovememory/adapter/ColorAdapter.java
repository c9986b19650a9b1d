/*
 * Fills a grid of coloured circles from a list of ColorSl codes. On a tap it tints the given heart
 * ImageView with that colour, saves the code under the heart-colour pref key and dismisses the
 * given dialog. loadColors builds a fixed palette of 20 colours and replaces the adapter's list
 * field with it. Each code must be a string that Color.parseColor accepts, such as "#RRGGBB", or
 * binding throws.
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

public class ColorAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ColorSl> colors = new ArrayList<>();
    private Context context;
    private View inflatedView;
    private Dialog dialog;
    /**
     * Heart icon owned by the caller; only its colour filter is changed here.
     */
    private ImageView heartView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder itemHolder = (ColorViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    public ColorAdapter(Context context, List<ColorSl> colors, Dialog dialog, ImageView heartView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.dialog = dialog;
        this.heartView = heartView;
    }

    public ColorViewHolder inflateItem(ViewGroup parent, int viewType){
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_theme_color, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindItem(final ColorViewHolder itemHolder, final int position){

        // The background is set on every bind before the colour is applied, because the cast below
        // expects the current state of this drawable to be a GradientDrawable.
        itemHolder.colorCircle.setBackgroundResource(R.drawable.stroke_cricle_select_color);

        // Chi hien thi icon check o vi tri dau tien
        if(position!=0){
            itemHolder.checkIcon.setVisibility(View.GONE);
        } else {
            itemHolder.checkIcon.setVisibility(View.VISIBLE);
        }
        // mutate() keeps the colour to this circle, not the drawable state all circles share.
        ((GradientDrawable) itemHolder.colorCircle.getBackground()
                .getCurrent().mutate()).setColor(Color.parseColor(colors.get(position).getCode()));

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped circle's own colour, e.g. position 2 saves "#FF4081".
                heartView.setColorFilter(Color.parseColor(colors.get(position).getCode()));
                // The stored value is the raw code string, for example "#FF4081", not a parsed
                // int.
                PrefUtils.putString(context, "com.love.KEY_THEM_COLOR_IC_HEART" ,colors.get(position).getCode());
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the list given to the constructor.
        return colors.size();
    }

    // viewHolder class
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorCircle;
        ImageView checkIcon;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorCircle = itemView.findViewById(R.id.image_cricle_item);
            checkIcon = itemView.findViewById(R.id.ic_check);
        }
    }

    // Ham add~ cac mau cua hinh tron
    public List<ColorSl> loadColors(){

        // Assigning a new list drops any list passed to the constructor, so after this call
        // getItemCount returns 20.
        colors = new ArrayList<>();
        // Ids run from 1 to 20 in list order. Position 0, "#ffffff", is the circle that shows the
        // check mark.
        colors.add(new ColorSl(1, "#ffffff"));
        colors.add(new ColorSl(2, "#FF66CC"));
        colors.add(new ColorSl(3, "#3300FF"));
        colors.add(new ColorSl(4, "#FF4081"));

        colors.add(new ColorSl(5, "#990099"));
        colors.add(new ColorSl(6, "#009900"));
        colors.add(new ColorSl(7, "#FF6699"));
        colors.add(new ColorSl(8, "#FF3300"));

        colors.add(new ColorSl(9, "#333399"));
        colors.add(new ColorSl(10, "#000099"));
        colors.add(new ColorSl(11, "#33FFFF"));
        colors.add(new ColorSl(12, "#000000"));

        colors.add(new ColorSl(13, "#00CC66"));
        colors.add(new ColorSl(14, "#009966"));
        colors.add(new ColorSl(15, "#660099"));
        colors.add(new ColorSl(16, "#330033"));

        colors.add(new ColorSl(17, "#FFFF00"));
        colors.add(new ColorSl(18, "#00B2BF"));
        colors.add(new ColorSl(19, "#FF9900"));
        colors.add(new ColorSl(20, "#0033CC"));

        return colors;
    }
}
