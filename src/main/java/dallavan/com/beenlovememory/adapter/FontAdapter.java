/*
 * Lists fonts from Font records and draws each name in its own typeface, loaded from the record's
 * asset path. On a tap it saves that asset path under the font pref key, tells an optional
 * OnFontSelectedListener and dismisses the given dialog. The saved path is the one
 * AdapterRecyclerViewLoveList reads to restyle its rows.
 */
package dallavan.com.beenlovememory.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dallavan.com.beenlovememory.model.Font;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<Font> fonts = new ArrayList<>();

    private Context context;
    private View inflatedView;
    private Dialog dialog;
    private Typeface selectedTypeface;

    /**
     * Optional; a selection still saves the pref and closes the dialog when no listener is set.
     */
    private OnFontSelectedListener listener = null;

    private Typeface typeface;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder itemHolder = (FontViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    public FontAdapter(Context context, List<Font> fonts, Dialog dialog) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fonts = fonts;
        this.dialog = dialog;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    public FontViewHolder inflateItem(ViewGroup parent, int viewType){
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_list_font, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindItem(final FontViewHolder itemHolder, final int position){
        itemHolder.fontText.setText(fonts.get(position).getNameFont());

        // Hien thi ten font bang chinh font do
        typeface = Typeface.createFromAsset(context.getAssets(), fonts.get(position).getUrlFont());
        itemHolder.fontText.setTypeface(typeface);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typeface is kept in a field, but the listener receives only the asset path
                // string.
                selectedTypeface = Typeface.createFromAsset(context.getAssets(), fonts.get(position).getUrlFont());
                PrefUtils.putString(context, "com.love.KEY_FONT_TEXT", fonts.get(position).getUrlFont());

                if(listener != null){
                    // The listener gets the same path that was just saved to prefs, so it can
                    // apply the font without reading prefs.
                    listener.onFontSelected(fonts.get(position).getUrlFont());
                }
                dialog.dismiss();
                // Logs the value read back from prefs after the save, not the local path.
                Log.e("URL_FONT_TEXT", "" + PrefUtils.getString(context, "com.love.KEY_FONT_TEXT"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    // viewHolder class
    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;
        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.text_font);
        }
    }

    // interface set dang ky font
    public interface OnFontSelectedListener {
        /**
         * Receives the asset path of the chosen font, not a display name.
         */
        void onFontSelected(String nameOfFont);
    }
}
