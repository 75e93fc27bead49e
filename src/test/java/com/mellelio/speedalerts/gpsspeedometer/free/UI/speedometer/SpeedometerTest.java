/*
 * Robolectric tests of the speedometer screen and its trip history, drawn with native graphics.
 * Each test drives SpeedoMeterActivity with taps and location fixes from TestScreens, and moves
 * the clock forward with letPass. It then uses waitUntil to wait for the toast that ends a save,
 * because the save completes only after work off the main thread. Results are checked in two
 * places: the trips DatabaseHandler returns and the rows SpeedoMeterHistoryActivity lists. The
 * asserted counts assume each test starts with an empty history.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer;

import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.fix;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.geocodeTo;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.tapPopupItem;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.tapRipple;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.text;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.letPass;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mellelio.speedalerts.gpsspeedometer.free.CustomActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Models.SpeedHistory;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.TestScreens;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedometerTest {

    /**
     * The handler built on this context reads and seeds the same trip storage the activities
     * write, which every database assertion depends on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler database = new DatabaseHandler(context);

    /**
     * Builds a trip with fixed values. 3725 s shows as "1:02:05", and a distance of 12345 shows as
     * "12.35km", so distance is in metres. The two points are 0.002° of latitude apart. The date
     * argument only labels trips so the search test can tell them apart.
     */
    private static SpeedHistory trip(String start, String end, String date) {
        SpeedHistory trip = new SpeedHistory();
        trip.setDuration(3725);
        trip.setStartLat(40.0);
        trip.setStartLng(-75.0);
        trip.setEndLat(40.002);
        trip.setEndLng(-75.0);
        trip.setMaxSpeed(72.0);
        trip.setAvgSpeed(54.0);
        trip.setDistance(12345);
        trip.setDate(date);
        trip.setStartAddress(start);
        trip.setEndAddress(end);
        return trip;
    }

    @Test
    public void tripIsSavedAsShownAndListedInHistory() throws Exception {
        // Arranges the geocoder answer that is later checked as the saved start address.
        geocodeTo("12 Main St, Springfield", "Springfield");
        SpeedoMeterActivity screen = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        View startStop = screen.findViewById(R.id.start_btn);
        tapRipple(startStop);
        // While a trip runs, the start/stop label switches to the stop_trip string.
        assertEquals(screen.getString(R.string.stop_trip), text(screen.getWindow().getDecorView(), R.id.start_stop));
        // The expected values fit reading the third argument as a speed in m/s. The top speed of
        // 20 gives 72.0 km/h, the mean of 10, 20 and 15 gives 54.0, and the last fix of 15 also
        // gives 54.0.
        screen.onLocationChanged(fix(40.0, -75.0, 10f));
        // Each second passed here adds to the trip clock, so the saved duration is at least 3.
        letPass(Duration.ofSeconds(1));
        screen.onLocationChanged(fix(40.001, -75.0, 20f));
        letPass(Duration.ofSeconds(1));
        screen.onLocationChanged(fix(40.002, -75.0, 15f));
        letPass(Duration.ofSeconds(1));
        View shown = screen.getWindow().getDecorView();
        String distance = text(shown, R.id.distance);
        // 0.002° of latitude is about 222 m, shown as 0.22 km.
        assertEquals("0.22", distance);
        assertEquals("72.0", text(shown, R.id.max_speed));
        assertEquals("54.0", text(shown, R.id.avg_speed));
        assertEquals("54.0", text(shown, R.id.digital_speed));

        // The second tap stops the trip and starts the save.
        tapRipple(startStop);
        letPass(Duration.ofSeconds(1));
        // Read after the stop, so it must match the duration the save formats.
        String time = text(shown, R.id.time);
        letPass(Duration.ofMillis(500));
        // The toast comes only once the background address lookup and the save are done.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The addresses are looked up off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), TestScreens.SharedGeocoder.lookupThread);
        List<SpeedHistory> trips = database.getSpeedHistory();
        assertEquals(1, trips.size());
        SpeedHistory saved = trips.get(0);
        // The stored metres, reformatted, must equal the screen text exactly, so the screen and
        // the history share one formatter.
        assertEquals(distance, CustomActivity.getFormattedDistance(saved.getDistance()));
        assertEquals(72.0, saved.getMaxSpeed(), 1e-9);
        assertEquals(54.0, saved.getAvgSpeed(), 1e-9);
        assertEquals(time, CustomActivity.getFormattedTime(saved.getDuration()));
        assertTrue(saved.getDuration() >= 3);
        assertEquals("12 Main St, Springfield", saved.getStartAddress());
        // The toast text is compared as a literal, not through a string resource.
        assertEquals("Saved in History", ShadowToast.getTextOfLatestToast());

        SpeedoMeterHistoryActivity history = Robolectric.buildActivity(SpeedoMeterHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(time, text(row, R.id.duration));
        // History rows add units to the same figures: "km" for distance and "km/h" for speed.
        assertEquals(distance + "km", text(row, R.id.distance));
        assertEquals("72.0km/h", text(row, R.id.max_speed));
        // With at least one row, the empty-history image is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.no_history).getVisibility());
    }

    @Test
    public void tripWithoutDistanceSavesNothing() throws Exception {
        SpeedoMeterActivity screen = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        tapRipple(screen.findViewById(R.id.start_btn));
        // A single fix covers no distance, so stopping must refuse to save.
        screen.onLocationChanged(fix(40.0, -75.0, 5f));
        tapRipple(screen.findViewById(R.id.start_btn));
        letPass(Duration.ofMillis(1500));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal is reported through the same toast channel that a successful save uses.
        assertEquals("Distance is too short !", ShadowToast.getTextOfLatestToast());
        assertTrue(database.getSpeedHistory().isEmpty());
    }

    @Test
    public void refreshDuringATripSavesItAndClearsTheScreen() throws Exception {
        SpeedoMeterActivity screen = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        tapRipple(screen.findViewById(R.id.start_btn));
        // Two fixes 0.001° apart are about 111 m, enough for the save that the refresh triggers.
        screen.onLocationChanged(fix(40.0, -75.0, 10f));
        screen.onLocationChanged(fix(40.001, -75.0, 10f));
        screen.findViewById(R.id.refresh_btn).performClick();
        // The screen resets to "0.00" at once, while the save of the interrupted trip finishes
        // later.
        assertEquals("0.00", text(screen.getWindow().getDecorView(), R.id.distance));
        letPass(Duration.ofMillis(1500));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved in History", ShadowToast.getTextOfLatestToast());
        assertEquals(1, database.getSpeedHistory().size());
    }

    @Test
    public void closedScreenStopsItsClock() {
        ActivityController<SpeedoMeterActivity> controller = Robolectric.buildActivity(SpeedoMeterActivity.class).setup();
        tapRipple(controller.get().findViewById(R.id.start_btn));
        // Destroying the activity must stop the trip clock. The time is read after destroy and
        // must not change over the next three seconds.
        controller.pause().stop().destroy();
        View shown = controller.get().getWindow().getDecorView();
        String time = text(shown, R.id.time);
        letPass(Duration.ofSeconds(3));
        assertEquals(time, text(shown, R.id.time));
    }

    @Test
    public void historyRowOpensTheRouteSharesAndDeletes() throws Exception {
        database.addSpeedHistory(trip("12 Main St", "9 Elm Rd", "17-Dec-2026-10:00"));
        SpeedoMeterHistoryActivity history = Robolectric.buildActivity(SpeedoMeterHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        View row = list.getChildAt(0);
        assertEquals("1:02:05", text(row, R.id.duration));
        assertEquals("12.35km", text(row, R.id.distance));

        tapRipple(row.findViewById(R.id.map_btn));
        // The map button starts a chooser, so the route intent is inside EXTRA_INTENT. Its saddr
        // and daddr are the trip's start and end coordinates.
        Intent route = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=40.0,-75.0&daddr=40.002,-75.0", route.getDataString());

        row.findViewById(R.id.more_historyBtn).performClick();
        // Popup item 1 shares and item 0 deletes, as the intents and dialog that follow show.
        tapPopupItem(history, 1);
        Intent share = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI whose authority is the package name, with a read
        // grant for the receiver.
        assertEquals(context.getPackageName(), image.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = new FileInputStream(context.getExternalFilesDir("temp") + "/History.jpg")) {
            // FF D8 is the JPEG start-of-image marker, so the written file is a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        row.findViewById(R.id.more_historyBtn).performClick();
        tapPopupItem(history, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the adapter sees the deletion.
        letPass(Duration.ZERO);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(database.getSpeedHistory().isEmpty());
    }

    @Test
    public void searchFindsATripByPartOfEitherAddress() {
        database.addSpeedHistory(trip("12 Main St", "9 Elm Rd", "first"));
        database.addSpeedHistory(trip("4 Oak Ave", "7 Pine Ct", "second"));
        // Matches part of the start address ("Main" in "12 Main St"). "Pine" matches only the end
        // address of the second trip.
        List<SpeedHistory> byStart = database.searchSpeedHistory("Main");
        assertEquals(1, byStart.size());
        assertEquals("first", byStart.get(0).getDate());
        assertEquals("second", database.searchSpeedHistory("Pine").get(0).getDate());
        assertTrue(database.searchSpeedHistory("Birch").isEmpty());
    }

    @Test
    public void emptyHistoryShowsTheEmptyImage() {
        SpeedoMeterHistoryActivity history = Robolectric.buildActivity(SpeedoMeterHistoryActivity.class).setup().get();
        // Without rows, the empty-history image shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_history).getVisibility());
    }
}
