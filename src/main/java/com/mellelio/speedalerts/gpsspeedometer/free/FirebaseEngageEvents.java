/*
 * Logs a Firebase Analytics event named eventName. Its single parameter, keyed by that same name,
 * holds the current local time as yyyy-MM-dd hh:mm a.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class FirebaseEngageEvents {
   public static FirebaseAnalytics firebaseAnalytics;

    public static void FirebaseEvent(String eventName, Context context){
        // The instance is fetched again on each call and stored in the static field.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(eventName, String.valueOf(DateFormat.format("yyyy-MM-dd hh:mm a", new Date())));
        firebaseAnalytics.logEvent(eventName, params);
    };
}
