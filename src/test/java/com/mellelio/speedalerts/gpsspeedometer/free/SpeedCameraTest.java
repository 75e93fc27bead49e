/*
 * Robolectric tests of the speed camera detector and its helper screens: loading a city's radars
 * onto the map, alerts while approaching a radar, the voice setting, the location permission
 * request, adding and listing radars, and the alert sound screen. Every test starts with location
 * granted and a GPS last-known fix at 48.0, 2.0. geocodeTo sets the one address every Geocoder
 * lookup returns, and the detector then shows only that city's radars. Radars are seeded into and
 * read back from the RadarInfo collection by radarCity.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.fix;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.geocodeTo;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.letPass;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.text;
import static com.mellelio.speedalerts.gpsspeedometer.free.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedCameraTest {

    /**
     * This is the application context the activities share, so the notifications, channels and
     * preferences they set can be read here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * FirebaseFirestore.getInstance() returns the default instance, so the test seeds and reads
     * the same store the app uses.
     */
    private final FirebaseFirestore store = FirebaseFirestore.getInstance();

    @Before
    public void deviceWithLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Speed 0 at 48.0, 2.0 is the position the location picker test expects to get back.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.0, 2.0, 0f));
        // Every raw sound plays as a 300 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * The add call is not waited on. The detector test waits for the markers instead.
     */
    private void addRadar(String type, String city, double lat, double lng) {
        RadarInfo radar = new RadarInfo();
        radar.setRadarType(type);
        radar.setRadarDescription(type + " in " + city);
        radar.setRadarCity(city);
        radar.setRadarStatus("UnVerified");
        radar.setRadarLatitude(lat);
        radar.setRadarLongitude(lng);
        store.collection("RadarInfo").add(radar);
    }

    private List<QueryDocumentSnapshot> radarsOf(String city) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        // getResult() is read straight away, so this relies on the query task being complete when
        // get() returns. getResult() throws otherwise.
        store.collection("RadarInfo").whereEqualTo("radarCity", city).get().getResult().forEach(found::add);
        return found;
    }

    /**
     * getMapAsync hands over the map through the main looper, so the looper runs once before the
     * map is read. The result is null if the map was not ready by then.
     */
    private static MapboxMap mapOf(Activity screen, int mapViewId) {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(mapViewId)).getMapAsync(m -> map[0] = m);
        letPass(Duration.ZERO);
        return map[0];
    }

    /**
     * Fails unless exactly one notification is posted, so every caller also checks that no other
     * alert was added.
     */
    private Notification onlyNotification() {
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * Builds the android.resource URI from the package name and a raw resource id, which is the
     * form the channel sounds are compared in.
     */
    private Uri sound(int id) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }

    @Test
    public void loadsTheCityRadarsAndAlertsOncePerApproach() throws Exception {
        // Only the Testville radars should reach the map. The Otherville one is nearer the fix but
        // in another city.
        geocodeTo("1 Rue de Test, Testville", "Testville");
        addRadar("Speed Camera", "Testville", 48.0002, 2.0);
        addRadar("Red Light Camera", "Testville", 48.01, 2.0);
        addRadar("Accident Spot", "Otherville", 48.0001, 2.0);
        // Mode 1 is the male voice: the voice dialog test stores 1 for Male Mode.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mode_selected", 1).commit();

        SpeedCameraDetector_Activity detector = Robolectric.buildActivity(SpeedCameraDetector_Activity.class).setup().get();
        MapboxMap map = mapOf(detector, R.id.speedCameraMapview);
        // The radars are handed back to the main looper from other work, so the test polls until
        // both markers are there.
        waitUntil(() -> map.getMarkers().size() == 2);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Each title is the type, a blank line, then the description, in the order the radars were
        // added.
        assertEquals(List.of("Speed Camera\n\nSpeed Camera in Testville", "Red Light Camera\n\nRed Light Camera in Testville"), titles);
        assertFalse(detector.loadingDialog.isShowing());

        // 25 m/s times 3.6 gives the 90.0 km/h the speed text shows. The Speed Camera 0.0002°
        // north is about 22 m away, so one alert is posted on the male channel. The Red Light
        // Camera at 48.01 is over a kilometre off.
        detector.onLocationChanged(fix(48.0, 2.0, 25f));
        assertEquals("90.0", text(detector.getWindow().getDecorView(), R.id.speed_text_view));
        Notification alert = onlyNotification();
        assertEquals("male_speed", alert.getChannelId());
        assertEquals(sound(2131820549), context.getSystemService(NotificationManager.class).getNotificationChannel("male_speed").getSound());

        // Still about 11 m from the camera, the same notification remains, so the approach raises
        // no second alert.
        detector.onLocationChanged(fix(48.0001, 2.0, 25f));
        assertSame(alert, onlyNotification());

        // About 530 m north of the camera counts as having left it, so coming back to 48.0 alerts
        // again with a new notification.
        detector.onLocationChanged(fix(48.005, 2.0, 25f));
        detector.onLocationChanged(fix(48.0, 2.0, 25f));
        assertNotSame(alert, onlyNotification());
    }

    @Test
    public void voiceDialogStoresTheChosenVoice() {
        SpeedCameraDetector_Activity detector = Robolectric.buildActivity(SpeedCameraDetector_Activity.class).setup().get();
        // The sound controls dialog leads to the voice dialog, which is the latest dialog after
        // each tap.
        detector.findViewById(R.id.fab_soundControls).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice).performClick();
        Dialog voices = ShadowDialog.getLatestDialog();
        voices.findViewById(R.id.male).performClick();
        // OK with Male chosen shows the mode in a toast, stores 1 under mode_selected in the
        // default preferences and closes the dialog.
        voices.findViewById(R.id.tv_oksound).performClick();
        assertEquals("Male Mode", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("mode_selected", 0));
        assertFalse(voices.isShowing());

        detector.findViewById(R.id.fab_soundControls).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice).performClick();
        voices = ShadowDialog.getLatestDialog();
        ((RadioGroup) voices.findViewById(R.id.radioGroup)).clearCheck();
        // With every radio button cleared, OK shows a toast saying no voice is selected.
        voices.findViewById(R.id.tv_oksound).performClick();
        assertEquals("No voice has been selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationPermissionTheDialogAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without the permissions, the detector shows a dialog first. Its allow button makes the
        // request with the GPS request code, listing fine location first.
        SpeedCameraDetector_Activity detector = Robolectric.buildActivity(SpeedCameraDetector_Activity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detector).getLastRequestedPermission();
        assertEquals(CustomActivity.GPS_PERMISSIONS_RESULT, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void addRadarStoresAnUnverifiedRadarAndReturnsToTheDetector() {
        Intent intent = new Intent(context, AddRadarActivity.class).putExtra("city", "Addtown")
                .putExtra("address", "5 High St").putExtra("lat", 51.5).putExtra("lng", -0.1);
        AddRadarActivity screen = Robolectric.buildActivity(AddRadarActivity.class, intent).setup().get();
        // Runs the work the setup posted, after which the address from the extras is shown.
        letPass(Duration.ZERO);
        assertEquals("5 High St", text(screen.getWindow().getDecorView(), R.id.user_Address));
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Fixed camera");
        // The radar type is never chosen, yet it is stored as Speed Camera.
        screen.findViewById(R.id.addRadar_btn).performClick();
        letPass(Duration.ZERO);

        assertEquals("Radar Added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(SpeedCameraDetector_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        List<QueryDocumentSnapshot> stored = radarsOf("Addtown");
        assertEquals(1, stored.size());
        RadarInfo radar = stored.get(0).toObject(RadarInfo.class);
        assertEquals("Speed Camera", radar.getRadarType());
        assertEquals("Fixed camera", radar.getRadarDescription());
        assertEquals("UnVerified", radar.getRadarStatus());
        assertEquals(51.5, radar.getRadarLatitude(), 0);
        assertEquals(-0.1, radar.getRadarLongitude(), 0);
        // The stored radarDocumentId field equals the id of the document it is stored in.
        assertEquals(stored.get(0).getId(), radar.getRadarDocumentId());
    }

    @Test
    public void addRadarWithoutDescriptionStoresNothing() {
        // Only the city is given and the description stays empty. The screen rejects this with a
        // toast, writes nothing and stays open.
        Intent intent = new Intent(context, AddRadarActivity.class).putExtra("city", "Emptytown");
        AddRadarActivity screen = Robolectric.buildActivity(AddRadarActivity.class, intent).setup().get();
        letPass(Duration.ZERO);
        screen.findViewById(R.id.addRadar_btn).performClick();
        letPass(Duration.ZERO);
        assertEquals("Please enter all the data..", ShadowToast.getTextOfLatestToast());
        assertTrue(radarsOf("Emptytown").isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pickedLocationFillsTheAddress() {
        geocodeTo("7 Map Rd, Pickton", "Pickton");
        AddRadarActivity screen = Robolectric.buildActivity(AddRadarActivity.class).setup().get();
        screen.findViewById(R.id.locate_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);

        // The picker is built from the intent the locate button started, so it opens just as the
        // app opened it.
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick.intent).setup().get();
        letPass(Duration.ZERO);
        picker.findViewById(R.id.confirm_btn).performClick();
        // Confirming returns RESULT_OK with the setup's last known fix, within 1e-4 degrees, and
        // the geocoded city.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(48.0, picked.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(2.0, picked.getDoubleExtra("lng", 0), 1e-4);
        assertEquals("Pickton", picked.getStringExtra("city"));

        // Feeding that result back to the add screen fills its address with the geocoded line.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("7 Map Rd, Pickton", text(screen.getWindow().getDecorView(), R.id.user_Address));
    }

    @Test
    public void checkNotificationSoundPostsThePinnedSounds() {
        // Each voice button posts a test notification. Exactly one is still posted after the
        // second tap, so the female one takes the place of the male one.
        CheckNotificationSound screen = Robolectric.buildActivity(CheckNotificationSound.class).setup().get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        screen.findViewById(R.id.btn_male).performClick();
        assertEquals(sound(2131820549), notifications.getNotificationChannel(onlyNotification().getChannelId()).getSound());
        // Ties each pinned id to its raw sound by name, so a change in resource ids shows up here.
        assertEquals("male_speed_camera", context.getResources().getResourceEntryName(2131820549));
        screen.findViewById(R.id.btn_female).performClick();
        assertEquals(sound(2131820548), notifications.getNotificationChannel(onlyNotification().getChannelId()).getSound());
        assertEquals("female_speed_camera", context.getResources().getResourceEntryName(2131820548));
    }

    @Test
    public void radarListVerifiesAndDeletesRadars() throws Exception {
        geocodeTo("2 List Ln, Listville", "Listville");
        addRadar("Speed Camera", "Listville", 40.0, 3.0);
        addRadar("Accident Spot", "Listville", 40.1, 3.0);
        SpeedCameraDetector_Activity detector = Robolectric.buildActivity(SpeedCameraDetector_Activity.class).setup().get();
        MapboxMap map = mapOf(detector, R.id.speedCameraMapview);
        waitUntil(() -> map.getMarkers().size() == 2);

        // The details button opens a dialog whose content holds the radar list as its first child.
        detector.findViewById(R.id.fab_seeDetails).performClick();
        letPass(Duration.ZERO);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        assertEquals("Accident Spot", text(list.getChildAt(1), R.id.idTVRadarType));
        // Ticking verify writes Verified to that radar's stored status.
        list.getChildAt(1).findViewById(R.id.cb_verify).performClick();
        assertEquals("Verified", radarsOf("Listville").get(1).getString("radarStatus"));
        // A row's holder, recycled for another row, shows that row's state.
        RecyclerView.ViewHolder verifiedRow = list.findViewHolderForAdapterPosition(1);
        CheckBox verifiedBox = verifiedRow.itemView.findViewById(R.id.cb_verify);
        // Row 0 is still unverified, so binding it must uncheck the box that the tap left checked.
        list.getAdapter().bindViewHolder(verifiedRow, 0);
        assertFalse(verifiedBox.isChecked());
        list.getAdapter().bindViewHolder(verifiedRow, 1);
        assertTrue(verifiedBox.isChecked());
        // Keeps the id of the radar that should survive deleting row 0.
        String kept = radarsOf("Listville").get(1).getId();
        // Deleting removes the row from the adapter, from the detector's cityRadar_list and from
        // Firestore, leaving only the kept document.
        list.getChildAt(0).findViewById(R.id.cb_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, detector.cityRadar_list.size());
        List<QueryDocumentSnapshot> left = radarsOf("Listville");
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getId());
    }
}
