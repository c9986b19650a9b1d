/*
 * Binds a Realm query result of LoveDay records to list rows showing date, day count, title and a
 * photo loaded by Glide. The saved font is applied to the rows when one exists. A tap passes the
 * row position to an optional OnItemClickListener. A long press opens a small dialog whose delete
 * entry asks for confirmation, then removes that record inside a Realm transaction and rebinds the
 * list. The Realm given to the constructor is the one deleteItem writes through.
 */
package dallavan.com.beenlovememory.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.beenlovememory.model.LoveDay;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import io.realm.Realm;
import io.realm.RealmResults;

public class AdapterRecyclerViewLoveList extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private RealmResults<LoveDay> loveDays;
    private Context context;
    private View inflatedView;
    private LoveDay loveDay;
    private Realm realm;
    private Activity activity;
    private RelativeLayout deleteLayout;
    /**
     * Holds the most recent long-press dialog; the confirm and cancel buttons dismiss whatever is
     * stored here when they run.
     */
    private Dialog dialog;
    EditText editText;
    /**
     * May stay null, in which case taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LoveViewHolder itemHolder = (LoveViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    // Constructor nhan du lieu
    public AdapterRecyclerViewLoveList(Context context, RealmResults<LoveDay> loveDays, LoveDay loveDay, Realm realm, Activity activity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.loveDays = loveDays;
        this.loveDay = loveDay;
        this.realm = realm;
        this.activity = activity;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LoveViewHolder inflateItem(ViewGroup parent, int viewType){
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_list_love, parent, false);
        LoveViewHolder viewHolder = new LoveViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindItem(final LoveViewHolder itemHolder, final int position){

        // Chua co font tra ve font mac dinh
        if(PrefUtils.getString(context, "com.love.KEY_FONT_TEXT") != null){
            // The pref holds an asset path, for example one saved by FontAdapter, and the typeface
            // is built from assets on each bind. The three text views keep the layout's font when
            // no path is saved.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), PrefUtils.getString(context, "com.love.KEY_FONT_TEXT"));
            itemHolder.dateText.setTypeface(typeface);
            itemHolder.nameText.setTypeface(typeface);
            itemHolder.dayText.setTypeface(typeface);
        }

        // dua du lieu vao textView
        itemHolder.dateText.setText(loveDays.get(position).getDate());
        // Builds the R.string.days text, then " - ", then getDays(). For example, with 120 days
        // the text ends in " - 120".
        itemHolder.dayText.setText(context.getString(R.string.days) + " - " + loveDays.get(position).getDays());
        itemHolder.nameText.setText(loveDays.get(position).getNameTitle());

        Glide.with(context).load(loveDays.get(position).getUrlPhoto()).into(itemHolder.photoView);

        // The position is fixed at bind time, so it stays correct only because a delete calls
        // notifyDataSetChanged and every row is rebound.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        // set su kien longClick vao item cua postion
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // ẩn titleBar của dialog
                dialog.setContentView(R.layout.dialog_delete_item);
                dialog.show();

                deleteLayout = dialog.findViewById(R.id.relative_delete_item);
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.delete_item_list_love);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                // The check stops a delete from being attempted when the results
                                // hold no records.
                                if(!loveDays.isEmpty()) {

                                    // Khi click nut OK xoa item tai vi tri position
                                    // Sau khi xoa update recyclerView
                                    deleteItem(position);
                                    // Rebinding every row gives each click listener its new
                                    // position. After deleting position 1 of 3, the former
                                    // position 2 becomes position 1.
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    // Ham xoa item
    public void deleteItem(int pos){
        // Realm allows deleteFromRealm only inside a write transaction; after the commit, the
        // results and getItemCount reflect the removal.
        realm.beginTransaction();
        loveDays.deleteFromRealm(pos);
        realm.commitTransaction();
    }

    @Override
    public int getItemCount() {
        return loveDays.size();
    }

    // viewHolder class
    public class LoveViewHolder extends RecyclerView.ViewHolder{
        TextView dayText, dateText, nameText;
        ImageView photoView;

        public LoveViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_select_date);
            dayText = itemView.findViewById(R.id.txt_day);
            nameText = itemView.findViewById(R.id.txt_name_day);
            photoView = itemView.findViewById(R.id.image_backgr_item_list);

        }
    }

    // dinh nghia~ click cua item trong recyclerView
    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
