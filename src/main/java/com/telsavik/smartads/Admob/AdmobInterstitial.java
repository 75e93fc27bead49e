package com.telsavik.smartads.Admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telsavik.smartads.AdManager;

/**
 * Keeps one AdMob interstitial loaded and shows it on demand.
 */
public class AdmobInterstitial {

    private static InterstitialAd interstitialAd;
    private static Runnable onClosed;

    public static void preLoadInterstitialAd(Context context, String id) {
        if (interstitialAd != null && (interstitialAd.isLoading() || interstitialAd.isLoaded())) {
            return;
        }
        InterstitialAd ad = new InterstitialAd(context.getApplicationContext());
        ad.setAdUnitId(id);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd = null;
                Runnable runnable = onClosed;
                onClosed = null;
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
        interstitialAd = ad;
    }

    /**
     * Shows the loaded ad and runs runnable once it is closed; with none loaded, runs it at once.
     * With reload, the next ad is loaded after this one.
     */
    public static void showInterstitialAd(Activity activity, String id, boolean reload, boolean showLoading, Runnable runnable) {
        InterstitialAd ad = interstitialAd;
        if (ad == null || !ad.isLoaded()) {
            if (reload) {
                preLoadInterstitialAd(activity, id);
            }
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        onClosed = () -> {
            if (reload) {
                preLoadInterstitialAd(activity, id);
            }
            if (runnable != null) {
                runnable.run();
            }
        };
        AdManager.showWithLoading(activity, showLoading, ad::show);
    }
}
