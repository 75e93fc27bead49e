/*
 * Builds the home screen, wires each button to its screen or action, and starts the update check,
 * billing and ads on each creation. The ad steps are nested callbacks: consent loads, the consent
 * dialog is shown, all ads are preloaded and only then is the native ad put in its container. Back
 * opens the exit dialog instead of closing the screen at once.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mellelio.speedalerts.gpsspeedometer.free.UI.languageActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer.SpeedoMeterActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.AppUpdateCheck;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.BillingClassByBilal;
import com.telsavik.smartads.AdManager;

import kotlin.Unit;

/**
 * Home screen and launcher: opens the speedometer, the speed camera detector and the language
 * screen, and starts the update check, the billing restore and the ads.
 */
public class MainActivity extends CustomActivity {

    /**
     * The same placement key is passed to the preload and to the show call, so the native ad
     * loaded ahead is the one shown here.
     */
    static final String NATIVE_PLACEMENT = "MAIN_NATIVE_PLACEMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language must be applied before setContentView, or the layout inflates in the
        // previous locale.
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_main);

        setPremiumButton(R.id.premium_btn);
        findViewById(R.id.speedometer_btn).setOnClickListener(v -> startActivity(new Intent(this, SpeedoMeterActivity.class)));
        findViewById(R.id.speed_camera_btn).setOnClickListener(v -> startActivity(new Intent(this, SpeedCameraDetector_Activity.class)));
        findViewById(R.id.language_btn).setOnClickListener(v -> startActivity(new Intent(this, languageActivity.class)));
        findViewById(R.id.rate_btn).setOnClickListener(v -> showRateUsDialog(this));
        findViewById(R.id.share_btn).setOnClickListener(v -> shareApp(this));
        findViewById(R.id.feedback_btn).setOnClickListener(v -> composeEmail(AppGlobalConstant.EMAIL_ID, AppGlobalConstant.EMAIL_TEMPLATE));
        findViewById(R.id.privacy_btn).setOnClickListener(v -> openUrl(AppGlobalConstant.PRIVACY_POLICY_URL));

        FirebaseEngageEvents.FirebaseEvent("main_screen", this);
        new AppUpdateCheck(this).checkForAppUpdate();
        // Billing first, so AdManager.isPurchased follows the store before the ads load.
        new BillingClassByBilal(this).initalizeBilling(isPurchased -> Unit.INSTANCE);
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        // Each step runs in the callback of the one before it, so nothing is preloaded or shown
        // until consent handling has finished.
        AdManager.loadconsent(this, () -> AdManager.showconsentDialogAndProceed(this,
                () -> AdManager.preloadAllADS(getApplication(), this, NATIVE_PLACEMENT,
                        () -> AdManager.showNativeAd(this, nativeAdContainer, NATIVE_PLACEMENT, true))));
    }

    @Override
    public void onBackPressed() {
        showExitDialog(this);
    }
}
