/*
 * Builds the settings screen: it shows or hides sections, opens pickers for avatar shape, theme
 * color, text colors, font and wallpaper, and stores switch states for password lock, notification
 * and lock screen in preferences through PrefUtils. Picker adapters report choices back through
 * the listener interfaces this class implements. Shape, font, wallpaper and color changes are then
 * passed on to shapeFontListener, wallpaperListener and colorListener. Switch states are written
 * to preference keys that initialize and onResume read again to restore the switches, the color
 * icons and the visible rows. Enabling the lock screen may first take a detour through the system
 * overlay permission screen and its activity result.
 */
package dallavan.com.beenlovememory.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.LockAppActivity;
import dallavan.com.beenlovememory.adapter.FontAdapter;
import dallavan.com.beenlovememory.adapter.ShapeAdapter;
import dallavan.com.beenlovememory.adapter.TextColorAdapter;
import dallavan.com.beenlovememory.adapter.ThemeColorAdapter;
import dallavan.com.beenlovememory.adapter.WallpaperAdapter;
import dallavan.com.beenlovememory.model.ColorSl;
import dallavan.com.beenlovememory.model.Font;
import dallavan.com.beenlovememory.model.ImageShapeBlm;
import dallavan.com.beenlovememory.model.ImageWallpaper;
import dallavan.com.beenlovememory.service.LockScreenService;
import dallavan.com.beenlovememory.ultility.KeyConst;
import dallavan.com.beenlovememory.ultility.NotifyUlty;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.dallavan.core.AdController;
import com.dallavan.core.CrsDialogFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.love.diary.beenlovememory.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as click, checked-change and adapter listener, so onClick and onCheckedChanged
 * tell views apart by id and the adapter callbacks tell choices apart by their arguments.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        FontAdapter.OnFontSelectedListener, ShapeAdapter.ShapeSelectListener, TextColorAdapter.ColorSelectListener,
        WallpaperAdapter.WallpaperSelectListener, ThemeColorAdapter.ThemeColorListener {
    /**
     * Request code for the overlay permission screen; onActivityResult acts only when it gets this
     * value back.
     */
    public static final int REQUEST_CODE_OVERLAY = 257;

    public final static int FIRST_COLOR_TYPE = 1;
    /**
     * Each switch mirrors a boolean preference: initialize and onResume read the stored values,
     * and onCheckedChanged writes them back.
     */
    private SwitchCompat passwordLockSwitch, lockScreenSwitch, bgLockScreenSwitch, notificationSwitch;
    private LinearLayout interfaceSettings, textColorList;
    private RelativeLayout interfaceRow, shapeAvatarRow, themeColorRow, textColorRow, changeFontRow, changeWallpaperRow;
    private ImageView themeColorIcon, nickname1ColorIcon, nickname2ColorIcon, upperTextColorIcon, lowerTextColorIcon, dayColorIcon, interfaceArrow, textColorArrow;
    private List<ImageWallpaper> wallpapers;
    private List<ImageShapeBlm> shapes;
    private List<Font> fonts;
    private List<ColorSl> colors;
    private Dialog dialog;

    private RecyclerView shapeRecycler, fontRecycler, colorRecycler, wallpaperRecycler;
    private ShapeAdapter shapeAdapter;
    private FontAdapter fontAdapter;
    private WallpaperAdapter wallpaperAdapter;
    private ThemeColorAdapter themeColorAdapter;
    private TextColorAdapter textColorAdapter;
    /**
     * Expansion flags hold 0 for collapsed and 1 for expanded; both start at 0 to match initViews
     * hiding their sections.
     */
    private int interfaceExpanded = 0;
    private int textColorExpanded = 0;
    private TextView closeDialogText, cancelButton;

    /**
     * Holds whichever intent was built last, either for LockAppActivity or for LockScreenService;
     * the field is reused by both paths.
     */
    private Intent lockIntent;

    /**
     * Receives the outcome of the Facebook share dialog opened by shareApp and only logs it under
     * its own tag.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        public static final String TAG = "ABC";

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.v(TAG, "Successfully posted");
        }

        @Override
        public void onCancel() {
            Log.v(TAG, "Sharing cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.v(TAG, error.getMessage());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    protected void initialize() {
        // Views must be found and listeners attached before the stored states below are applied to
        // the switches.
        initViews();
        setListeners();
        // Listeners are already attached, so a stored true here fires onCheckedChanged just as a
        // tap would; a stored false changes nothing, because a fresh switch is already unchecked
        // and setChecked only notifies on an actual change.
        boolean isLock = PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN");
        passwordLockSwitch.setChecked(isLock);
        boolean isLockScreen = PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_VIEW_LOCK_SCREEN");
        lockScreenSwitch.setChecked(isLockScreen);

        // The lock screen row and its background row are shown only while the lock screen flag is
        // stored as true.
        if (isLockScreen) {
            findView(R.id.relative_lock_screen).setVisibility(View.VISIBLE);
            findView(R.id.relative_bg_lock_screen).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.relative_lock_screen).setVisibility(View.GONE);
            findView(R.id.relative_bg_lock_screen).setVisibility(View.GONE);
        }

        boolean isNotification = PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION");
        notificationSwitch.setChecked(isNotification);
        // The notification is posted or cancelled on every initialize to match the stored flag;
        // the else branch needs the host activity to be a HomeActivity, or the cast fails.
        if (isNotification) {
            NotifyUlty.customNotification(attachedContext);
        } else {
            ((HomeActivity) getActivity()).cancelNotification();
        }

        boolean isBgLockScreen = PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_BG_LOCK_SCREEN");
        bgLockScreenSwitch.setChecked(isBgLockScreen);


    }

    public void initViews() {
        interfaceSettings = findView(R.id.linear_interface_setting);
        interfaceRow = findView(R.id.relative_interface);
        // Both sections start hidden, in step with interfaceExpanded and textColorExpanded
        // starting at 0.
        interfaceSettings.setVisibility(View.GONE);
        shapeAvatarRow = findView(R.id.relative_shape_avatar);
        themeColorRow = findView(R.id.relative_theme_color);
        textColorRow = findView(R.id.relative_text_color);
        textColorList = findView(R.id.linear_list_text_color);
        textColorList.setVisibility(View.GONE);
        changeFontRow = findView(R.id.change_text_font);
        changeWallpaperRow = findView(R.id.relative_changewallpaper);
        interfaceArrow = findView(R.id.ic_down_up_interface);
        textColorArrow = findView(R.id.ic_down_up_text_color);
        nickname1ColorIcon = findView(R.id.ic_cricle_color_nickname1);
        passwordLockSwitch = findView(R.id.switch_passwrod_lock);
        notificationSwitch = findView(R.id.switch_notifications);
        lockScreenSwitch = findView(R.id.switch_lock_screen);
        bgLockScreenSwitch = findView(R.id.switch_bg_lock_screen);
        themeColorIcon = findView(R.id.ic_view_theme_color);
        upperTextColorIcon = findView(R.id.ic_cricle_color_upper_text);
        lowerTextColorIcon = findView(R.id.ic_cricle_color_lower_text);
        dayColorIcon = findView(R.id.ic_cricle_color_day);
        nickname2ColorIcon = findView(R.id.ic_cricle_color_nickname2);
    }

    public void setListeners() {
        // The five text color rows get their own listeners; the rows below share this fragment's
        // onClick.
        setColorListeners();
        interfaceRow.setOnClickListener(this);
        shapeAvatarRow.setOnClickListener(this);
        themeColorRow.setOnClickListener(this);
        textColorRow.setOnClickListener(this);
        changeFontRow.setOnClickListener(this);
        changeWallpaperRow.setOnClickListener(this);

        passwordLockSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        lockScreenSwitch.setOnCheckedChangeListener(this);
        bgLockScreenSwitch.setOnCheckedChangeListener(this);

        // onClick has no case for this switch, so this listener does nothing until
        // onCheckedChanged replaces it.
        passwordLockSwitch.setOnClickListener(this);
        findView(R.id.relative_share_friends).setOnClickListener(this);
        findView(R.id.relative_app_review).setOnClickListener(this);
        findView(R.id.relative_more_app).setOnClickListener(this);
        // setLockScreenEnabled switches this row's clickability on and off together with the lock
        // screen flag.
        findView(R.id.relative_lock_screen).setOnClickListener(this);
    }

    private void shareApp() {
        // The store page link is built from the running package name, so each build shares its own
        // listing.
        String APP_LINK = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        // The SDK is initialized before the share dialog and callback manager are created from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        CallbackManager callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.registerCallback(callbackManager, shareCallback);
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(APP_LINK)).build();
        // AUTOMATIC mode lets the SDK choose how the share dialog is presented.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Each row opens the same color dialog with a different preference key and KeyConst type;
     * onColorSelected later uses the type to decide which icon to tint.
     */
    public void setColorListeners() {
        findView(R.id.relative_upper_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorDialog("com.love.KEY_COLOR_NICK_UPPER", KeyConst.KEY_DIALOG_COLOR_UPPER);
            }
        });
        findView(R.id.relative_lower_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorDialog("com.love.KEY_COLOR_TEXT_LOWER", KeyConst.KEY_DIALOG_COLOR_LOWER);
            }
        });
        findView(R.id.relative_day_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorDialog("com.love.KEY_COLOR_DAY_NUMBER", KeyConst.KEY_DIALOG_COLOR_DAY_NUMBER);
            }
        });
        findView(R.id.relative_nick_name_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorDialog("com.love.KEY_COLOR_NICK_NAME_1", KeyConst.KEY_DIALOG_COLOR_NICK_NAME_1);
            }
        });
        findView(R.id.relative_nick_name_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextColorDialog("com.love.KEY_COLOR_NICK_NAME_2", KeyConst.KEY_DIALOG_COLOR_NICK_NAME_2);
            }
        });
    }

    /**
     * Flips between the two states on every tap. With interfaceExpanded at 0, a tap shows the
     * section, sets the up arrow and stores 1; the next tap reverses all three.
     */
    public void toggleInterfaceSection() {
        if (interfaceExpanded == 0) {
            interfaceArrow.setImageResource(R.drawable.ic_sort_up);
            interfaceSettings.setVisibility(View.VISIBLE);
            interfaceExpanded = 1;
        } else {
            interfaceArrow.setImageResource(R.drawable.ic_sort_down);
            interfaceSettings.setVisibility(View.GONE);
            interfaceExpanded = 0;
        }
    }

    /**
     * Same two-state toggle as toggleInterfaceSection, applied to the text color list and its
     * arrow.
     */
    public void toggleTextColorSection() {
        if (textColorExpanded == 0) {
            textColorArrow.setImageResource(R.drawable.ic_sort_up);
            textColorList.setVisibility(View.VISIBLE);
            textColorExpanded = 1;
        } else {
            textColorArrow.setImageResource(R.drawable.ic_sort_down);
            textColorList.setVisibility(View.GONE);
            textColorExpanded = 0;
        }
    }

    public void showShapeDialog() {
        // A bottom sheet is used here; the sheet itself is handed to ShapeAdapter along with the
        // shape list.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_shape, null);
        mBottomSheetDialog.setContentView(sheetView);
        TextView titleTextView = sheetView.findViewById(R.id.text_title_shape);
        titleTextView.setText(R.string.select_shape_avatar);
        shapeRecycler = sheetView.findViewById(R.id.recyclerView_select_shape_blm);
        shapeAdapter = new ShapeAdapter(getContext(), getShapes(), mBottomSheetDialog);
        shapeAdapter.setListener(this);
        // Six columns: the 18 shapes from getShapes fill 3 full rows.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 6);
        shapeRecycler.setLayoutManager(manager);
        shapeRecycler.setAdapter(shapeAdapter);
        mBottomSheetDialog.show();
    }

    /**
     * Rebuilds the list on every call and also stores it in the shapes field; each entry pairs a
     * name with a drawable resource, in display order.
     */
    public List<ImageShapeBlm> getShapes() {
        shapes = new ArrayList<>();
        shapes.add(new ImageShapeBlm("frame_1", R.drawable.ic_circle_floast_button));
        shapes.add(new ImageShapeBlm("frame_2", R.drawable.ic_heart));
        shapes.add(new ImageShapeBlm("frame_3", R.drawable.ic_star));
        shapes.add(new ImageShapeBlm("frame_4", R.drawable.ic_pentagan));
        shapes.add(new ImageShapeBlm("frame_5", R.drawable.ic_octagan));
        shapes.add(new ImageShapeBlm("frame_6", R.drawable.ic_hexagan));
        shapes.add(new ImageShapeBlm("frame_7", R.drawable.ic_diamand));
        shapes.add(new ImageShapeBlm("frame_8", R.drawable.shape_svg_1));
        shapes.add(new ImageShapeBlm("frame_9", R.drawable.shape_svg_2));
        shapes.add(new ImageShapeBlm("frame_11", R.drawable.shape_svg_4));
        shapes.add(new ImageShapeBlm("frame_13", R.drawable.shape_svg_6));
        shapes.add(new ImageShapeBlm("frame_15", R.drawable.shape_svg_8));
        shapes.add(new ImageShapeBlm("frame_16", R.drawable.shape_svg_9));
        shapes.add(new ImageShapeBlm("frame_19", R.drawable.shape_svg_12));
        shapes.add(new ImageShapeBlm("frame_20", R.drawable.shape_svg_13));
        shapes.add(new ImageShapeBlm("frame_23", R.drawable.shape_svg_16));
        shapes.add(new ImageShapeBlm("frame_26", R.drawable.shape_svg_19));
        shapes.add(new ImageShapeBlm("frame_31", R.drawable.shape_svg_24));
        return shapes;

    }

    /**
     * The IOException comes from getFonts; it is thrown after the dialog is built but before show,
     * so on failure no dialog appears.
     */
    public void showFontDialog() throws IOException {
        // Each picker overwrites the shared dialog field, and the close handlers dismiss whatever
        // dialog that field holds when they run.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_font);
        closeDialogText = dialog.findViewById(R.id.text_close_dialog_shape);
        fontRecycler = dialog.findViewById(R.id.recyclerView_list_font);
        fontAdapter = new FontAdapter(getContext(), getFonts(), dialog);
        fontAdapter.setOnFontSelectedListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Fonts are listed one per row, top to bottom.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        fontRecycler.setLayoutManager(manager);
        fontRecycler.setAdapter(fontAdapter);
        closeDialogText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same layout and palette as showTextColorDialog; only the adapter differs, and it
     * reports through onThemeColorSelected.
     */
    public void showThemeColorDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_theme_color);
        colorRecycler = dialog.findViewById(R.id.recyclerView);
        themeColorAdapter = new ThemeColorAdapter(getContext(), getColors(), dialog);
        themeColorAdapter.setListener(this);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 4);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(themeColorAdapter);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * key and colorType travel together into TextColorAdapter, which reports the type back through
     * onColorSelected so the matching icon can be tinted.
     */
    public void showTextColorDialog(String key, int colorType) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_theme_color);
        colorRecycler = dialog.findViewById(R.id.recyclerView);
        textColorAdapter = new TextColorAdapter(getContext(), getColors(), dialog, colorType, key);
        textColorAdapter.setListener(this);
        // Four columns: the 20 colors from getColors fill 5 rows.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 4);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(textColorAdapter);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the fixed palette on every call: 20 entries numbered 1 to 20 in display order, each
     * with a hex string that Color.parseColor accepts.
     */
    public List<ColorSl> getColors() {
        colors = new ArrayList<>();

        colors.add(new ColorSl(1, "#E737A9"));
        colors.add(new ColorSl(2, "#3300FF"));
        colors.add(new ColorSl(3, "#004400"));
        colors.add(new ColorSl(4, "#990099"));
        colors.add(new ColorSl(5, "#009900"));
        colors.add(new ColorSl(6, "#FF6699"));
        colors.add(new ColorSl(7, "#FF3300"));
        colors.add(new ColorSl(8, "#333399"));

        colors.add(new ColorSl(9, "#000099"));
        colors.add(new ColorSl(10, "#33FFFF"));
        colors.add(new ColorSl(11, "#000000"));
        colors.add(new ColorSl(12, "#00CC66"));
        colors.add(new ColorSl(13, "#009966"));
        colors.add(new ColorSl(14, "#660099"));
        colors.add(new ColorSl(15, "#330033"));
        colors.add(new ColorSl(16, "#FFFF00"));

        colors.add(new ColorSl(17, "#00B2BF"));
        colors.add(new ColorSl(18, "#FF9900"));
        colors.add(new ColorSl(19, "#0033CC"));
        colors.add(new ColorSl(20, "#ffffff"));
        return colors;
    }

    public List<Font> getFonts() throws IOException {
        fonts = new ArrayList<>();
        // AssetManager.list returns the entry names in the assets fonts folder; a null result
        // leaves the list empty instead of failing.
        String[] list_font = getResources().getAssets().list("fonts");
        if (list_font != null) {
            for (int i = 0; i < list_font.length; i++) {
                // Each entry keeps the bare file name and its asset path, for example a.ttf
                // becomes fonts/a.ttf.
                fonts.add(new Font(list_font[i], "fonts/" + list_font[i]));
            }
        }

        return fonts;
    }

    public List<ImageWallpaper> getWallpapers() throws IOException {
        wallpapers = new ArrayList<>();
        // Same pattern as getFonts for the wallpaper folder; an entry b.jpg becomes
        // wallpaper/b.jpg.
        String[] list_wallpaper = getResources().getAssets().list("wallpaper");
        if (list_wallpaper != null) {
            for (int i = 0; i < list_wallpaper.length; i++) {
                wallpapers.add(new ImageWallpaper(list_wallpaper[i], "wallpaper/" + list_wallpaper[i]));
            }
        }

        return wallpapers;
    }

    /**
     * Runs on every return to this screen, for example back from LockAppActivity or
     * LockScreenFragment, so the icons and switch reflect whatever was stored meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        String password = PrefUtils.getString(getContext(), "com.love.STANDARD_PASSWORD");
        // Once any standard password is stored, the new passcode key is reset to
        // ENTER_YOUR_PASSCODE on each resume.
        if (password != null) {
            PrefUtils.putString(getContext(), "com.love.KEY_NEW_PASSCODE", "ENTER_YOUR_PASSCODE");
        }
        String themeColor = PrefUtils.getString(getContext(), "com.love.KEY_THEM_COLOR");
        if (themeColor != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so only
            // valid color strings may be stored under these keys.
            themeColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_THEM_COLOR")));
        }

        String nickname1Color = PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_NAME_1");

        if (nickname1Color != null) {
            nickname1ColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_NAME_1")));
        }
        String nickname2Color = PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_NAME_2");

        if (nickname2Color != null) {
            nickname2ColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_NAME_2")));
        }
        String upperTextColor = PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_UPPER");
        if (upperTextColor != null) {
            upperTextColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_COLOR_NICK_UPPER")));
        }
        String lowerTextColor = PrefUtils.getString(getContext(), "com.love.KEY_COLOR_TEXT_LOWER");
        if (lowerTextColor != null) {
            lowerTextColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_COLOR_TEXT_LOWER")));
        }
        String dayColor = PrefUtils.getString(getContext(), "com.love.KEY_COLOR_DAY_NUMBER");
        if (dayColor != null) {
            dayColorIcon.setColorFilter(Color.parseColor(PrefUtils.getString(getContext(), "com.love.KEY_COLOR_DAY_NUMBER")));
        }

        // If the stored value differs from the switch, onCheckedChanged fires and installs a new
        // click listener that captures the restored state.
        passwordLockSwitch.setChecked(PrefUtils.getBoolean(getContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onShapeSelected(int shape) {
        // Shape and font changes are dropped when no shapeFontListener is set.
        if (shapeFontListener != null) {
            shapeFontListener.onShapeChanged(shape);
        }
    }

    @Override
    public void onFontSelected(String font) {
        if (shapeFontListener != null) {
            shapeFontListener.onFontChanged(font);
        }
    }

    /**
     * colorListener is called without a null check, so it must be set before any text color is
     * picked.
     */
    @Override
    public void onColorSelected(String color, int colorType) {
        colorListener.onTextColorChanged(color, colorType);
        // Any other colorType still reaches colorListener but tints no icon.
        switch (colorType) {
            // Each case matches a type passed in setColorListeners, for example
            // KEY_DIALOG_COLOR_DAY_NUMBER from the day number row tints dayColorIcon.
            case KeyConst.KEY_DIALOG_COLOR_NICK_NAME_1:
                nickname1ColorIcon.setColorFilter(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_NICK_NAME_2:
                nickname2ColorIcon.setColorFilter(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_UPPER:
                upperTextColorIcon.setColorFilter(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_LOWER:
                lowerTextColorIcon.setColorFilter(Color.parseColor(color));
                break;
            case KeyConst.KEY_DIALOG_COLOR_DAY_NUMBER:
                dayColorIcon.setColorFilter(Color.parseColor(color));
                break;
        }

    }

    @Override
    public void onWallpaperSelected(String filePath) {
        // Passed on without a null check, so wallpaperListener must be set before a wallpaper is
        // picked.
        wallpaperListener.onWallpaperChanged(filePath);
    }

    @Override
    public void onWallpaperModeChanged(int mode) {
    }

    @Override
    public void onThemeColorSelected(String colorCode, String themeColor, String shadowColor) {
        // colorCode and shadowColor are only passed on; the icon is tinted with themeColor, and
        // onResume restores that tint from the theme color key.
        colorListener.onThemeColorChanged(colorCode, themeColor, shadowColor);
        themeColorIcon.setColorFilter(Color.parseColor(themeColor));
    }

    @Override
    public void onCheckedChanged(CompoundButton switcher, boolean isChecked) {
        // Also fires for setChecked calls from initialize, onResume and onActivityResult, not just
        // for taps.
        switch (switcher.getId()) {
            case R.id.switch_passwrod_lock:

                // CompoundButton toggles before it runs its click listener, so the listener
                // installed here runs for the same tap and sees the new state as isChecked.
                // Turning on starts LockAppActivity with setEnable and stores true at once;
                // turning off only starts it with setDisable and stores nothing here.
                findView(R.id.switch_passwrod_lock).setOnClickListener(new
                                                                               View.OnClickListener() {
                                                                                   @Override
                                                                                   public void onClick(View v) {
                                                                                       if (isChecked) {
                                                                                           Intent intent = new Intent(getContext(), LockAppActivity.class);
                                                                                           intent.putExtra("Login", "setEnable");
                                                                                           startActivity(intent);
                                                                                           PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", isChecked);
                                                                                       } else {
                                                                                           lockIntent = new Intent(getContext(), LockAppActivity.class);
                                                                                           lockIntent.putExtra("Login", "setDisable");
                                                                                           startActivity(lockIntent);
                                                                                       }
                                                                                   }
                                                                               });
                break;

            case R.id.switch_notifications:
                // Both branches store the new state; turning on posts the notification, and
                // turning off asks HomeActivity to cancel it.
                if (isChecked) {
                    PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION", isChecked);
                    NotifyUlty.customNotification(attachedContext);
                } else {
                    PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_SWITCH_NOTIFICATION", isChecked);
                    ((HomeActivity) getActivity()).cancelNotification();
                }
                break;
            case R.id.switch_lock_screen:
                if (isChecked) {
                    // On Android M and later the overlay permission is checked first; if it is
                    // missing, the switch stays checked while the settings screen is open, and
                    // onActivityResult finishes or reverts the change. Older versions enable the
                    // lock screen right away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(attachedContext)) {
                        Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(overlaySettings, REQUEST_CODE_OVERLAY);
                    } else {
                        setLockScreenEnabled(true);
                    }
                } else {
                    setLockScreenEnabled(isChecked);
                }
                break;
            case R.id.switch_bg_lock_screen:

                // Both branches store the same isChecked, so the net effect is to persist the
                // switch state.
                if (isChecked) {
                    PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_BG_LOCK_SCREEN", isChecked);
                } else {
                    PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_BG_LOCK_SCREEN", isChecked);
                }

                break;
        }
    }

    /**
     * Keeps four things in step: the row's clickability, the stored flag that initialize reads,
     * the running LockScreenService, and the visibility of the two lock screen rows.
     */
    private void setLockScreenEnabled(boolean enable) {
        findView(R.id.relative_lock_screen).setClickable(enable);
        PrefUtils.putBoolean(getContext(), "com.love.IS_CHECK_VIEW_LOCK_SCREEN", enable);
        if (enable) {
            lockIntent = new Intent(getContext(), LockScreenService.class);
            attachedContext.startService(lockIntent);
            findView(R.id.relative_lock_screen).setVisibility(View.VISIBLE);
            findView(R.id.relative_bg_lock_screen).setVisibility(View.VISIBLE);
        } else {
            attachedContext.stopService(new Intent(getContext(), LockScreenService.class));
            findView(R.id.relative_lock_screen).setVisibility(View.GONE);
            findView(R.id.relative_bg_lock_screen).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the permission is read again instead. If it is still missing,
        // setChecked(false) fires onCheckedChanged, which calls setLockScreenEnabled(false) to
        // store false and stop the service before the rows are hidden here.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
                setLockScreenEnabled(true);
            } else {
                lockScreenSwitch.setChecked(false);
                findView(R.id.relative_lock_screen).setVisibility(View.GONE);
                findView(R.id.relative_bg_lock_screen).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_interface:
                toggleInterfaceSection();
                break;

            case R.id.relative_text_color:
                toggleTextColorSection();
                break;
            case R.id.relative_shape_avatar:

                // AdController.show runs before the shape picker opens; the theme color and
                // wallpaper rows do the same.
                AdController.show();

                showShapeDialog();
                break;
            case R.id.relative_theme_color:

                AdController.show();
                showThemeColorDialog();
                break;
            case R.id.change_text_font:
                // A failed font listing is only printed, and no dialog opens.
                try {
                    showFontDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.relative_changewallpaper:

                AdController.show();
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_wallpaper);
                wallpaperRecycler = dialog.findViewById(R.id.recyclerView_select_wallpaper);
                // If the wallpaper listing fails, the dialog below is still shown, just with no
                // adapter attached.
                try {
                    wallpaperAdapter = new WallpaperAdapter(getContext(), getWallpapers(), dialog, 1);
                    wallpaperAdapter.setListener(this);
                    // Three columns for wallpaper thumbnails.
                    RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);
                    wallpaperRecycler.setLayoutManager(manager);
                    wallpaperRecycler.setAdapter(wallpaperAdapter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.show();

                // roughly one time in three, triggered once more after the picker opens
                if (System.currentTimeMillis() % 3 == 0) {
                    AdController.show();
                }
                break;

            case R.id.relative_lock_screen:
                AdController.show();
                    // Replacing android.R.id.content puts LockScreenFragment over the activity's
                    // whole content. The four animations cover enter, exit, pop enter and pop
                    // exit, and addToBackStack lets Back return to this screen.
                    FragmentTransaction viewFragment = getFragmentManager().beginTransaction();
                    viewFragment.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_right, R.anim.exit_to_right);
                    viewFragment.replace(android.R.id.content, new LockScreenFragment());
                    viewFragment.addToBackStack(null);
                    viewFragment.commit();
                break;
            case R.id.relative_more_app:
                CrsDialogFragment crsDialog = new CrsDialogFragment();
                // Shown through the activity's support fragment manager under a fixed tag.
                crsDialog.show(getActivity().getSupportFragmentManager(), "CrsDialogFragment");
                break;

            case R.id.relative_share_friends:
                shareApp();
                break;
            case R.id.relative_app_review:
                // Tries the store app's market scheme first; if no app handles it,
                // ActivityNotFoundException triggers the web URL fallback below.
                String url = "market://details?id=" + getContext().getPackageName();
                Intent i_rate = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NO_HISTORY keeps the store page out of the back history, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as its own task.
                i_rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    getActivity().startActivity(i_rate);
                } catch (ActivityNotFoundException e) {

                    url = "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
                break;

        }
    }

    /**
     * setSelectedPosition is called on the TextColorAdapter class, not on an instance, so the
     * selected position is held at class level.
     */
    @Override
    public void onTextColorItemSelected(int position) {
        TextColorAdapter.setSelectedPosition(position);
    }
}
