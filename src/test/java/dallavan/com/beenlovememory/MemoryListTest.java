/*
 * Covers the memory list on HomeActivity: adding entries through a dialog, storing them in Realm,
 * then listing, detail, editing, deleting, sharing, and hiding the add button while scrolling.
 * Entries are either typed into the dialogs or written straight to Realm by store(). start()
 * builds the activity and idles the main looper so the RecyclerView has bound its rows before
 * row() reads them. Photo picking is faked by answering the activity-for-result the dialog starts,
 * and checks read Realm through stored() as well as the views. Dates are relative to today: picked
 * is ten days ago, and the love date, when set, is twenty days before that.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.model.LoveDay;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemoryListTest {
    private static final String ROSE = "file:///android_asset/wallpaper/1_rose.png";
    private static final String SKY = "file:///android_asset/wallpaper/2_sky.png";
    private Application app;
    private HomeActivity home;
    private RecyclerView list;
    private Calendar picked;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.startProcess();
        picked = Calendar.getInstance();
        // Ten days back keeps the picked day in the past, inside the picker's range, which must
        // end no later than now.
        picked.add(Calendar.DAY_OF_MONTH, -10);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private void store(int count) {
        // Realm must be initialised before a configuration is set; the "LOVEDAY" name is expected
        // to be the database the app reads, since stored rows show up in its list.
        Realm.init(app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("LOVEDAY").build());
        Realm realm = Realm.getDefaultInstance();
        // createObject works only inside a write transaction, so all rows are created between
        // begin and commit.
        realm.beginTransaction();
        for (int i = 0; i < count; i++) {
            LoveDay day = realm.createObject(LoveDay.class);
            day.setNameTitle("Title " + i);
            day.setAnniversary("Name " + i);
            // Every text carries the row index, so rows can be told apart by title, name or date.
            day.setDate(i + "/1/2024");
            // The query suffix makes each photo URL distinct.
            day.setUrlPhoto(ROSE + "?" + i);
        }
        realm.commitTransaction();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, which would throw
        // here; that is why the looper is idled before rows are read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void start(boolean loveDate) {
        if (loveDate) {
            // Thirty days ago in total, so an entry dated on picked lies 20 days after the love
            // date.
            PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", picked.getTimeInMillis() - TimeUnit.DAYS.toMillis(20));
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.recyclerView);
        // Lets the adapter bind and lay out its rows before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private Dialog openAdd(String title, String name) {
        home.findViewById(R.id.fabButton).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        type(add, R.id.edt_title_name_day, title);
        type(add, R.id.txt_name_day_add_item, name);
        return add;
    }

    private void pickPhoto(Dialog dialog, String uri) {
        tap(dialog, R.id.choose_photo);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // A null uri delivers a null data intent, which the app answers with a no-image toast.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, uri == null ? null : new Intent().setData(Uri.parse(uri)));
    }

    private RealmResults<LoveDay> stored() {
        return Realm.getDefaultInstance().where(LoveDay.class).findAll();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addWithoutLoveDateIsRefused() {
        start(false);
        Dialog add = openAdd("Trip", "Sea");
        pickPhoto(add, ROSE);
        tap(add, R.id.add_new);
        assertEquals("Set your love date first", toast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void addRefusesEachMissingField() {
        start(true);
        Dialog add = openAdd("", "Sea");
        tap(add, R.id.add_new);
        assertEquals("Please enter a title and a name", toast());
        // Without the reset, the previous toast's identical text would satisfy the next assertion
        // even if no new toast appeared.
        ShadowToast.reset();
        type(add, R.id.edt_title_name_day, "Trip");
        type(add, R.id.txt_name_day_add_item, "");
        tap(add, R.id.add_new);
        assertEquals("Please enter a title and a name", toast());
        type(add, R.id.txt_name_day_add_item, "Sea");
        // Title and name are checked first, then the photo; with both texts filled, only the
        // missing photo remains to be refused.
        pickPhoto(add, null);
        assertEquals("Not Seclect Image", toast());
        tap(add, R.id.add_new);
        assertEquals("Please choose a photo", toast());
        // A refused add leaves the dialog open with its fields.
        assertTrue(add.isShowing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void completeEntryIsStoredListedAndKept() throws Exception {
        start(true);
        Dialog add = openAdd("Trip", "Sea");
        pickPhoto(add, ROSE);
        tap(add, R.id.relative_date_day);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker allows nothing before the love date and nothing after now.
        assertEquals(PrefUtils.getLong(app, "com.love.KEY_LONG_DATE_LOVE"), picker.getDatePicker().getMinDate());
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        // Pressing OK hands the updated date to the dialog's date listener.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        tap(add, R.id.add_new);
        assertFalse(add.isShowing());
        // Day and month are not zero-padded, and MONTH is zero-based, hence the +1.
        String date = picked.get(Calendar.DAY_OF_MONTH) + "/" + (picked.get(Calendar.MONTH) + 1) + "/" + picked.get(Calendar.YEAR);
        LoveDay day = stored().get(0);
        // picked is 20 days after the love date, so the stored count is 20, shown as "Days - 20".
        assertEquals(20, day.getDays());
        assertEquals(ROSE, day.getUrlPhoto());
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(0);
        assertEquals("Trip", text(row, R.id.txt_name_day));
        assertEquals(date, text(row, R.id.txt_select_date));
        assertEquals("Days - 20", text(row, R.id.txt_day));
        // The row photo loads through Glide, so this idles until a drawable appears, bounded by
        // 5000.
        assertTrue(TestUtil.idleUntil(() -> ((ImageView) row.findViewById(R.id.image_backgr_item_list)).getDrawable() != null, 5000));
        // A fresh activity reads the entry back from Realm, so it was stored and not just held by
        // the first activity.
        start(true);
        assertEquals("Trip", text(row(0), R.id.txt_name_day));
    }

    @Test
    public void twoEntriesListNewestOnTop() {
        start(true);
        Dialog add = openAdd("Trip", "Sea");
        pickPhoto(add, ROSE);
        tap(add, R.id.add_new);
        add = openAdd("Party", "Home");
        // The first dialog's photo does not carry into the second dialog, so this first attempt is
        // refused.
        tap(add, R.id.add_new);
        assertEquals("Please choose a photo", toast());
        pickPhoto(add, SKY);
        tap(add, R.id.add_new);
        assertEquals("Party", stored().get(1).getNameTitle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Party", text(row(1), R.id.txt_name_day));
        // The newer entry keeps adapter position 1 yet sits above position 0, so the list lays
        // positions out bottom-up and the newest shows on top.
        assertTrue(row(1).getTop() < row(0).getTop());
    }

    private Dialog openDetail(int position) {
        row(position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tapShowsDetail() {
        store(2);
        start(true);
        Dialog detail = openDetail(1);
        assertEquals("Title 1", text(detail, R.id.txt_title_detail_item));
        assertEquals("Name 1", text(detail, R.id.txt_name_day));
        assertEquals("1/1/2024", text(detail, R.id.txt_select_date));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = detail.findViewById(R.id.delete_tiem_list);
        // After layout, the delete button must lie within its parent.
        assertTrue(TestUtil.liesWithin(delete, (View) delete.getParent()));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void editChangesOnlyTheTappedEntrysNameTitleAndPhoto() {
        store(2);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Both rows share the same name and photo, so an edit that found its row by those values
        // would change both; only the tapped row may change.
        for (LoveDay alike : realm.where(LoveDay.class).findAll()) {
            alike.setAnniversary("Sea");
            alike.setUrlPhoto(ROSE);
        }
        realm.commitTransaction();
        start(true);
        Dialog detail = openDetail(1);
        tap(detail, R.id.edit_text);
        // Tapping edit reveals the editable title field.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edt_title_name).getVisibility());
        type(detail, R.id.edt_title_name, "New title");
        type(detail, R.id.edit_name_day, "New name");
        pickPhoto(detail, SKY);
        tap(detail, R.id.edit_true);
        LoveDay day = stored().get(1);
        assertEquals("New title", day.getNameTitle());
        assertEquals("New name", day.getAnniversary());
        assertEquals(SKY, day.getUrlPhoto());
        LoveDay other = stored().get(0);
        assertEquals("Title 0 Sea " + ROSE, other.getNameTitle() + " " + other.getAnniversary() + " " + other.getUrlPhoto());
        // The open detail dialog shows the new name without being reopened.
        assertEquals("New name", text(detail, R.id.txt_name_day));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", text(row(1), R.id.txt_name_day));
    }

    /**
     * Clicks the given button of the latest alert, then idles so the deletion and the list refresh
     * run.
     */
    private void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPressDelete(int button) {
        // Row 0 is the only row left by then; a long press opens a menu whose delete item leads to
        // the confirm alert.
        row(0).performLongClick();
        tap(ShadowDialog.getLatestDialog(), R.id.relative_delete_item);
        confirm(button);
    }

    @Test
    public void deleteFromDetailAndByLongPressAfterConfirm() {
        store(2);
        start(true);
        Dialog detail = openDetail(0);
        tap(detail, R.id.delete_tiem_list);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Confirming from the detail dialog also closes it.
        assertFalse(detail.isShowing());
        assertEquals(1, stored().size());
        assertEquals("Title 1", stored().get(0).getNameTitle());
        assertEquals(1, list.getAdapter().getItemCount());
        // Cancelling keeps the entry.
        longPressDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored().size());
        longPressDelete(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored().isEmpty());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void shareChecksNetworkAndFacebookApp() {
        store(1);
        start(true);
        Dialog detail = openDetail(0);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Removing the mobile network info makes the app see no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        tap(detail, R.id.relative_share);
        assertEquals("NetWork offline", toast());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        tap(detail, R.id.relative_share);
        // With a network but no sharing app installed, the share is refused with a toast.
        assertEquals("Not Application Facebook in System", toast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // With the package installed and INTERNET granted, the share reaches the SDK's share
        // activity, started for result.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        tap(detail, R.id.relative_share);
        assertEquals("com.facebook.FacebookActivity", shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void scrollDownHidesAddButtonAndScrollUpShowsIt() {
        // Twelve rows give the list room to scroll.
        store(12);
        start(true);
        View fab = home.findViewById(R.id.fabButton);
        list.scrollBy(0, 100);
        // A second of idling lets the button's hide finish before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fab.isShown());
        // Scrolling back up, even by part of the distance, shows the button again.
        list.scrollBy(0, -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fab.isShown());
    }
}
