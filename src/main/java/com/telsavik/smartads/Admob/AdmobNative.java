/*
 * Holds at most one AdMob native ad in a static slot, and the loading flag keeps a single request
 * in flight. preLoadNativeAd fills the slot. showNativeAd takes the ad out, optionally starts the
 * next load, then builds a vertical view in code (headline, body, optional media, button) and puts
 * it in the container. Each loaded ad is therefore shown once.
 */
package com.telsavik.smartads.Admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telsavik.smartads.AdManager;

/**
 * Keeps one AdMob native ad loaded and shows it in a container.
 */
public class AdmobNative {

    /**
     * Shared by every screen; the load callback sets it and showNativeAd clears it.
     */
    private static UnifiedNativeAd nativeAd;
    /**
     * True while a request is out; cleared on success and on failure, so a later preload can try
     * again.
     */
    private static boolean loading;

    /** onLoaded, if given, runs once an ad is loaded. */
    public static void preLoadNativeAd(Context context, String id, Runnable onLoaded) {
        // A call made while a request is pending or an ad is waiting returns at once, and its
        // onLoaded never runs.
        if (loading || nativeAd != null) {
            return;
        }
        loading = true;
        new AdLoader.Builder(context.getApplicationContext(), id)
                .forUnifiedNativeAd(ad -> {
                    loading = false;
                    nativeAd = ad;
                    // Only the onLoaded of the call that started this request runs here.
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loading = false;
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the container with the loaded ad, or hides it when none is loaded. With reload, the
     * next ad is loaded.
     */
    public static void showNativeAd(Activity activity, FrameLayout frameLayout, String id, boolean showMedia, boolean reload) {
        UnifiedNativeAd ad = nativeAd;
        // Emptying the slot before the reload lets preLoadNativeAd pass its guard and fetch a
        // fresh ad.
        nativeAd = null;
        if (reload) {
            preLoadNativeAd(activity, id, null);
        }
        if (ad == null) {
            // With no ad loaded, the container collapses instead of leaving empty space.
            frameLayout.setVisibility(View.GONE);
            return;
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Each child is registered with the ad view as its headline, body, media or call to
        // action. setNativeAd, called last, binds the ad to those registered views.
        adView.setHeadlineView(addText(content, ad.getHeadline()));
        adView.setBodyView(addText(content, ad.getBody()));
        if (showMedia) {
            MediaView media = new MediaView(activity);
            content.addView(media);
            adView.setMediaView(media);
        }
        Button action = new Button(activity);
        action.setText(ad.getCallToAction());
        content.addView(action);
        adView.setCallToActionView(action);
        adView.addView(content);
        adView.setNativeAd(ad);
        AdManager.fill(frameLayout, adView);
    }

    private static TextView addText(LinearLayout content, String text) {
        TextView view = new TextView(content.getContext());
        view.setText(text);
        content.addView(view);
        return view;
    }
}
