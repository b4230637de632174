/*
 * Tests of the More tab of MainActivity. They cover the notification switch, which subscribes
 * through OneSignal and sets an "accept" tag, the entries that each start an activity, and the
 * About and Contact screens with their title and two ad banners. setUp starts StubServer, binds
 * the radio service and prepares the intent main screens start from. Each moreTab() call starts a
 * new MainActivity, so the switch's checked state must come back from where it was stored, not
 * from a previous activity. oneSignalTags uses reflection to read tags the SDK still holds before
 * sending.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.calmetix.app.activities.AboutActivity;
import com.calmetix.app.activities.BookmarkActivity;
import com.calmetix.app.activities.CategoryListActivity;
import com.calmetix.app.activities.ContactActivity;
import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.ProgramListActivity;
import com.calmetix.app.fragments.MoreFragment;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More tab, and the About and Contact screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Made once in setUp and reused each time moreTab starts a new main screen.
     */
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Bound before any main screen starts.
        Waits.bindRadioService();
        mainIntent = StartTest.splash(new Intent());
    }

    @Test
    public void notificationSwitchSubscribesThroughOneSignalAndComesBackAsLeft() throws Exception {
        // A fresh install starts with notifications off.
        Switch on = (Switch) moreTab().findViewById(R.id.switch_notification);
        assertFalse(on.isChecked());
        on.performClick();
        // The SDK setting and the pending tag both change after the click, so the wait holds until
        // both match.
        Waits.until(() -> subscribed() && "true".equals(oneSignalTags().optString("accept")));

        // A newly started main screen must show the switch as checked, so the choice is read back
        // after the activity that made it is gone.
        Switch again = (Switch) moreTab().findViewById(R.id.switch_notification);
        assertTrue(again.isChecked());
        again.performClick();
        Waits.until(() -> !subscribed() && "false".equals(oneSignalTags().optString("accept")));
        assertFalse(((Switch) moreTab().findViewById(R.id.switch_notification)).isChecked());
    }

    @Test
    public void eachMoreEntryOpensItsScreen() throws Exception {
        View more = moreTab();
        // Parallel arrays: the button at index i must start the activity class at the same index.
        int[] entries = {R.id.btnBookmark, R.id.btnCategory, R.id.btnTVProgram, R.id.btnAbout, R.id.btnContact};
        Class<?>[] screens = {BookmarkActivity.class, CategoryListActivity.class, ProgramListActivity.class,
                AboutActivity.class, ContactActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Clicking only records the start, so the same More view stays usable for every entry.
            more.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), Waits.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aboutAndContactShowTheirTitleAndAdBanners() throws Exception {
        View more = moreTab();
        more.findViewById(R.id.btnAbout).performClick();
        // The activity is built from the exact intent the click started, so any extras it carries
        // reach the screen.
        assertTitleAndBanners(Robolectric.buildActivity(AboutActivity.class, Waits.nextStarted()).setup().get(), "About");
        more.findViewById(R.id.btnContact).performClick();
        assertTitleAndBanners(Robolectric.buildActivity(ContactActivity.class, Waits.nextStarted()).setup().get(), "Contact");
    }

    /**
     * Both the header and footer WebViews must be visible and must have last loaded HTML that
     * refers to the banner image.
     */
    private void assertTitleAndBanners(Activity screen, String title) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        for (int id : new int[]{R.id.img_header_adv, R.id.img_footer_adv}) {
            WebView banner = screen.findViewById(id);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // getLastLoadDataWithBaseURL is Robolectric's record of the last loadDataWithBaseURL
            // call; its data field is the HTML string passed in.
            assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("media/ad-banner.png"));
        }
    }

    /** The More tab of a newly started main screen, reached by tapping its tab. */
    private View moreTab() throws Exception {
        MainActivity main = StartTest.main(mainIntent);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(4).select();
        return Waits.fragment(main, MoreFragment.class).getView();
    }

    private static boolean subscribed() {
        // The user's own subscription setting, which the switch is expected to follow.
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting();
    }

    /** The tags the SDK holds to send to its server (it has no public reader before registering). */
    private static JSONObject oneSignalTags() {
        try {
            // getTags is static, so it is invoked with a null receiver; false is passed for its
            // boolean parameter.
            Method getTags = Class.forName("com.onesignal.OneSignalStateSynchronizer").getDeclaredMethod("getTags", boolean.class);
            getTags.setAccessible(true);
            Object tags = getTags.invoke(null, false);
            // The returned object keeps the JSONObject in a private field named "result".
            Field result = tags.getClass().getDeclaredField("result");
            result.setAccessible(true);
            return (JSONObject) result.get(tags);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test. optString returns "" for an absent key, so
            // the waits above keep looping until the tag is present.
            throw new AssertionError(e);
        }
    }
}
