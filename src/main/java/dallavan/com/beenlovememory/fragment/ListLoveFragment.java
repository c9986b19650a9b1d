/*
 * Lists anniversary entries kept in a Realm database and lets the user add, view, edit, delete and
 * share them through two dialogs. initialize opens the Realm and builds the list, and a tap on the
 * floating button opens the add dialog. A tap on a list item opens the detail dialog. Day counts
 * are measured from a love date saved in preferences, and most date rules are skipped while that
 * date is unset. The dialog field holds whichever dialog was opened last. onActivityResult hands
 * picked images to the add or detail dialog through photoUri and updatedPhotoUri, which are read
 * later when the entry is saved or confirmed.
 */
package dallavan.com.beenlovememory.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.adapter.AdapterRecyclerViewLoveList;
import dallavan.com.beenlovememory.model.LoveDay;
import dallavan.com.beenlovememory.ultility.CheckApplicationFacebook;
import dallavan.com.beenlovememory.ultility.CheckNetwork;
import dallavan.com.beenlovememory.ultility.HidingScrollListener;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dallavan.core.CoreManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.love.diary.beenlovememory.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ListLoveFragment extends BaseFragment implements View.OnClickListener
        , AdapterRecyclerViewLoveList.OnItemClickListener {

    /**
     * Preference holding the start-of-love date in epoch milliseconds; a value of 0 is read as
     * "not chosen" by every date check below.
     */
    private static final String KEY_LONG_DATE_LOVE = "com.love.KEY_LONG_DATE_LOVE";
    /**
     * Preference holding the asset path of the chosen font; when it is null, the dialogs keep
     * their default typeface.
     */
    private static final String KEY_FONT_TEXT = "com.love.KEY_FONT_TEXT";

    private RecyclerView recyclerView;
    private AdapterRecyclerViewLoveList adapter;
    private FloatingActionButton fab;
    private ImageView addButton, addChoosePhotoButton, addPhotoView, closeAddButton, detailPhotoView, editButton, detailChoosePhotoButton
    , editIcon, confirmEditButton, deleteButton;
    /**
     * An empty string means no photo has been picked yet for the add dialog, and the add button
     * refuses to save in that state.
     */
    private String photoUri = "";
    /**
     * Null means no new photo was picked in the current detail dialog, so confirming leaves the
     * stored photo unchanged.
     */
    private String updatedPhotoUri;
    private EditText addTitleInput, addNameDayInput, editDayNameInput, editTitleInput;
    private TextView addDateText, detailNameDay, detailDateText, detailTitle, shareForFriendsText;
    /**
     * Whole days between the love date and the date chosen in the add dialog. It keeps its last
     * value until the next computation and is stored on each new entry.
     */
    private long daysCount = 0L;
    private long dateDiffMillis;
    /**
     * Request codes that tell onActivityResult which dialog started the image pick.
     */
    private final int pickRequestCode = 10000;
    public int editPhotoRequestCode=1111;
    private int selectedPosition = 0;
    private Intent pickIntent;
    /**
     * The dialog opened last, either the add or the detail dialog; handlers of both dismiss or
     * capture it through this field.
     */
    private Dialog dialog;
    private Realm realm;
    private LoveDay newLoveDay;
    private RealmResults<LoveDay> loveDays;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    /**
     * Today's date, taken when initialize runs; month is zero-based as in Calendar. Used for the
     * add dialog's initial text and the date picker's start.
     */
    private int year, month, day;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_love, container, false);
    }

    @Override
    protected void initialize() {
        // Realm.init must run before building a configuration. The configuration is also made the
        // default, so Realm.getDefaultInstance in the update methods opens the same file.
        Realm.init(attachedContext);
        RealmConfiguration configuration = new RealmConfiguration.Builder().
                name("LOVEDAY").build();
        Realm.setDefaultConfiguration(configuration);
        realm = Realm.getInstance(configuration);
        // Order matters: initRecyclerView queries the Realm opened just above and looks up fab,
        // which setupFabListener then uses.
        initRecyclerView();
        setupDefaults();
        setupFabListener();
        initCalendar();
    }

    public void setupDefaults() {
    }

    public void setupFabListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog(getActivity());
            }
        });
    }

    public void initCalendar() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void initRecyclerView() {
        fab = findView(R.id.fabButton);
        recyclerView = findView(R.id.recyclerView);
        // newLoveDay is still null here because nothing has been saved yet; the adapter gets the
        // full LoveDay query.
        adapter = new AdapterRecyclerViewLoveList(getContext(), realm.where(LoveDay.class).findAll(), newLoveDay, realm, getActivity());
        adapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, position 0 is drawn at the bottom and later positions stack above
        // it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Hides the floating button while scrolling one way and brings it back the other way.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideFab();
            }

            @Override
            public void onShow() {
                showFab();
            }
        });
    }

    public void showAddDialog(Context context) {
        // Cleared so a photo picked in an earlier add dialog is not reused; the save check then
        // requires a new pick.
        photoUri = "";
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_add_new_item_list_love);
        addNameDayInput = dialog.findViewById(R.id.txt_name_day_add_item);
        addTitleInput = dialog.findViewById(R.id.edt_title_name_day);
        RelativeLayout editDateDay = dialog.findViewById(R.id.relative_date_day);
        addButton = dialog.findViewById(R.id.add_new);
        addChoosePhotoButton = dialog.findViewById(R.id.choose_photo);
        addDateText = dialog.findViewById(R.id.txt_select_date);
        closeAddButton = dialog.findViewById(R.id.close_dialog_add_new);
        addPhotoView = dialog.findViewById(R.id.image_backgr_dialog_add_new);
        // One is added because Calendar months are zero-based, so month index 2 is shown as 3.
        addDateText.setText(day + "/" + (month + 1) + "/" + year);
        // check date of love

        if (PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE) != 0) {
            Date date = new Date();
            dateDiffMillis = date.getTime() - PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE);
            daysCount = TimeUnit.MILLISECONDS.toDays(dateDiffMillis);
        }
        editDateDay.setOnClickListener(this);
        addChoosePhotoButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        closeAddButton.setOnClickListener(this);

        //set font text
        if (PrefUtils.getString(getContext(), KEY_FONT_TEXT) != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), PrefUtils.getString(getActivity(), KEY_FONT_TEXT));
            addTitleInput.setTypeface(typeface);
            addDateText.setTypeface(typeface);
            addNameDayInput.setTypeface(typeface);
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick from the add dialog is previewed with Glide, with the launcher icon as
        // placeholder, and its URI string is kept for saveNewLoveDay.
        if (data != null && requestCode == pickRequestCode) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.ic_launcher);
            Glide
                    .with(this)
                    .load(data.getData())
                    .apply(requestOptions)
                    .into(addPhotoView);
            photoUri = data.getData().toString();
        } else if(requestCode==editPhotoRequestCode&&data!=null){
            updatedPhotoUri=data.getData().toString();
            Glide
                    .with(getContext())
                    .load(data.getData())
                    .into(detailPhotoView);
        }else {
            Toast.makeText(getContext(), "Not Seclect Image", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideFab() {
        fab.hide();
    }

    private void showFab() {
        fab.show();
    }

    public void saveNewLoveDay() {
        // Realm writes must happen inside a transaction, and createObject inserts the row at once,
        // so all setters stay inside it. The adapter is refreshed only after the commit.
        realm.beginTransaction();
        newLoveDay = realm.createObject(LoveDay.class);
        newLoveDay.setAnniversary(addNameDayInput.getText().toString());
        newLoveDay.setDate(addDateText.getText().toString());
        newLoveDay.setNameTitle(addTitleInput.getText().toString());
        newLoveDay.setUrlPhoto(photoUri);
        // Uses the count from when the dialog opened, or from the last accepted date pick if one
        // happened.
        newLoveDay.setDays(daysCount);
        realm.commitTransaction();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Handles only the add dialog's views, whose listeners are set in showAddDialog.
        switch (v.getId()) {
            case R.id.choose_photo:
                //select picture from gallery
                pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, pickRequestCode);
                break;
            case R.id.relative_date_day:
                // The picker opens on the year, month and day fields, which hold the date from
                // initialize.
                datePickerDialog = new DatePickerDialog(dialog.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // month is zero-based. cal keeps the current time of day, so picking today
                        // does not count as after now.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.YEAR, year);
                        // A later day is rejected; the same day is accepted, because cal keeps the
                        // current time.
                        if (cal.getTime().after(new Date())) {
                            Toast.makeText(getContext(), "You have to select the date before today", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar loveDate = Calendar.getInstance();
                            // When no love date is saved, this is the epoch, so the earlier-than
                            // check below cannot reject any pick.
                            loveDate.setTimeInMillis(PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE));
                            if (cal.getTime().before(loveDate.getTime())) {
                                Toast.makeText(getContext(), "You have to select the date after today", Toast.LENGTH_SHORT).show();
                            } else {
                                addDateText.setText(day + "/" + (month + 1) + "/" + year);
                                if (PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE) != 0) {
                                    // A love date at midnight and a pick three days later, made at
                                    // 14:00, give a difference of 3 days 14 hours, which truncates
                                    // to 3.
                                    dateDiffMillis = cal.getTimeInMillis() - PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE);
                                    daysCount = TimeUnit.MILLISECONDS.toDays(dateDiffMillis);
                                    Log.e("milisecons", cal.getTimeInMillis() + "days:" + daysCount);
                                }
                            }
                        }
                    }
                }, year, month, day);
                // The picker itself limits choices to the range from the love date to now; the
                // listener's checks repeat the same bounds.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                if (PrefUtils.getLong(getContext(),KEY_LONG_DATE_LOVE)!=0){
                    datePickerDialog.getDatePicker().setMinDate(PrefUtils.getLong(getContext(),KEY_LONG_DATE_LOVE));
                }
                datePickerDialog.show();
                break;
            case R.id.add_new:
                // A love date must be chosen first. After that, the checks run in the order title,
                // name, date, photo, and the first one that fails shows a toast and keeps the
                // dialog open.
                if (PrefUtils.getLong(getContext(), KEY_LONG_DATE_LOVE) == 0) {
                    Toast.makeText(getContext(), R.string.choose_date_of_love, Toast.LENGTH_SHORT).show();
                } else {
                    if (addTitleInput.getText().toString().isEmpty()) {
                        Toast.makeText(dialog.getContext(), R.string.msg_photo_not_null, Toast.LENGTH_SHORT).show();
                    } else if (addNameDayInput.getText().toString().isEmpty()) {
                        Toast.makeText(dialog.getContext(), R.string.msg_photo_not_null, Toast.LENGTH_SHORT).show();
                    } else if (addDateText.getText().toString().isEmpty()) {
                        Toast.makeText(dialog.getContext(), R.string.not_calendar, Toast.LENGTH_SHORT).show();
                    } else if (photoUri.isEmpty()) {
                        Toast.makeText(dialog.getContext(), R.string.no_select_image, Toast.LENGTH_SHORT).show();
                    } else {
                        saveNewLoveDay();
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.close_dialog_add_new:
                dialog.dismiss();

                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The flag is a static field on HomeActivity. Clearing it after the first call means later
        // item taps skip CoreManager.notifyItemOpened until something sets it again.
        if (HomeActivity.notifyOnItemOpen) {
            CoreManager.notifyItemOpened();
            HomeActivity.notifyOnItemOpen = false;
        }
        showDetailDialog(position);
        // Kept for the confirm handler, which uses it to pick the entry whose photo is updated.
        selectedPosition = position;
    }

    private void showDetailDialog(int position) {
        // a photo picked for an earlier item must not be applied to this one
        updatedPhotoUri = null;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_detail_item_list_love);
        detailDateText = dialog.findViewById(R.id.txt_select_date);
        detailNameDay = dialog.findViewById(R.id.txt_name_day);
        detailTitle = dialog.findViewById(R.id.txt_title_detail_item);
        detailPhotoView = dialog.findViewById(R.id.image_backgr_dialog_add_new);
        shareForFriendsText= dialog.findViewById(R.id.txt_share_for_friends);
        editTitleInput = dialog.findViewById(R.id.edt_title_name);
        editButton = dialog.findViewById(R.id.edit);
        detailChoosePhotoButton = dialog.findViewById(R.id.choose_photo);
        editIcon = dialog.findViewById(R.id.edit_text);
        confirmEditButton = dialog.findViewById(R.id.edit_true);
        editDayNameInput = dialog.findViewById(R.id.edit_name_day);
        deleteButton = dialog.findViewById(R.id.delete_tiem_list);

        // Queried again on each open; the adapter position is used as the index into these results
        // for display, edit and delete.
        loveDays = realm.where(LoveDay.class).findAll();

        detailDateText.setText(loveDays.get(position).getDate());
        detailNameDay.setText(loveDays.get(position).getAnniversary());
        editDayNameInput.setText(loveDays.get(position).getAnniversary());
        editTitleInput.setText(loveDays.get(position).getNameTitle());
        detailTitle.setText(loveDays.get(position).getNameTitle());
        Glide.with(getContext())
                .load(loveDays.get(position).getUrlPhoto())
                .into(detailPhotoView);

        //set font text
        if (PrefUtils.getString(getContext(), KEY_FONT_TEXT) != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), PrefUtils.getString(getContext(), KEY_FONT_TEXT));
            detailDateText.setTypeface(typeface);
            detailNameDay.setTypeface(typeface);
            detailTitle.setTypeface(typeface);
            shareForFriendsText.setTypeface(typeface);
            editDayNameInput.setTypeface(typeface);
            editTitleInput.setTypeface(typeface);
        }

        //deleteButton metthod
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage(R.string.delete_item_list_love);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion is skipped when the results are empty.
                        if(!loveDays.isEmpty()){
                            deleteItem(position);
                            adapter.notifyDataSetChanged();
                            ListLoveFragment.this.dialog.dismiss();
                        }
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.create().show();
            }
        });

        // edit button method
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // choose photo method
        detailChoosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent imageIntent = new Intent();
                imageIntent.setType("image/*");
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(imageIntent, "Select picture"), editPhotoRequestCode);
            }
        });

        // edit icon
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEditButton.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.relative_share).setVisibility(View.GONE);
                editDayNameInput.setVisibility(View.VISIBLE);
                detailNameDay.setVisibility(View.GONE);
                editTitleInput.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.GONE);
                detailChoosePhotoButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        });

        // confirm edit method action and update database
        confirmEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.findViewById(R.id.relative_share).setVisibility(View.VISIBLE);
                confirmEditButton.setVisibility(View.GONE);
                editDayNameInput.setVisibility(View.GONE);
                detailNameDay.setVisibility(View.VISIBLE);
                editTitleInput.setVisibility(View.GONE);
                editIcon.setVisibility(View.VISIBLE);
                detailChoosePhotoButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // The labels are copied from the inputs so the dialog shows the new values without
                // reloading the entry.
                detailNameDay.setText(editDayNameInput.getText().toString());
                detailTitle.setText(editTitleInput.getText().toString());
                updateLoveDay(position);
                // The photo is written only if one was picked since this dialog opened, because
                // showDetailDialog cleared updatedPhotoUri.
                if(updatedPhotoUri!=null){
                    updatePhoto(selectedPosition,updatedPhotoUri);
                }
                adapter.notifyDataSetChanged();
            }
        });

        //Method share image
        dialog.findViewById(R.id.relative_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isNwConnected(getActivity())) {
                    if (CheckNetwork.isNwConnected(getContext())) {
                        if (CheckApplicationFacebook.isPackageExisted(getContext(), "com.facebook.katana"))
                            shareDialogToFacebook(dialog);
                        else
                            Toast.makeText(getContext(), "Not Application Facebook in System", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getContext(), "NetWork offline", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "NetWork offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    public void deleteItem(int position) {
        realm.beginTransaction();
        loveDays.deleteFromRealm(position);
        realm.commitTransaction();
    }

    /**
     * Only logs the outcome of a share.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        public static final String TAG = "ABC";  // string for LogCat

        @Override
        public void onSuccess(Sharer.Result resultHelp) {
            Log.v(TAG, "Successfully posted");
        }

        @Override
        public void onCancel() {
            Log.v(TAG, "Sharing cancelled");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.v(TAG, exception.getMessage());
        }
    };

    private void shareDialogToFacebook(Dialog dialog) {
        // The SDK is initialized before the ShareDialog is created. A new CallbackManager is made
        // for each share.
        FacebookSdk.sdkInitialize(getContext().getApplicationContext());

        CallbackManager mCallbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.registerCallback(mCallbackManager, shareCallback);

        // The posted image is whatever the dialog currently draws, including any edit-mode views.
        Bitmap image = captureDialog(dialog);

        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption("#Tutorialwing")
                .build();

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        // AUTOMATIC lets the SDK choose how the share dialog is presented.
        shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
    }

    public Bitmap captureDialog(Dialog dialog) {
        // Enabling the drawing cache on the window's root view lets getDrawingCache return a
        // bitmap of what the dialog shows.
        View view = dialog.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    public void updateLoveDay(int position){
        // loveDays comes from the last showDetailDialog, so position must index those results.
        realm.beginTransaction();

        Realm updateRealm = Realm.getDefaultInstance();
        // The selected entry itself is updated. Both writes share one transaction.
        LoveDay updateDay =loveDays.get(position);
        updateDay.setAnniversary(editDayNameInput.getText().toString());

        updateDay.setNameTitle(editTitleInput.getText().toString());
        realm.commitTransaction();
        updateRealm.close();
    }

    /**
     * Called from the confirm handler with selectedPosition, which onItemClick set to the tapped
     * position.
     */
    public void updatePhoto(int position, String photoUrl){
        realm.beginTransaction();
        Realm updatePhotoRealm = Realm.getDefaultInstance();
        // The selected entry itself is updated.
        LoveDay photoDay=loveDays.get(position);
        photoDay.setUrlPhoto(photoUrl);
        realm.commitTransaction();
        updatePhotoRealm.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in initialize; any later use of realm or loveDays in this
        // fragment would fail.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
