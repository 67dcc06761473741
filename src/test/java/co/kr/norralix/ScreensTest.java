/*
 * Drives the app's screens under Robolectric from a fresh start made by AppHarness, which holds
 * the main activity, the popup now showing and the simulated controller, and is closed after each
 * test. The tests cover the login gate, both on launch and in the main screen's popup, the
 * four-page manual, the debug byte list, and the order in which back dismisses popups before the
 * quit dialog. Several steps call AppHarness.idle before checking, as the asserted changes only
 * appear after it.
 */
package co.kr.norralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, manual, debug list and back, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final AppHarness harness = new AppHarness();

    @After
    public void close() {
        // @After runs whether the test passed or failed, so the harness is closed either way.
        harness.close();
    }

    private boolean loggedIn() {
        // Reads the login flag straight from default shared preferences; an unset flag counts as
        // not logged in.
        return PreferenceManager.getDefaultSharedPreferences(harness.app).getBoolean(MainActivity.PREF_LOGIN_OK, false);
    }

    private static PopupWindow loginPopup(MainActivity main) throws Exception {
        // showLoginPopup and the loginPopup field are private and are reached by reflection, so
        // renaming either breaks these tests at run time rather than at compile time.
        Method show = MainActivity.class.getDeclaredMethod("showLoginPopup");
        show.setAccessible(true);
        show.invoke(main);
        Field popup = MainActivity.class.getDeclaredField("loginPopup");
        popup.setAccessible(true);
        return (PopupWindow) popup.get(main);
    }

    @Test
    public void theLauncherOpensTheLoginScreenWhileNotLoggedIn() throws Exception {
        // With false as the second argument no login is stored, so the launcher must forward to
        // the login screen.
        MainActivity main = harness.start(AppHarness.coolingState(), false);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_NO_HISTORY keeps the login screen off the back stack once the user leaves
        // it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void theLoginScreenStoresTheFlagOnTheRightPasswordOnly() throws Exception {
        MainActivity main = harness.start(AppHarness.coolingState(), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText password = login.findViewById(R.id.edit_password);

        // A wrong password shows the mismatch toast, keeps the screen open and stores no flag.
        password.setText("password");
        login.findViewById(R.id.button_ok).performClick();
        assertEquals(login.getString(R.string.error_mismatch_password), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());

        // The accepted password finishes the login screen and stores the flag.
        password.setText("PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.button_ok).performClick();
        assertTrue(login.isFinishing());
        assertTrue(loggedIn());
        // Pausing and resuming the main screen stands for returning to it; with the flag stored it
        // must not start the login screen again and shows the device-list popup instead.
        harness.main.pause().resume();
        AppHarness.idle(600);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(harness.popup().isShowing());
        assertTrue(harness.popup().getContentView().findViewById(R.id.list_device) != null);
    }

    @Test
    public void theMainScreensLoginPopupChecksTheSameWay() throws Exception {
        MainActivity main = harness.start(AppHarness.coolingState(), false);
        PopupWindow popup = loginPopup(main);
        EditText password = popup.getContentView().findViewById(R.id.edit_password);

        password.setText("wrong");
        popup.getContentView().findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.error_mismatch_password), ShadowToast.getTextOfLatestToast());
        // On a mismatch the popup stays up so the user can retry.
        assertTrue(popup.isShowing());

        password.setText("PASSWORD_PLACEHOLDER");
        popup.getContentView().findViewById(R.id.button_ok).performClick();
        // The right password closes only the popup; the main screen stays and opens the device
        // list next.
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(loggedIn());
        assertTrue(harness.popup().getContentView().findViewById(R.id.list_device) != null);
    }

    @Test
    public void theManualShowsFourPagesWithTheirTitlesAndImages() throws Exception {
        MainActivity main = harness.start(AppHarness.coolingState(), true);
        main.findViewById(R.id.text_manual).performClick();
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager2 pager = manual.findViewById(R.id.mypager);
        TabLayout tabs = manual.findViewById(R.id.indicator_layout);
        // The pager and its tab indicator must agree on four pages; the tabs carry no text, only
        // position.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(4, tabs.getTabCount());

        int[] titles = {R.string.manual_page1_title, R.string.manual_page2_title, R.string.manual_page3_title, R.string.manual_page4_title};
        int[] images = {R.drawable.norralix1_manual_page1, R.drawable.norralix1_manual_page2, R.drawable.norralix1_manual_page3, R.drawable.norralix1_manual_page4};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            AppHarness.idle(100);
            assertNull(tabs.getTabAt(page).getText());
            // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which
            // here equals the position, so the page is found once it has been made current.
            Fragment fragment = manual.getSupportFragmentManager().findFragmentByTag("f" + page);
            assertEquals(manual.getString(titles[page]), ((TextView) fragment.getView().findViewById(R.id.manual_title)).getText().toString());
            ImageView image = fragment.getView().findViewById(R.id.manual_image);
            // The image is checked by the resource it was created from, not by its pixels.
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        manual.findViewById(R.id.back_button).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void theDebugListShowsFramesSentAndReceived() throws Exception {
        MainActivity main = harness.connect(AppHarness.coolingState());
        ListView list = main.findViewById(R.id.debug_lv);
        DebugListViewAdapter rows = (DebugListViewAdapter) list.getAdapter();
        // The list has 80 rows, as many as the four 20-byte parts; row 0 stays empty until a frame
        // has been sent.
        assertEquals(80, rows.getCount());
        assertEquals("4", rows.getItem(40).getValue1());
        assertEquals("3", rows.getItem(40).getValue2());
        assertEquals("", rows.getItem(0).getValue1());

        main.findViewById(R.id.check_power).performClick();
        AppHarness.idle(1000);
        // Toggling power sends a frame, after which row 0 shows the part-one header 0x11 as the
        // decimal string 17.
        assertEquals(String.valueOf(0x11), rows.getItem(0).getValue1());

        // The debug button toggles the list between visible and gone.
        main.findViewById(R.id.debug_btn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        AppHarness.idle(100);
        assertEquals("connected: DISCONNECTED, action: DISCONNECTED", ((TextView) main.findViewById(R.id.text_status)).getText().toString());
        main.findViewById(R.id.debug_btn).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void backClosesThePopupsInTurnThenAsksBeforeQuitting() throws Exception {
        MainActivity main = harness.connect(AppHarness.coolingState());
        // Both popups are opened; back closes the device list first even though the notice opened
        // after it, and only then the notice.
        main.findViewById(R.id.text_device_list).performClick();
        PopupWindow deviceList = harness.popup();
        main.findViewById(R.id.button_notice).performClick();
        PopupWindow notice = harness.popup();
        assertTrue(deviceList.isShowing() && notice.isShowing());

        main.onBackPressed();
        assertFalse(deviceList.isShowing());
        assertTrue(notice.isShowing());
        main.onBackPressed();
        assertFalse(notice.isShowing());

        // With no popup left, back asks before quitting: the negative button keeps the screen
        // open, the positive one finishes it.
        main.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(10);
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFirstClosesTheLoginPopupWhichClosesTheScreen() throws Exception {
        MainActivity main = harness.start(AppHarness.coolingState(), false);
        PopupWindow login = loginPopup(main);
        // Back on the login popup both closes it and finishes the main screen.
        main.onBackPressed();
        assertFalse(login.isShowing());
        assertTrue(main.isFinishing());
    }
}
