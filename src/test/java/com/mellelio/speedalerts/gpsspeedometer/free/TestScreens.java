package com.mellelio.speedalerts.gpsspeedometer.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** What the tests do as the device and the user would: fixes, geocoding, time, taps. */
public final class TestScreens {

    private TestScreens() {
    }

    public static Location fix(double lat, double lng, float speedMetresPerSecond) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speedMetresPerSecond);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Every lookup of every Geocoder answers this one address. */
    public static void geocodeTo(String line, String locality) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(locality);
        SharedGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Robolectric's ShadowGeocoder answers per instance, and the app makes a new Geocoder for each
     * lookup: this shadow (robolectric.properties) answers all of them alike.
     */
    @Implements(Geocoder.class)
    public static class SharedGeocoder {
        static List<Address> addresses = Collections.emptyList();
        /** The thread of the latest lookup. */
        public static volatile Thread lookupThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookupThread = Thread.currentThread();
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }

        @Resetter
        public static void reset() {
            addresses = Collections.emptyList();
            lookupThread = null;
        }
    }

    public static void letPass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, for work that a background thread hands back. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A MaterialRippleLayout hands its click listener to its one child, which a tap reaches. */
    public static void tapRipple(View ripple) {
        ((ViewGroup) ripple).getChildAt(0).performClick();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps item index of the popup list (a popup menu's) showing over the activity. */
    public static void tapPopupItem(Activity activity, int index) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windowManager.getViews()) {
            ListView list = root == activity.getWindow().getDecorView() ? null : findList(root);
            if (list != null) {
                list.performItemClick(list.getChildAt(index), index, list.getAdapter().getItemId(index));
                return;
            }
        }
        throw new AssertionError("No popup list is showing");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
