/*
 * Robolectric tests for the language picker, the premium screen, the Back buttons of the
 * speedometer and detector screens, the consent chain and native ad containers. Each test builds
 * its activities with setup(). Where a step posts work to the main looper, letPass runs that work
 * before views or stored values are checked. Several checks read the shared AdManager statics, so
 * they pin the state a plain test device gives: consent not required, nothing purchased and no ad
 * loaded.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.letPass;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ump.ConsentInformation;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.InAppPurchaseActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.languageActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer.SpeedoMeterActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.AppLangAdapter;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.BillingClassByBilal;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.PrefManager;
import com.telsavik.smartads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanguagePremiumAdsTest {

    /**
     * Reads which drawable resource the row's checkbox image was created from, so switch states
     * compare as resource ids such as ic_swtch_on and ic_swtch_off.
     */
    private static int imageOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedLanguageIsSavedAndTheAppComesBackInIt() {
        languageActivity screen = Robolectric.buildActivity(languageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lang_list);
        // The first list row is French, and picking it turns the default row's switch off.
        list.getChildAt(0).performClick();
        assertEquals(R.drawable.ic_swtch_off, imageOf(screen.findViewById(R.id.default_lang)));
        // Done saves the code and starts MainActivity. Building that restart intent and finding
        // the French label on the speedometer button shows the saved code is applied when the app
        // starts again.
        screen.findViewById(R.id.done_btn).performClick();

        assertEquals("fr", new PrefManager(screen).getLANGCODE());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Compteur de vitesse", text(main.getWindow().getDecorView(), R.id.speedometer_btn));
    }

    @Test
    public void defaultRowClearsAListPick() {
        languageActivity screen = Robolectric.buildActivity(languageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lang_list);
        list.getChildAt(1).performClick();
        AppLangAdapter adapter = (AppLangAdapter) list.getAdapter();
        // The second row is Spanish, and the adapter holds the selection the rows are drawn from.
        assertEquals("es", adapter.getSelectedLang().langCode);

        View defaultRow = screen.findViewById(R.id.default_lang);
        defaultRow.findViewById(R.id.checkbox).performClick();
        // Runs whatever the tap posted to the main looper before the selection is read back as
        // English and the two switches are seen to swap.
        letPass(Duration.ZERO);
        assertEquals("en", adapter.getSelectedLang().langCode);
        assertEquals(R.drawable.ic_swtch_on, imageOf(defaultRow));
        assertEquals(R.drawable.ic_swtch_off, imageOf(list.getChildAt(1)));
    }

    @Test
    public void premiumScreenAnswersUnpaidAndBuyReachesTheStore() {
        // Clearing the purchase callback first means the non-null check after Buy can only pass if
        // the tap set a new one.
        BillingClassByBilal.Companion.setPurchaseCallBack(null);
        InAppPurchaseActivity screen = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        letPass(Duration.ZERO);
        View shown = screen.getWindow().getDecorView();
        assertEquals(screen.getString(R.string.free_user), text(shown, R.id.premium_status));

        screen.findViewById(R.id.buy_btn).performClick();
        letPass(Duration.ZERO);
        assertNotNull(BillingClassByBilal.Companion.getPurchaseCallBack());
        // A purchase flow is started but none completes here, so the app stays unpaid and the
        // status still reads free user.
        assertFalse(AdManager.isPurchased);
        assertEquals(screen.getString(R.string.free_user), text(shown, R.id.premium_status));
    }

    @Test
    public void backFromSpeedometerAndDetectorClosesWhenNoAdIsLoaded() {
        SpeedoMeterActivity speedometer = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        // With no interstitial loaded, Back finishes each screen within the click itself.
        speedometer.findViewById(R.id.back_btn).performClick();
        assertTrue(speedometer.isFinishing());
        SpeedCameraDetector_Activity detector = Robolectric.buildActivity(SpeedCameraDetector_Activity.class).setup().get();
        detector.findViewById(R.id.back_btn).performClick();
        assertTrue(detector.isFinishing());
    }

    @Test
    public void consentChainReachesThePreload() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After main's setup, the shared consent information reports NOT_REQUIRED.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, AdManager.consentInformation.getConsentStatus());
        // A one-element array lets the lambda record that the final step ran.
        boolean[] proceeded = {false};
        AdManager.loadconsent(main, () -> AdManager.showconsentDialogAndProceed(main, () -> proceeded[0] = true));
        // There is no looper idle in between, so both consent steps must call on within the calls
        // themselves.
        assertTrue(proceeded[0]);
    }

    @Test
    public void nativeAdHidesItsContainerWhenNoAdCanBeShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = main.findViewById(R.id.native_ad_container);
        AdManager.showNativeAd(main, container, MainActivity.NATIVE_PLACEMENT, true);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container stays visible while a load is pending, then is hidden once a second has
        // passed with no ad to show.
        letPass(Duration.ofSeconds(1));
        assertEquals(View.GONE, container.getVisibility());

        FrameLayout unknown = new FrameLayout(main);
        // A name missing from Placements gets a null Placement, and the container is hidden at
        // once.
        AdManager.showNativeAd(main, unknown, "NO_SUCH_PLACEMENT", true);
        assertEquals(View.GONE, unknown.getVisibility());
    }
}
