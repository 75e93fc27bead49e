/*
 * Drives the ad flow for two networks, AdMob and AppLovin, from the placements held in Placements.
 * Consent runs first: loadconsent stores the shared consentInformation, and
 * showconsentDialogAndProceed reads it, so it must be called second. preloadAllADS starts both
 * SDKs and preloads each configured ad unit. The show methods then look up a placement by name and
 * pass its ad unit, reload and loading flags to the matching network class. The static isPurchased
 * flag blocks every preload and show path once set.
 */
package com.telsavik.smartads;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.telsavik.smartads.Admob.AdmobBanner;
import com.telsavik.smartads.Admob.AdmobInterstitial;
import com.telsavik.smartads.Admob.AdmobNative;
import com.telsavik.smartads.Admob.AppOpenManager;
import com.telsavik.smartads.Applovin.ApplovinBanner;
import com.telsavik.smartads.Applovin.ApplovinInterstitial;
import com.telsavik.smartads.Applovin.ApplovinNative;

/**
 * Static-only helper; it holds no per-instance state, so every caller shares the consent objects
 * and the purchase flag.
 */
public class AdManager {
    /**
     * When true, preLoads, setAppOpenManager and each show method skip their network call.
     * Interstitial requests still run their runnable, and native containers are hidden.
     */
    public static boolean isPurchased = false;
    public static ConsentForm consentForm;
    /**
     * Set by loadconsent and read by showconsentDialogAndProceed. Calling the latter first
     * dereferences null and throws.
     */
    public static ConsentInformation consentInformation;

    /**
     * Requests a consent info update from the UMP SDK and runs runnable once the request finishes.
     * It runs on success and on failure alike, so the caller always continues.
     */
    public static void loadconsent(final Activity activity, Runnable runnable) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("E9F0298C70C1FDB7E42CA9233B74F822")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();
        // Stored in the static field so the form step can later check form availability, consent
        // status and canRequestAds.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.d("ADMOBGDPR", "onConsentInfoUpdateSuccess\t");
                        runnable.run();
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        Log.d("ADMOBGDPR", "onConsentInfoUpdateFailure\t" + formError.getMessage());
                        // A failed update does not stop the app; it only logs the error message.
                        runnable.run();
                    }
                }
        );

    }

    /**
     * Loads and shows the consent form only when the SDK reports one available and the status is
     * REQUIRED. Every other path runs runnable straight away.
     */
    public static void showconsentDialogAndProceed(Activity activity, Runnable runnable) {
        if (consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(activity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(@NonNull ConsentForm form) {
                            // Kept in a static field so the dismiss callback can reach the form
                            // that was shown.
                            AdManager.consentForm = form;
                            Log.d("ADMOBGDPR", "onConsentFormLoadSuccess\t");
                            //check for consent
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                Log.d("ADMOBGDPR", "consent required\t");
                                //present the consent form if required
                                AdManager.consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError formError) {
                                        //consent flow completed
                                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED
                                                && consentInformation.canRequestAds()) {
                                            //consent has been obtained
                                            Log.d("ADMOBGDPR", "consent obtained\t");
                                            // runnable runs here only if the status became
                                            // OBTAINED and canRequestAds is true. A dismissal with
                                            // any other result just logs.
                                            runnable.run();
                                        }
                                        Log.d("ADMOBGDPR", "onConsentFormDismissed\t");
                                    }

                                });
                            } else {
                                // Status is not REQUIRED (for example already obtained or not
                                // required), so the form is loaded but not shown.
                                Log.d("ADMOBGDPR", "consent not required\t");
                                runnable.run();
                            }
                        }
                    }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(@NonNull FormError formError) {
                            Log.d("ADMOBGDPR", "onConsentFormLoadFailure\t" + formError.getMessage());
                            // A form that fails to load lets the app proceed as if consent were
                            // not needed.
                            runnable.run();
                        }
                    }
            );
        } else {
            // No form is available for this user, so the flow continues without loading one.
            Log.d("ADMOBGDPR", "isConsentFormAvailable else\t");
            runnable.run();
        }
    }

    /**
     * Starts both SDKs, then the app-open manager, then the preloads, one after another in this
     * call. PLACEMENT_NAME picks which network's native preload receives runnable.
     */
    public static void preloadAllADS(Application application, Activity activity, String PLACEMENT_NAME, Runnable runnable) {
        MobileAds.initialize(application);
        AppLovinSdk.initializeSdk(activity);
        setAppOpenManager(application);
        preLoads(activity, runnable, PLACEMENT_NAME);
    }

    /**
     * Builds an AppOpenManager only if the app-open placement exists, is marked for preload, has a
     * non-empty ID and no purchase was made. Otherwise it does nothing.
     */
    public static void setAppOpenManager(Application application) {
        if (Placements.APP_OPEN_ID != null) {
            if (Placements.APP_OPEN_ID.isPRELOAD()) {
                if (Placements.APP_OPEN_ID.getID() != null && !Placements.APP_OPEN_ID.getID().isEmpty()) {
                    if (!isPurchased) {
                        // The instance is not kept here; its constructor receives the application
                        // and the ad unit ID.
                        new AppOpenManager(application, Placements.APP_OPEN_ID.getID());
                    }
                }
            }
        }
    }

    /**
     * Checks each of the six placement slots on its own. A slot is skipped when it is null, not
     * marked PRELOAD, has no ID (except AppLovin interstitial) or the user has purchased.
     */
    public static void preLoads(Activity activity, Runnable runnable, String PLACEMENT_NAME) {

        //Admob
        if (Placements.INTERSTITIAL_ID_ADMOB != null) {
            if (Placements.INTERSTITIAL_ID_ADMOB.getID() != null && Placements.INTERSTITIAL_ID_ADMOB.isPRELOAD()) {
                if (!isPurchased) {
                    AdmobInterstitial.preLoadInterstitialAd(activity, Placements.INTERSTITIAL_ID_ADMOB.getID());
                }
            }
        }
        if (Placements.NATIVE_ID_ADMOB != null) {
            if (Placements.NATIVE_ID_ADMOB.getID() != null && Placements.NATIVE_ID_ADMOB.isPRELOAD()) {
                if (!isPurchased) {
                    // runnable goes to the AdMob native preload only when PLACEMENT_NAME resolves
                    // to a placement whose network equals "admob" ignoring case. For example, a
                    // placement with network "AdMob" gets runnable here, while "applovin" passes
                    // null.
                    AdmobNative.preLoadNativeAd(activity, Placements.NATIVE_ID_ADMOB.getID(), Placements.getPlacementByName(PLACEMENT_NAME) != null && Placements.getPlacementByName(PLACEMENT_NAME).getAD_NETWORK().equalsIgnoreCase("admob") ? runnable : null);
                }
            }
        }
        if (Placements.BANNER_ID_ADMOB != null) {
            if (Placements.BANNER_ID_ADMOB.getID() != null && Placements.BANNER_ID_ADMOB.isPRELOAD()) {
                if (!isPurchased) {
                    AdmobBanner.preLoadBannerAd(activity, Placements.BANNER_ID_ADMOB.getID());
                }
            }
        }


        //Applovin
        if (Placements.INTERSTITIAL_ID_APPLOVIN != null) {
            // Unlike the other slots, this one does not check getID for null before preloading.
            if (Placements.INTERSTITIAL_ID_APPLOVIN.isPRELOAD()) {
                if (!isPurchased) {
                    ApplovinInterstitial.preLoadInterstitialAd(activity, Placements.INTERSTITIAL_ID_APPLOVIN.getID());
                }
            }
        }

        if (Placements.NATIVE_ID_APPLOVIN != null) {
            if (Placements.NATIVE_ID_APPLOVIN.getID() != null && Placements.NATIVE_ID_APPLOVIN.isPRELOAD()) {
                if (!isPurchased) {
                    // Same rule as the AdMob native slot. runnable is passed only when the named
                    // placement's network matches "applovin" ignoring case, so at most one native
                    // preload receives it.
                    ApplovinNative.preLoadNativeAd(activity, Placements.NATIVE_ID_APPLOVIN.getID(), Placements.getPlacementByName(PLACEMENT_NAME) != null && Placements.getPlacementByName(PLACEMENT_NAME).getAD_NETWORK().equalsIgnoreCase("applovin") ? runnable : null);
                }
            }
        }
        if (Placements.BANNER_ID_APPLOVIN != null) {
            if (Placements.BANNER_ID_APPLOVIN.getID() != null && Placements.BANNER_ID_APPLOVIN.isPRELOAD()) {
                if (!isPurchased) {
                    ApplovinBanner.preloadBannerAd(activity, Placements.BANNER_ID_APPLOVIN.getID());
                }
            }
        }
    }

    /**
     * Chooses the interstitial network from the named placement and passes its reload and loading
     * flags to that network's show method. runnable is handed on so the network class can continue
     * the flow.
     */
    public static void showInterstitialAd(Activity activity, String PLACEMENT_NAME, Runnable runnable) {

        Placement placement = Placements.getPlacementByName(PLACEMENT_NAME);

        // Network names match ignoring case, so "ADMOB" and "admob" both pick this branch.
        if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("admob") && Placements.INTERSTITIAL_ID_ADMOB.getID() != null && !isPurchased) {
            AdmobInterstitial.showInterstitialAd(activity, Placements.INTERSTITIAL_ID_ADMOB.getID(), placement.isRELOAD(), placement.isSHOW_LOADING(), runnable);
        } else if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("applovin") && Placements.INTERSTITIAL_ID_APPLOVIN.getID() != null && !isPurchased) {
            ApplovinInterstitial.showInterstitialAd(activity, Placements.INTERSTITIAL_ID_APPLOVIN.getID(), placement.isRELOAD(), placement.isSHOW_LOADING(), runnable);
        } else {
            // Covers an unknown placement, a null or unmatched network, a missing ID, or a
            // purchased state. A null runnable is allowed here.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Shows a native ad in frameLayout one second after the call, using the placement's network
     * and reload flag. If no branch applies, the container is hidden.
     */
    public static void showNativeAd(Activity activity, FrameLayout frameLayout, String PLACEMENT_NAME, boolean SHOW_MEDIA) {

        Placement placement = Placements.getPlacementByName(PLACEMENT_NAME);

        if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("admob") && Placements.NATIVE_ID_ADMOB.getID() != null && !isPurchased) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, usually the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobNative.showNativeAd(activity, frameLayout, Placements.NATIVE_ID_ADMOB.getID(), SHOW_MEDIA, placement.isRELOAD());
                }
            }, 1000);
        } else  if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("applovin") && Placements.NATIVE_ID_APPLOVIN.getID() != null && SHOW_MEDIA && !isPurchased) {
            // The AppLovin branch also needs SHOW_MEDIA to be true. With SHOW_MEDIA false, an
            // "applovin" placement falls through and the container is hidden.
            new Handler().postDelayed(() -> ApplovinNative.showNativeAd(activity, frameLayout, Placements.NATIVE_ID_APPLOVIN.getID(), placement.isRELOAD()), 1000);
        } else {
            // Hiding the container stops an empty native slot from taking up layout space.
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the banner network from the named placement. When nothing matches, or the user has
     * purchased, frameLayout is left untouched rather than hidden.
     */
    public static void showBannerAd(Activity activity, FrameLayout frameLayout, String PLACEMENT_NAME) {

        Placement placement = Placements.getPlacementByName(PLACEMENT_NAME);
        // Only the ID is checked here; the purchase check is nested inside, so a purchased user
        // with a matching placement ends in neither branch.
        if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("admob") && Placements.BANNER_ID_ADMOB.getID() != null) {
            if (!isPurchased) {
                AdmobBanner.showBannerAd(activity, frameLayout, Placements.BANNER_ID_ADMOB.getID(), placement.isRELOAD());
            }
        } else  if (placement != null && placement.getAD_NETWORK() != null && placement.getAD_NETWORK().equalsIgnoreCase("applovin") && Placements.BANNER_ID_APPLOVIN.getID() != null) {
            if (!isPurchased) {
                ApplovinBanner.showBannerAd(activity, frameLayout, Placements.BANNER_ID_APPLOVIN.getID(), placement.isRELOAD());
            }
        }
    }

    /**
     * Runs show, after a one-second "Loading Ad" dialog when showLoading is set.
     */
    public static void showWithLoading(Activity activity, boolean showLoading, Runnable show) {
        // Without the loading flag, show runs right away on the caller's thread, with no delay.
        if (!showLoading) {
            show.run();
            return;
        }
        // The dialog is created on the calling thread, so this branch must run on the UI thread
        // with a live activity.
        ProgressDialog dialog = ProgressDialog.show(activity, "Advertisement!", "Loading Ad");
        // The dialog is dismissed before show runs, so the ad never opens beneath the loading
        // dialog.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismiss();
            show.run();
        }, 1000);
    }

    /**
     * Puts the ad view alone into the container and shows it.
     */
    public static void fill(FrameLayout frameLayout, View adView) {
        // A View can have only one parent, so adView is detached first. Otherwise addView would
        // throw if the view was already shown elsewhere.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clearing first keeps only one ad in the container when fill is called again for a
        // reload.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
