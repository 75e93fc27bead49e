/*
 * Robolectric tests of the main screen. Each tap is checked by the intent it starts, the rate
 * dialog by its toast and store link, and Back by the exit dialog. JUnit makes a new test instance
 * per test, so each test gets its own freshly set-up activity in main.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.mellelio.speedalerts.gpsspeedometer.free.UI.InAppPurchaseActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.languageActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer.SpeedoMeterActivity;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Clicks the view and takes the next queued started intent, or null if the click started none.
     * Taking it removes it from the queue, so successive taps each see their own intent.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        assertEquals(SpeedoMeterActivity.class.getName(), screenOf(tap(R.id.speedometer_btn)));
        assertEquals(SpeedCameraDetector_Activity.class.getName(), screenOf(tap(R.id.speed_camera_btn)));
        assertEquals(languageActivity.class.getName(), screenOf(tap(R.id.language_btn)));
        assertEquals(InAppPurchaseActivity.class.getName(), screenOf(tap(R.id.premium_btn)));
        // At least one of these taps also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareFeedbackAndPrivacyLeaveForOtherApps() {
        // The share tap starts a chooser, and the send intent it offers is carried in
        // EXTRA_INTENT.
        Intent share = tap(R.id.share_btn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that accepts mailto SENDTO intents, so the feedback intent has an
        // app to resolve to.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        Intent mail = tap(R.id.feedback_btn);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{AppGlobalConstant.EMAIL_ID}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(AppGlobalConstant.EMAIL_TEMPLATE, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent policy = tap(R.id.privacy_btn);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(AppGlobalConstant.PRIVACY_POLICY_URL, policy.getDataString());
    }

    @Test
    public void rateDialogOpensTheStoreFromFourStars() {
        main.findViewById(R.id.rate_btn).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ScaleRatingBar stars = rate.findViewById(R.id.simpleRatingBar);
        stars.setRating(3);
        // At three stars, submitting shows the toast.
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals("Rating Submitted!", ShadowToast.getTextOfLatestToast());
        // Clears the queued intents so the next read sees only what the four-star rating starts.
        shadowOf(main).clearNextStartedActivities();
        // Setting four stars opens the store link by itself, with no submit tap.
        stars.setRating(4);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksAndExitClosesTheApp() {
        // Back shows the exit dialog, and its exit button then finishes main.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_btn).performClick();
        assertTrue(main.isFinishing());
    }
}
