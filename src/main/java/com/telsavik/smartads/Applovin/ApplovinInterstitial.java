/*
 * Keeps a single AppLovin MAX interstitial in a static field and shows it on request.
 * preLoadInterstitialAd creates the ad object and starts its load only when none exists; later
 * reloads reuse the same object through loadAd. onHidden carries the caller's continuation from
 * showInterstitialAd to the listener. closed runs it once, whether the ad was hidden or failed to
 * display.
 */
package com.telsavik.smartads.Applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.telsavik.smartads.AdManager;

/**
 * Keeps one AppLovin MAX interstitial loaded and shows it on demand.
 */
public class ApplovinInterstitial {

    private static MaxInterstitialAd interstitialAd;
    /**
     * Set just before showing and cleared by closed before it runs, so a continuation runs at most
     * once.
     */
    private static Runnable onHidden;

    public static void preLoadInterstitialAd(Activity activity, String id) {
        // The ad object is created once, so a second preload does nothing even if the first has
        // not finished loading.
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new MaxInterstitialAd(id, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                closed();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure counts as a close, so the caller's continuation still runs.
                closed();
            }
        });
        interstitialAd.loadAd();
    }

    private static void closed() {
        Runnable runnable = onHidden;
        // Cleared before running, so a continuation that sets up another show keeps its own
        // onHidden.
        onHidden = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Shows the loaded ad and runs runnable once it is hidden; with none ready, runs it at once.
     * With reload, the next ad is loaded after this one.
     */
    public static void showInterstitialAd(Activity activity, String id, boolean reload, boolean showLoading, Runnable runnable) {
        MaxInterstitialAd ad = interstitialAd;
        // When no ad is ready, the caller is not held up: the continuation runs at once.
        if (ad == null || !ad.isReady()) {
            if (reload) {
                preLoadInterstitialAd(activity, id);
            }
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        onHidden = () -> {
            if (reload) {
                // A reload reuses the same ad object instead of creating a new one.
                ad.loadAd();
            }
            if (runnable != null) {
                runnable.run();
            }
        };
        AdManager.showWithLoading(activity, showLoading, ad::showAd);
    }
}
