/*
 * Drives the main counter screen: two avatar images with nicknames, a wave view showing how many
 * whole days have passed since a chosen start date, and a pulsing heart icon. Every setting is
 * saved through PrefUtils keys or MemCache, and onResume reads them all back to restore text,
 * colours, fonts, shapes and avatar bitmaps. Avatar changes go from a gallery chooser through
 * onActivityResult to a square UCrop and then to handleCropResult. Wallpaper changes go from a
 * screen capture through saveBitmap to UCrop.REQUEST_CROP and WallpaperManager. When the date, a
 * nickname or an avatar changes, the home-screen widget is refreshed, and the custom notification
 * is reposted if the notification switch pref is on.
 */
package dallavan.com.beenlovememory.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.SplashScreenActivity;
import dallavan.com.beenlovememory.adapter.ColorAdapter;
import dallavan.com.beenlovememory.adapter.WaveShapeAdapter;
import dallavan.com.beenlovememory.callback.ColorChangeListener;
import dallavan.com.beenlovememory.callback.FontChangeListener;
import dallavan.com.beenlovememory.callback.ShapeChangeListener;
import dallavan.com.beenlovememory.model.ColorSl;
import dallavan.com.beenlovememory.model.ImageShapeBlm;
import dallavan.com.beenlovememory.ultility.CheckApplicationFacebook;
import dallavan.com.beenlovememory.ultility.CheckNetwork;
import dallavan.com.beenlovememory.ultility.KeyConst;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.NotifyUlty;
import dallavan.com.beenlovememory.ultility.PermissionHelper;
import dallavan.com.beenlovememory.ultility.PrefUtils;
import dallavan.com.beenlovememory.ultility.SimpleWidgetProvider;
import dallavan.com.beenlovememory.ultility.Statistic;

import com.dallavan.core.CoreHelper;
import com.dallavan.waveview.SvgImageView;
import com.dallavan.waveview.WaveView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.love.diary.beenlovememory.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the counter screen and also takes colour, font and shape changes through the three
 * listener interfaces it implements. It casts its host activity to HomeActivity in several
 * handlers, so it must be attached to that activity.
 */
public class BeenLoveMemoryFragment extends BaseFragment
        implements ColorChangeListener, FontChangeListener, ShapeChangeListener {

    /**
     * Shows the whole-day count since the stored start date. The date picker writes it, and
     * onResume recomputes it.
     */
    private TextView dayNumberText;

    /**
     * Shared by the heart-colour dialog and the change-profile dialog. setPickImageListener and
     * the profile click handlers read this field, so they act on whichever of those two dialogs
     * was built last.
     */
    private Dialog dialog;
    private RecyclerView colorRecyclerView;
    private RecyclerView shapeRecyclerView;
    /**
     * Both lists are rebuilt and reassigned on each call to getColorList or getShapeList; the
     * adapters receive the returned list.
     */
    private List<ColorSl> colorList;
    private List<ImageShapeBlm> shapeList;
    private ColorAdapter colorAdapter;
    private ImageView heartIcon;
    private SvgImageView avatarImage1;
    private SvgImageView avatarImage2;
    /**
     * Used only by initDate to read today's date as the picker's starting point.
     */
    private Calendar calendar;
    private TextView nickName2Text;
    private TextView nickName1Text;
    private TextView dateLoveText;
    private DatePickerDialog datePickerDialog;
    /**
     * The picker opens on this year, month and day. The month is zero-based, as in Calendar.MONTH.
     */
    private int loveYear;
    private int loveMonth;
    private int loveDay;
    private EditText nickNameEdit;
    private WaveShapeAdapter shapeAdapter;

    private WaveView waveView;
    /**
     * Holds the latest screen capture. Save-card, set-wallpaper and share each overwrite it.
     */
    private Bitmap capturedBitmap;
    /**
     * The PNG file most recently written by saveBitmap.
     */
    private File savedFile;
    private TextView cancelHeartButton;
    private TextView okButton;
    TextView cancelButton;
    /**
     * Stays null until the first share creates it, which is why onActivityResult checks it before
     * forwarding results.
     */
    private CallbackManager callbackManager;
    /**
     * Set from the font pref by showChangeProfileDialog and bindSettingDialog. The lower-text and
     * screen-capture dialogs opened from the settings dialog reuse whatever value it then holds.
     */
    private Typeface typeface;
    TextView lowerText;
    private EditText lowerEdit;
    private RelativeLayout setWallpaperLayout;

    /**
     * These pick which avatar a profile dialog edits. They are separate from the request codes
     * even though the values match.
     */
    private final int CODE_AVATAR_ONE = 1;
    private final int CODE_AVATAR_TWO = 2;
    /**
     * Request codes for the gallery chooser. A picked image is passed on to a crop that uses 11 or
     * 12. These constants and UCrop.REQUEST_CROP are case labels in the same switch in
     * onActivityResult, so they must stay distinct or the code will not compile.
     */
    private static final int REQUEST_PICK_AVATAR_1 = 1;
    private static final int REQUEST_PICK_AVATAR_2 = 2;
    private static final int REQUEST_CROP_AVATAR_1 = 11;
    private static final int REQUEST_CROP_AVATAR_2 = 12;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_been_love_memory, container, false);
    }

    @Override
    protected void initialize() {
        // Must run first, because the wave view calls below and setListeners use the views it
        // binds.
        bindViews();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_heart);
        waveView.setBorderColor(getResources().getColor(R.color.colorAccent));
        waveView.setWaveColor(getResources().getColor(R.color.waveColorBehind), getResources().getColor(R.color.waveColorFront));
        // The heart icon is bound here rather than in bindViews. It has to be bound before
        // setListeners, which attaches its click handler.
        heartIcon = findView(R.id.icon_heart_scale);
        heartIcon.startAnimation(animation);
        setListeners();
        // Seeds loveYear, loveMonth and loveDay before any date picker can be opened.
        initDate();
        // Asks for a start date if none has been stored yet.
        promptLoveDate();
    }

    public void bindViews() {
        avatarImage1 = findView(R.id.image_avata_1);
        avatarImage2 = findView(R.id.image_avata_2);
        nickName1Text = findView(R.id.text_nick_name_1);
        nickName2Text = findView(R.id.text_nick_name_2);
        dayNumberText = findView(R.id.text_day_number);
        lowerText = findView(R.id.text_lower);
        dateLoveText = findView(R.id.txt_date_love);
        waveView = findView(R.id.cirle_been_love);

    }

    private void promptLoveDate() {
        // The prompt appears only when the stored start millis is zero or below. OK opens the
        // picker with the alert's own context. Cancel does nothing, so the counter stays unset
        // until a date is chosen from the settings dialog.
        if (PrefUtils.getLong(attachedContext, "com.love.KEY_LONG_DATE_LOVE") <= 0 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.set_love_day);
            builder.setMessage(R.string.do_you_want_to_install_love);
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> showDatePicker(builder.getContext()));
            builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                /* cancel install date love */
            });
            builder.create().show();
        }
    }

    /**
     * Shows the DatePickerDialog
     *
     * @param context to get theme from
     */
    private void showDatePicker(Context context) {
        // The listener checks the pick and then saves it under three keys: the display string, the
        // start millis and the day count. It then refreshes the visible text, the notification and
        // the widget.
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Starts from the current instant and replaces only the date fields, so the stored
                // start keeps the current clock time. Picking today gives a difference of a few
                // milliseconds, which is 0 days.
                Calendar selectedCalender = Calendar.getInstance();
                selectedCalender.set(Calendar.DAY_OF_MONTH, day);
                selectedCalender.set(Calendar.MONTH, month);
                selectedCalender.set(Calendar.YEAR, year);

                Date selectDate = selectedCalender.getTime();
                Date current = new Date();
                // Backs up the setMaxDate limit set below. A date after the current moment only
                // shows a toast, and nothing is saved.
                if (selectDate.after(current)) {
                    Toast.makeText(BeenLoveMemoryFragment.this.getContext(), R.string.date_before_today, Toast.LENGTH_SHORT).show();
                } else {
                    long diff = new Date().getTime() - selectedCalender.getTimeInMillis();
                    // Calendar months are zero-based, hence the +1. Day 5, month index 0 and year
                    // Y give the string "5/1/Y".
                    String stringDateLove = "" + day + "/" + (month + 1) + "/" + year;
                    PrefUtils.putString(BeenLoveMemoryFragment.this.getActivity(), "com.love.KEY_STRING_DATE_LOVE", stringDateLove);
                    PrefUtils.putLong(BeenLoveMemoryFragment.this.getActivity(), "com.love.KEY_LONG_DATE_LOVE", selectedCalender.getTimeInMillis());
                    // toDays truncates. A difference of 400 days and 23 hours stores and shows
                    // 400.
                    long dayLong = TimeUnit.MILLISECONDS.toDays(diff);
                    PrefUtils.putLong(BeenLoveMemoryFragment.this.getActivity(), "com.love.KEY_DAY_LOVE", dayLong);
                    dayNumberText.setText("" + dayLong);
                    dateLoveText.setText("" + day + "/" + (month + 1) + "/" + year);
                    if (PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION")) {
                        NotifyUlty.customNotification(attachedContext);
                    }

                    // Fires on whole multiples of 365 days. For example, 730 days gives a 2-year
                    // notification. Zero is excluded so that a start date of today is not counted
                    // as an anniversary.
                    if (dayLong % 365 == 0 && dayLong != 0) {
                        // The cast applies to dayLong before the integer division, so 1095 becomes
                        // 1095 / 365 = 3.
                        showAnniversaryNotification((int) dayLong / 365);
                    }
                    // Runs after the prefs are written, so the widget is rebuilt after the new
                    // date has been saved.
                    updateWidget();
                }
            }
        }, loveYear, loveMonth, loveDay);
        // Caps the picker at the current moment, so later days cannot be chosen in the calendar
        // itself.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Wires the click handlers for both avatars, the wave view and the heart icon. It expects
     * bindViews and the heart lookup to have run already.
     */
    public void setListeners() {
        avatarImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both storage permissions are required because the pick-and-crop flow creates a
                // temporary file under external storage. If they are missing, HomeActivity is
                // asked to request them, and this click does not retry afterwards.
                if (PermissionHelper.checkPermission(attachedContext, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showChangeProfileDialog(CODE_AVATAR_ONE);
                } else if (getActivity() != null){
                    ((HomeActivity) getActivity()).requestStoragePermission();
                }
            }
        });

        // Same permission gate as the first avatar, but the profile dialog it opens edits the
        // second avatar.
        avatarImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionHelper.checkPermission(attachedContext, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showChangeProfileDialog(CODE_AVATAR_TWO);
                }  else if (getActivity() != null){
                    ((HomeActivity) getActivity()).requestStoragePermission();
                }
            }
        });

        //showing setting dialog when click button setting
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static hint flag on HomeActivity is cleared on the first tap of the wave
                // view.
                if(HomeActivity.showSettingsHint){
                    HomeActivity.showSettingsHint = false;
                }
                CoreHelper.onUserAction();
                // Each tap builds a new settings dialog. Nothing from an earlier one is reused.
                showSettingDialog();
            }
        });

        //--------------------------------------------
        //showing dialog setting heart icon when click
        heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and stored in the shared dialog field,
                // replacing any profile dialog held there.
                dialog = new Dialog(BeenLoveMemoryFragment.this.getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_background_icon_heart);

                colorRecyclerView = dialog.findViewById(R.id.recyclerView);
                // ColorAdapter receives this dialog and the heart icon together with a fresh
                // 20-colour list. With 4 columns, the grid shows 5 full rows.
                colorAdapter = new ColorAdapter(getContext(), getColorList(), dialog, heartIcon);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                colorRecyclerView.setLayoutManager(layoutManager);
                colorRecyclerView.setAdapter(colorAdapter);
                cancelHeartButton = dialog.findViewById(R.id.btn_cancel);
                cancelHeartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog held in the shared field, which is the one just
                        // built unless another dialog has replaced it since.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void initDate() {
        // Reads today's date so the first picker shown starts on the current day.
        calendar = Calendar.getInstance();
        loveYear = calendar.get(Calendar.YEAR);
        loveMonth = calendar.get(Calendar.MONTH);
        loveDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    // Shows the dialog to change an avatar's picture or nickname
    public void showChangeProfileDialog(final int code) {
        // Overwrites the shared dialog field. setPickImageListener, called further down, looks up
        // its view in this field, so this assignment has to come first.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_profile);
        TextView textPicture = dialog.findViewById(R.id.txt_change_profile_pic);
        TextView textNickname = dialog.findViewById(R.id.txt_change_profile_nick);

        // createFromAsset treats the KEY_FONT_TEXT pref as a path inside the app's assets, so that
        // pref must hold an asset path when this dialog opens.
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                PrefUtils.getString(getContext(), "com.love.KEY_FONT_TEXT"));
        textPicture.setTypeface(typeface);
        textNickname.setTypeface(typeface);

        dialog.findViewById(R.id.relative_change_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the nickname edit to the matching TextView and pref key: avatar one uses
                // NICK_NAME_1 and avatar two uses NICK_NAME_2.
                if (code == CODE_AVATAR_ONE) {
                    showNickNameDialog(nickName1Text, "com.love.KEY_NICK_NAME_1");
                } else if (code == CODE_AVATAR_TWO) {
                    showNickNameDialog(nickName2Text, "com.love.KEY_NICK_NAME_2");
                }
                // The nickname dialog is a separate instance, so closing this profile dialog
                // leaves it open.
                dialog.dismiss();
            }
        });

        // pick a new picture for the chosen avatar
        if (code == CODE_AVATAR_ONE) {
            // Both avatars use the same row in the layout; only the request code differs, and it
            // decides which avatar the result updates.
            setPickImageListener(REQUEST_PICK_AVATAR_1, R.id.relative_change_picture);
        } else if (code == CODE_AVATAR_TWO) {
            setPickImageListener(REQUEST_PICK_AVATAR_2, R.id.relative_change_picture);
        }
        dialog.show();
    }

    /**
     * Attaches the picker to a view found in the shared dialog field, so it must be called after
     * that field holds the dialog that contains viewId. Because the chooser is started from the
     * fragment, the result with the given code returns to this fragment's onActivityResult.
     */
    public void setPickImageListener(final int code, int viewId) {
        dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open File manager
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"), code);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the nickname dialog
     *
     */
    public void showNickNameDialog(final TextView nickNameText, final String key) {
        // Uses a local dialog instead of the shared field, so the profile dialog that opened it
        // can still be dismissed through that field.
        final Dialog nickNameDialog = new Dialog(getActivity());
        nickNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nickNameDialog.setContentView(R.layout.dialog_change_nick_name);

        // nickNameEdit, cancelButton and okButton are fields that the lower-text dialog also
        // rebinds, so each dialog must look them up again when it opens.
        nickNameEdit = nickNameDialog.findViewById(R.id.nick_name);
        cancelButton = nickNameDialog.findViewById(R.id.btn_Cancel);
        okButton = nickNameDialog.findViewById(R.id.btn_OK);

        // Unlike showChangeProfileDialog, this uses a local typeface and leaves the shared field
        // unchanged.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                PrefUtils.getString(getContext(), "com.love.KEY_FONT_TEXT"));
        TextView titleDialog = nickNameDialog.findViewById(R.id.txt_title_dialog_add_new);
        titleDialog.setTypeface(typeface);
        nickNameEdit.setTypeface(typeface);
        okButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickNameDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected, so a name made only of spaces is accepted.
                if (nickNameEdit.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), R.string.not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // The pref is written first, so the widget and notification refreshes that
                    // follow run after the new name has been stored.
                    PrefUtils.putString(BeenLoveMemoryFragment.this.getActivity(), key, nickNameEdit.getText().toString());
                    updateWidget();
                    if (PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION")) {
                        NotifyUlty.customNotification(attachedContext);
                    }
                    // The view is updated directly. onResume also restores it from the same key
                    // later.
                    nickNameText.setText(nickNameEdit.getText().toString());
                    nickNameDialog.dismiss();
                }
            }
        });
        nickNameDialog.show();
    }

    /**
     * Shows the setting dialog
     */
    public void showSettingDialog() {
        // A local dialog, separate from the shared field. The handlers bound to it dismiss it
        // before they open their own follow-up dialogs.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setting_been_love);
        bindSettingDialog(dialog);
        dialog.show();
    }

    /**
     * Binds setting dialog
     *
     * @param dialog to bind views
     */
    public void bindSettingDialog(final Dialog dialog) {

        // Four option rows follow: lower text, start date, screen capture and shape. Each one
        // dismisses this dialog before opening its own.
        TextView changeDateText = dialog.findViewById(R.id.text_change_date);
        TextView changeTitleText = dialog.findViewById(R.id.change_title_love);
        TextView changeShapeText = dialog.findViewById(R.id.change_shape_blm);
        TextView changeCaptureText =dialog.findViewById(R.id.screen_capture);

        // Sets the shared typeface field. The lower-text and screen-capture dialogs built later
        // from this dialog read the same field.
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                PrefUtils.getString(getContext(), "com.love.KEY_FONT_TEXT"));
        changeDateText.setTypeface(typeface);
        changeTitleText.setTypeface(typeface);
        changeShapeText.setTypeface(typeface);
        changeCaptureText.setTypeface(typeface);

        // Change the lower text
        dialog.findViewById(R.id.relative_change_lower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At this point dialog still means the settings dialog parameter. The local with
                // the same name is declared on the next line and hides the parameter for the rest
                // of this handler.
                dialog.dismiss();
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background leaves only the layout's own drawing visible
                // behind the dialog content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_change_lower);
                // Rebinds the shared edit and button fields to this dialog's views. The nickname
                // dialog uses the same fields.
                lowerEdit = dialog.findViewById(R.id.edt_lower);
                cancelButton = dialog.findViewById(R.id.btn_Cancel);
                okButton = dialog.findViewById(R.id.btn_OK);

                TextView titleDialog = dialog.findViewById(R.id.txt_title_dialog_add_new);
                titleDialog.setTypeface(typeface);
                lowerEdit.setTypeface(typeface);
                okButton.setTypeface(typeface);
                cancelButton.setTypeface(typeface);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an empty string is rejected. On rejection a toast is shown and the
                        // dialog stays open for another try.
                        if (lowerEdit.getText().toString().isEmpty()) {
                            Toast.makeText(getContext(), R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // Updates the view and the KEY_TEXT_LOWER pref together. onResume
                            // restores the text from that key through applyTextPref.
                            lowerText.setText(lowerEdit.getText());
                            PrefUtils.putString(getActivity(), "com.love.KEY_TEXT_LOWER", lowerEdit.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        dialog.findViewById(R.id.relative_change_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings dialog is dismissed, but its context is still passed to the picker
                // below for theming.
                dialog.dismiss();
                // Opens the same picker and onDateSet logic as the first-run prompt, so changing
                // the date saves the prefs, refreshes the widget and may post the anniversary
                // notification.
                showDatePicker(dialog.getContext());
            }
        });

        //---------------------------------------------------------------------------------------
        // show screen capture dialog
        //---------------------------------------------------------------------------------------
        dialog.findViewById(R.id.relative_screen_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings dialog is closed before the capture dialog is built.
                dialog.dismiss();

                final Dialog settingScreenCaptureDialog = new Dialog(getActivity());
                settingScreenCaptureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                settingScreenCaptureDialog.setContentView(R.layout.dialog_setting_screen_capture);

                // Kept in a field, while the other two rows are reached only through findViewById
                // on the dialog.
                setWallpaperLayout = settingScreenCaptureDialog.findViewById(R.id.relative_set_wallpaper);
                TextView textSaveCard = settingScreenCaptureDialog.findViewById(R.id.txt_save_card);
                TextView textSetWallpaper = settingScreenCaptureDialog.findViewById(R.id.txt_set_wallpaper);
                TextView textShareFacebook = settingScreenCaptureDialog.findViewById(R.id.txt_share_fb);
                // Reuses the typeface that bindSettingDialog loaded when the settings dialog was
                // opened.
                textSaveCard.setTypeface(typeface);
                textSetWallpaper.setTypeface(typeface);
                textShareFacebook.setTypeface(typeface);

                //save card to sdcard
                settingScreenCaptureDialog.findViewById(R.id.relative_save_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With permission, the dialog is closed and the screen is captured, saved
                        // to external storage and the gallery, and then finishCapture releases the
                        // host state that prepareForCapture set. A success toast appears only if
                        // saveBitmap returned true; saveBitmap shows its own toast on failure.
                        if (PermissionHelper.checkPermission(attachedContext, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            settingScreenCaptureDialog.dismiss();
                            capturedBitmap = captureScreen(getActivity());
                            boolean saved = saveBitmap(capturedBitmap, false);
                            ((HomeActivity) getActivity()).finishCapture();
                            if (saved) {
                                Toast.makeText(getActivity(), R.string.save_success, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ((HomeActivity) getActivity()).requestStoragePermission();
                        }
                    }
                });


                //set wallpaper. Crop image when set

                //--------------------------------------------------------------------
                // set wallpaper
                //--------------------------------------------------------------------
                setWallpaperLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionHelper.checkPermission(attachedContext, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Passing true to saveBitmap starts a crop of the saved file. The
                            // wallpaper itself is set later in onActivityResult under
                            // UCrop.REQUEST_CROP. Here finishCapture runs before saving, while in
                            // the save-card path it runs after; in both it comes after the
                            // capture.
                            settingScreenCaptureDialog.dismiss();
                            capturedBitmap = captureScreen(getActivity());
                            ((HomeActivity) getActivity()).finishCapture();
                            saveBitmap(capturedBitmap, true);
                        } else {
                            ((HomeActivity) getActivity()).requestStoragePermission();
                        }
                    }
                });



                //--------------------------------------------------------------------------------------------
                // Share facebook
                //--------------------------------------------------------------------------------------------
                settingScreenCaptureDialog.findViewById(R.id.relative_on_facebook).setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The share requires a network connection and an installed package
                                // matching the given name. Each failed check shows its own toast
                                // and no share starts.
                                settingScreenCaptureDialog.dismiss();
                                if (CheckNetwork.isNwConnected(getActivity())) {
                                    if (CheckApplicationFacebook.isPackageExisted(attachedContext, "com.facebook.katana")) {
                                        shareToFacebook();
                                    } else {
                                        Toast.makeText(attachedContext, R.string.not_app_fb, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.net_work_off, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                settingScreenCaptureDialog.show();
            }
        });

        //---------------------------------------------------------------------------------------
        // show set shape dialog
        //---------------------------------------------------------------------------------------
        dialog.findViewById(R.id.relative_change_shape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shape picker opens as a bottom sheet after the settings dialog is dismissed.
                dialog.dismiss();
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                // Inflated with a null parent because the bottom sheet supplies the container when
                // setContentView is called.
                View layoutCustomBottomSheet = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_shape, null);
                bottomSheetDialog.setContentView(layoutCustomBottomSheet);

                TextView titleText = layoutCustomBottomSheet.findViewById(R.id.text_title_shape);
                titleText.setText(R.string.select_shape_of_BLM);

                shapeRecyclerView = layoutCustomBottomSheet.findViewById(R.id.recyclerView_select_shape_blm);
                // WaveShapeAdapter receives the sheet's view and the wave view. With 6 columns, the
                // 15 shapes fill rows of 6, 6 and 3.
                shapeAdapter = new WaveShapeAdapter(getContext(), getShapeList(), layoutCustomBottomSheet, waveView);
                // The adapter receives the sheet's view and the wave view, so picking a shape can
                // act on both without a callback to this fragment.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
                shapeRecyclerView.setLayoutManager(layoutManager);
                shapeRecyclerView.setAdapter(shapeAdapter);

                bottomSheetDialog.show();
            }
        });

    }

    /**
     * Shows anniversary love notification
     *
     * @param numYear the year anniversary
     */
    public void showAnniversaryNotification(int numYear) {
        // Tapping the notification reopens the app at the splash screen. NEW_TASK together with
        // CLEAR_TASK replaces any existing task for that activity.
        Intent resultIntent = new Intent(getContext(), SplashScreenActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same PendingIntent and
        // refresh it, instead of creating another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The body text is the year count, a space, then the localized string. For example,
        // numYear 2 gives "2 " followed by that string, shown both collapsed and expanded.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("" + numYear + " " + getString(R.string.year_anniversary_love)))
                .setContentText("" + numYear + " " + getString(R.string.year_anniversary_love))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed notification id, so a later anniversary notification replaces this one instead
        // of being added beside it.
        notificationManager.notify(Statistic.KEY_NOTIFICATION, notificationBuilder.build());
    }

    /**
     * Shares to facebook
     */
    private void shareToFacebook() {
        // The SDK is initialised with the application context before any SDK object is created.
        // Each share builds a new CallbackManager and stores it in the field so that
        // onActivityResult can forward the result.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The fragment starts the share, so its result comes back to onActivityResult here.
        ShareDialog shareDialog = new ShareDialog(this);
        // The callback is registered before show, so the outcome reaches facebookCallback once the
        // result is forwarded.
        shareDialog.registerCallback(callbackManager, facebookCallback);
        //lấy ảnh chụp màn hình
        capturedBitmap = captureScreen(getActivity());

        ((HomeActivity) getActivity()).finishCapture();

        //Đặt ảnh vào đối tượng sharePhoto
        SharePhoto photo = new SharePhoto.Builder().setBitmap(capturedBitmap).setCaption("#Tutorialwing").build();
        // The post carries a single photo built from the capture taken just above.
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        //Show share dialog
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Receives the share outcome through callbackManager. Each of the three cases logs and shows a
     * short toast, and nothing else is updated.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        public static final String TAG = "ABC";

        @Override
        public void onSuccess(Sharer.Result result) {
            Toast.makeText(attachedContext, "suc", Toast.LENGTH_SHORT).show();
            Log.v(TAG, "Successfully posted");
        }

        @Override
        public void onCancel() {
            Log.v(TAG, "Sharing cancelled");
            Toast.makeText(attachedContext, "cancel", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            Log.v(TAG, error.getMessage());
            Toast.makeText(attachedContext, "er", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Saves Bitmap to sd card
     *
     * @param bmp   the bitmap
     * @param check if true, the saved image is also cropped to be set as wallpaper
     * @return false when writing failed
     */
    public boolean saveBitmap(Bitmap bmp, boolean check) {
        // Files go into a BeenLoveMemory folder at the root of external storage, which is created
        // on first use.
        final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(ROOT_PATH, "BeenLoveMemory");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The name is a random number from 0 to 9999, such as 4821.png. An existing file with that
        // name is deleted and replaced.
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fileName = n + ".png";
        savedFile = new File(myDir, fileName);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try {
            if (!savedFile.exists()) {
                savedFile.createNewFile();
            }

            // The stream is closed in the finally block even if compress or flush throws. The
            // exception still reaches the outer catch.
            FileOutputStream out = new FileOutputStream(savedFile);
            Uri uri;
            try {
                // PNG is lossless, so the quality value 90 has no effect for this format.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                // This file URI is kept as the crop source when check is true.
                uri = Uri.fromFile(new File(savedFile.getAbsolutePath()));
                out.flush();
            } finally {
                out.close();
            }

            // add image into gallery
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bmp, savedFile.getName(), "abc");

            // For wallpapers, the crop output is a second file numbered one higher: 4821.png is
            // cropped into 4822.png, and n = 9999 gives 10000.png. UCrop is started for this
            // fragment with UCrop.REQUEST_CROP, so the cropped result comes back to
            // onActivityResult.
            if (check) {
                // crop image
                n++;
                File avatarFile = new File(myDir, n + ".png");
                avatarFile.createNewFile();
                Uri resultUri = Uri.fromFile(new File(avatarFile.getAbsolutePath()));

                UCrop.Options options = new UCrop.Options();
                UCrop.of(uri, resultUri).withOptions(options).start(getContext(), BeenLoveMemoryFragment.this, UCrop.REQUEST_CROP);
            }
            // Returns true as soon as the crop has been launched. The crop result arrives later,
            // on its own.
            return true;
        } catch (Exception e) {
            Log.e("error", "save");
            Toast.makeText(getContext(), "Save image error! Please try again.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Captures a bitmap of the screen size
     *
     * @param activity the activity whose content view is captured
     * @return the captured bitmap
     */
    public Bitmap captureScreen(Activity activity) {
        ((HomeActivity) getActivity()).prepareForCapture();
        // prepareForCapture runs on the host first. The root of the content view, which spans the
        // whole window, is then rendered into its drawing cache, and that cached bitmap is
        // returned. Every caller calls finishCapture on the host after this returns.
        View view = activity
                .findViewById(android.R.id.content).getRootView();
        // The drawing cache must be enabled before getDrawingCache can return a rendered bitmap.
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    public List<ColorSl> getColorList() {
        // Twenty hex colours with ids 1 to 20, in the order shown in the 4-column heart-colour
        // grid. parseColor accepts these #RRGGBB strings.
        colorList = new ArrayList<>();

        colorList.add(new ColorSl(1, "#FF66CC"));
        colorList.add(new ColorSl(2, "#3300FF"));
        colorList.add(new ColorSl(3, "#FF4081"));
        colorList.add(new ColorSl(4, "#990099"));
        colorList.add(new ColorSl(5, "#009900"));
        colorList.add(new ColorSl(6, "#FF6699"));
        colorList.add(new ColorSl(7, "#FF3300"));
        colorList.add(new ColorSl(8, "#333399"));
        colorList.add(new ColorSl(9, "#000099"));
        colorList.add(new ColorSl(10, "#33FFFF"));
        colorList.add(new ColorSl(11, "#000000"));
        colorList.add(new ColorSl(12, "#00CC66"));
        colorList.add(new ColorSl(13, "#009966"));
        colorList.add(new ColorSl(14, "#660099"));
        colorList.add(new ColorSl(15, "#330033"));
        colorList.add(new ColorSl(16, "#FFFF00"));
        colorList.add(new ColorSl(17, "#00B2BF"));
        colorList.add(new ColorSl(18, "#FF9900"));
        colorList.add(new ColorSl(19, "#0033CC"));
        colorList.add(new ColorSl(20, "#ffffff"));

        return colorList;
    }

    public List<ImageShapeBlm> getShapeList() {
        // Fifteen shapes named frame_1 to frame_15. The first fourteen use numbered frame
        // drawables, and the last uses a different drawable.
        shapeList = new ArrayList
                <>();

        shapeList.add(new ImageShapeBlm("frame_1", R.drawable.ic_frame_1_1));
        shapeList.add(new ImageShapeBlm("frame_2", R.drawable.ic_frame_2_2));
        shapeList.add(new ImageShapeBlm("frame_3", R.drawable.ic_frame_3_3));
        shapeList.add(new ImageShapeBlm("frame_4", R.drawable.ic_frame_4_4));
        shapeList.add(new ImageShapeBlm("frame_5", R.drawable.ic_frame_5_5));
        shapeList.add(new ImageShapeBlm("frame_6", R.drawable.ic_frame_6_6));
        shapeList.add(new ImageShapeBlm("frame_7", R.drawable.ic_frame_7_7));
        shapeList.add(new ImageShapeBlm("frame_8", R.drawable.ic_frame_8_8));
        shapeList.add(new ImageShapeBlm("frame_9", R.drawable.ic_frame_9_9));
        shapeList.add(new ImageShapeBlm("frame_10", R.drawable.ic_frame_10_10));
        shapeList.add(new ImageShapeBlm("frame_11", R.drawable.ic_frame_11_11));
        shapeList.add(new ImageShapeBlm("frame_12", R.drawable.ic_frame_12_12));
        shapeList.add(new ImageShapeBlm("frame_13", R.drawable.ic_frame_13_13));
        shapeList.add(new ImageShapeBlm("frame_14", R.drawable.ic_frame_14_14));
        shapeList.add(new ImageShapeBlm("frame_15", R.drawable.ic_circle_floast_button));
        return shapeList;
    }

    /**
     * Gets the dimension of the screen
     *
     * @return the int array containing width and height
     */
    private int[] getScreenSize() {
        // Fills the metrics from the default display and returns the pixel width and then the
        // height as a two-element array.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return new int[]{width, height};
    }

    /**
     * Updates the app widget
     */
    private void updateWidget() {
        // Rebuilds RemoteViews through SimpleWidgetProvider.getRemoteViews and pushes them to
        // every placed instance of that provider at once, using the ComponentName overload of
        // updateAppWidget.
        ComponentName thisWidget = new ComponentName(getActivity(), SimpleWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent updateIntent = new Intent(getActivity(), SimpleWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        appWidgetManager.updateAppWidget(thisWidget, SimpleWidgetProvider.getRemoteViews(getContext()));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Facebook's callback manager sees every result first, but only after a share has created
        // it. The request code then decides which handler runs.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Null data means no result payload, as after a cancelled crop. For the avatar crop codes,
        // the temporary avatar.png created by startCrop is deleted.
        if (data == null) {
            switch (requestCode) {
                case REQUEST_CROP_AVATAR_1:
                case REQUEST_CROP_AVATAR_2:
                    File imageFile =getAvatarFile( "avatar.png");
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                // The picked image URI goes into a square crop, and its result comes back with
                // crop code 11 or 12 for the same avatar.
                case REQUEST_PICK_AVATAR_1:
                    startCrop(data.getData(), REQUEST_CROP_AVATAR_1);
                    break;

                case REQUEST_PICK_AVATAR_2:
                    startCrop(data.getData(), REQUEST_CROP_AVATAR_2);
                    break;

                // The wallpaper crop started by saveBitmap comes back here.
                case UCrop.REQUEST_CROP:
                    // On a crop error only a toast is shown, and the wallpaper is left unchanged.
                    if (resultCode == UCrop.RESULT_ERROR) {
                        Toast.makeText(getContext(), "Crop image error! Please try again.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    try {
                        // The cropped output URI is read into a bitmap and set as the system
                        // wallpaper. An IOException from either step shows an error toast.
                        Uri uriSet = UCrop.getOutput(data);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uriSet);
                        WallpaperManager.getInstance(getContext()).setBitmap(bitmap);
                        Toast.makeText(getContext(), "Set wallpaper success", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(getContext(), "Set wallpaper error! Please try again.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                // Avatar crop results go to the matching image view and MemCache key.
                case REQUEST_CROP_AVATAR_1:
                    handleCropResult(data, resultCode, avatarImage1, "com.love.KEY_MEM_CACHE_IMAGE_1");
                    break;
                case REQUEST_CROP_AVATAR_2:
                    handleCropResult(data, resultCode, avatarImage2, "com.love.KEY_MEM_CACHE_IMAGE_2");
                    break;
            }
        }
    }

    /**
     * Handles the result of cropping avatar
     *
     * @param data        the data
     * @param resultCode  the result code
     * @param imageView   the image view gets cropped result
     * @param stringCache the key store cache
     */
    private void handleCropResult(Intent data, int resultCode, ImageView imageView, String stringCache) {
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(getContext(), "Crop image error! Please try again.", Toast.LENGTH_SHORT).show();
        }
        // Loads the cropped file as a bitmap, shows it, and caches it under stringCache so
        // onResume can restore it. It then refreshes the widget and reposts the notification if
        // the switch pref is on.
        try {
            Uri resultUri = UCrop.getOutput(data);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
            imageView.setImageBitmap(bitmap);
            MemCache.saveFileCache(bitmap, stringCache);

            updateWidget();
            if (PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION")) {

                NotifyUlty.customNotification(attachedContext);
            }
        } catch (Exception e) {
            // Any failure while loading or caching shows a toast. The finally block below still
            // runs.
            Toast.makeText(getContext(), "Crop image error! Please try again.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            //delete file avatar tmp
            File imageFile = getAvatarFile("avatar.png");
            // Runs after both success and failure. The bitmap is already held in the view and the
            // cache, so the temporary crop output is no longer needed.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    private void startCrop(Uri sourceUri, int code) {
        // Both avatars use the same temporary destination file, avatar.png. It is created before
        // the crop starts and deleted again in onActivityResult or handleCropResult.
        File avatarFile = getAvatarFile("avatar.png");
        try {
            avatarFile.createNewFile();
            Uri resultUri = Uri.fromFile(new File(avatarFile.getAbsolutePath()));

            UCrop.Options options = new UCrop.Options();
            // A 1:1 aspect ratio gives square avatars. The request code is passed through, so the
            // result returns to onActivityResult as 11 or 12. If createNewFile throws, the crop
            // never starts and only a stack trace is printed.
            UCrop.of(sourceUri, resultUri)
                    .withAspectRatio(1, 1)
                    .withOptions(options)
                    .start(getContext(), BeenLoveMemoryFragment.this, code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getAvatarFile(String fileName) {
        // Makes sure the BeenLoveMemory folder exists and returns a File for the given name inside
        // it. The file itself is not created here.
        final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(ROOT_PATH, "BeenLoveMemory");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return new File(myDir, fileName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopWave in onStop, so the animation runs only while the fragment is
        // visible.
        waveView.startWave();

        // The day count is recomputed on each resume so it moves forward with the calendar. A
        // start 10 days and 3 hours ago gives 10, which is saved and shown.
        if (PrefUtils.getLong(getContext(), "com.love.KEY_LONG_DATE_LOVE") != 0) {
            long diff = new Date().getTime() - PrefUtils.getLong(getContext(), "com.love.KEY_LONG_DATE_LOVE");
            long dayLong = TimeUnit.MILLISECONDS.toDays(diff);
            PrefUtils.putLong(getActivity(), "com.love.KEY_DAY_LOVE", dayLong);
            dayNumberText.setText("" + dayLong);

        }


        // If either name is stored, both views are set. A missing name is passed as null, which
        // leaves that TextView empty.
        if (PrefUtils.getString(getActivity(), "com.love.KEY_NICK_NAME_1") != null ||
                PrefUtils.getString(getActivity(), "com.love.KEY_NICK_NAME_2") != null) {
            nickName1Text.setText(PrefUtils.getString(getActivity(), "com.love.KEY_NICK_NAME_1"));
            nickName2Text.setText(PrefUtils.getString(getActivity(), "com.love.KEY_NICK_NAME_2"));
        }

        // update them color when return from pause
        if (PrefUtils.getString(getContext(), "com.love.KEY_THEM_COLOR_IC_HEART") != null) {
            // The heart icon is tinted with the stored hex colour through a colour filter.
            heartIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(),
                    "com.love.KEY_THEM_COLOR_IC_HEART")));
        }

        // The saved font asset is applied to all five text views on the counter screen.
        if (PrefUtils.getString(getContext(), "com.love.KEY_FONT_TEXT") != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    PrefUtils.getString(getActivity(), "com.love.KEY_FONT_TEXT"));
            nickName1Text.setTypeface(typeface);
            nickName2Text.setTypeface(typeface);
            lowerText.setTypeface(typeface);
            dayNumberText.setTypeface(typeface);
            dateLoveText.setTypeface(typeface);
        }

        // The date text shares the day-number colour key with the counter, just as applyTextColor
        // colours both of them for that case.
        applyTextColorPref(nickName1Text, "com.love.KEY_COLOR_NICK_NAME_1");
        applyTextColorPref(nickName2Text, "com.love.KEY_COLOR_NICK_NAME_2");
        applyTextColorPref(dateLoveText, "com.love.KEY_COLOR_DAY_NUMBER");
        applyTextColorPref(lowerText, "com.love.KEY_COLOR_TEXT_LOWER");
        applyTextColorPref(dayNumberText, "com.love.KEY_COLOR_DAY_NUMBER");
        // Restores the saved date string and lower text. Views with no saved value keep their
        // current text.
        applyTextPref(dateLoveText, "com.love.KEY_STRING_DATE_LOVE");
        applyTextPref(lowerText, "com.love.KEY_TEXT_LOWER");
        // Reads the day count that was just stored above. When the count is 0, "0" is written
        // explicitly.
        if (PrefUtils.getLong(getActivity(), "com.love.KEY_DAY_LOVE") != 0) {
            dayNumberText.setText("" + PrefUtils.getLong(getActivity(), "com.love.KEY_DAY_LOVE"));
        } else {
            dayNumberText.setText("0");
        }

        //update color circle circle
        if (PrefUtils.getString(getActivity(), "com.love.KEY_THEM_COLOR") != null
                && PrefUtils.getString(getActivity(), "com.love.KEY_THEM_COLOR_ANPHA") != null) {
            waveView.setBorderColor(Color.parseColor(PrefUtils.getString(getActivity(),
                    "com.love.KEY_THEM_COLOR")));

            waveView.setWaveColor(Color.parseColor(PrefUtils.getString(getActivity(),
                    "com.love.KEY_THEM_COLOR")),
                    Color.parseColor(PrefUtils.getString(getActivity(),
                            "com.love.KEY_THEM_COLOR_ANPHA")));
        }

        // update shape when return from in pause
        if (PrefUtils.getInt(getContext(), "com.love.KEY_SET_SHAPE") != -9999) {
            waveView.setShape(PrefUtils.getInt(getContext(), "com.love.KEY_SET_SHAPE"));
        }

        if (PrefUtils.getInt(getContext(), "com.love.KEY_SHAPE_AVATAR") != -9999) {
            // Both avatars share a single shape key, so they always take the same shape.
            avatarImage1.setShape(PrefUtils.getInt(getContext(), "com.love.KEY_SHAPE_AVATAR"));
            avatarImage2.setShape(PrefUtils.getInt(getContext(), "com.love.KEY_SHAPE_AVATAR"));
        }

        // update image avatar from cache memory

        if(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_IMAGE_1") != null){
            // Avatars come from MemCache, which handleCropResult fills. Each key is checked on its
            // own, so one avatar can be restored without the other.
            avatarImage1.setImageBitmap(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_IMAGE_1"));
        }
        if(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_IMAGE_2") != null){
            avatarImage2.setImageBitmap(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_IMAGE_2"));
        }
    }


    /**
     * Skipped when the key has no value. Otherwise the stored string is parsed as a colour, for
     * example "#FF66CC".
     */
    private void applyTextColorPref(TextView textView, String key) {
        if (PrefUtils.getString(getActivity(), key) != null) {
            textView.setTextColor(Color.parseColor(PrefUtils.getString(getActivity(), key)));
        }
    }

    /**
     * Skipped when the key has no value, so the view keeps its layout or earlier text.
     */
    private void applyTextPref(TextView textView, String key) {
        if (PrefUtils.getString(getActivity(), key) != null) {
            textView.setText(PrefUtils.getString(getActivity(), key));
        }
    }

    @Override
    public void onStop() {
        // The wave is stopped before the superclass handles onStop.
        waveView.stopWave();
        super.onStop();
    }

    @Override
    public void applyTextColor(String color, int position) {
        // The position decides which text takes the colour. The case labels come from KeyConst, so
        // they must be compile-time constants.
        switch (position) {
            case KeyConst.KEY_DIALOG_COLOR_NICK_NAME_1:
                nickName1Text.setTextColor(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_NICK_NAME_2:
                nickName2Text.setTextColor(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_LOWER:
                lowerText.setTextColor(Color.parseColor(color));

                break;
            // The day-number colour also applies to the date text, matching the shared pref key
            // used in onResume.
            case KeyConst.KEY_DIALOG_COLOR_DAY_NUMBER:
                dayNumberText.setTextColor(Color.parseColor(color));
                dateLoveText.setTextColor(Color.parseColor(color));
                break;

            // Any other position is ignored and no view changes.
            default:
                break;
        }
    }

    @Override
    public void applyThemeColors(String borderColor, String waveColor1, String waveColor2) {
        // Applies the border and both wave colours straight from hex strings. Nothing is written
        // to prefs here.
        waveView.setBorderColor(Color.parseColor(borderColor));
        waveView.setWaveColor(Color.parseColor(waveColor1), Color.parseColor(waveColor2));
    }

    @Override
    public void applyFont(String fontPath) {
        // fontPath is read as an asset path, like the KEY_FONT_TEXT pref. The typeface is applied
        // to the same five views that onResume updates.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        nickName1Text.setTypeface(typeface);
        nickName2Text.setTypeface(typeface);
        dayNumberText.setTypeface(typeface);
        lowerText.setTypeface(typeface);
        dateLoveText.setTypeface(typeface);

    }

    @Override
    public void applyShape(int shape) {
        // Both avatars take the same shape. onResume later reapplies it from KEY_SHAPE_AVATAR.
        avatarImage1.setShape(shape);
        avatarImage2.setShape(shape);
    }

}
