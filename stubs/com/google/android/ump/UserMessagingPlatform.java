/*
 * Plain stand-in for the User Messaging Platform (see ConsentDebugSettings). There is no consent
 * service here: every request answers that consent is not required, and no form is available.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    /**
     * Each call returns a new object whose status starts at UNKNOWN, so an update is seen only
     * through that object. UMP keeps one consent state for the app.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            private int status = ConsentStatus.UNKNOWN;

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                status = ConsentStatus.NOT_REQUIRED;
                // The success listener runs at once, inside this call, whereas UMP answers after
                // its request completes.
                onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }

            @Override
            public int getConsentStatus() {
                return status;
            }

            @Override
            public boolean canRequestAds() {
                return status != ConsentStatus.UNKNOWN;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        onFailure.onConsentFormLoadFailure(new FormError("No consent form is available."));
    }
}
