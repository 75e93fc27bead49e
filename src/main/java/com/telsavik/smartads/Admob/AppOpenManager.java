/*
 * Shows an AdMob app-open ad when the app comes back to the foreground. It registers for every
 * activity's lifecycle and counts started activities. The ad shows only when that count goes from
 * zero to one, so moving between screens inside the app shows nothing. One ad is cached: showing
 * uses it up and closing it loads the next, while loading and showing keep requests and displays
 * from overlapping.
 */
package com.telsavik.smartads.Admob;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.telsavik.smartads.AdManager;

/**
 * Keeps an AdMob app-open ad loaded and shows it full screen whenever the app comes to the
 * foreground, that is when its first activity starts.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final String id;
    private AppOpenAd appOpenAd;
    private boolean loading;
    private boolean showing;
    private Activity currentActivity;
    /**
     * Activities started minus those stopped; zero means the app is in the background.
     */
    private int startedActivities;

    public AppOpenManager(Application application, String id) {
        this.application = application;
        this.id = id;
        application.registerActivityLifecycleCallbacks(this);
        // Loading begins at once so an ad has time to arrive before the app next enters the
        // foreground.
        load();
    }

    private void load() {
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, id, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        loading = false;
                    }
                });
    }

    private void showIfAvailable() {
        // Every reason not to show, a premium user included, falls back to load so an ad is ready
        // for next time; load itself skips when an ad is cached or pending.
        if (showing || appOpenAd == null || currentActivity == null || AdManager.isPurchased) {
            load();
            return;
        }
        // A full-screen dialog over the current activity hosts the ad, so no separate activity is
        // needed.
        Dialog dialog = new Dialog(currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        AppOpenAdView adView = new AppOpenAdView(currentActivity);
        adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
            @Override
            public void onAppOpenAdClosed() {
                dialog.dismiss();
                showing = false;
                load();
            }
        });
        adView.setAppOpenAd(appOpenAd);
        // The cached ad is cleared as soon as it is handed to the view, so it cannot be shown
        // twice; the next one loads when this one closes.
        appOpenAd = null;
        dialog.setContentView(adView);
        showing = true;
        dialog.show();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The post-increment tests the count from before this start, so only the step from zero
        // shows an ad. Example: A starts (0 to 1, ad), A opens B and B starts (1 to 2, no ad),
        // then A stops (2 to 1).
        if (startedActivities++ == 0) {
            showIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps the reference on the visible activity, which the dialog uses as its host.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity is cleared, so a destroyed activity is not kept as the
        // dialog's host.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
