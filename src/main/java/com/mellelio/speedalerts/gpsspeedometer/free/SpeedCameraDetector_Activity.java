/*
 * Shows a map centred on the user, loads the radar points stored for the user's city, and raises
 * voice notifications when the user comes within 50 meters of one. Location arrives two ways:
 * through the map's location component and through a Google Play services API client that streams
 * periodic updates. The first position is reverse-geocoded on a worker thread into a city, and
 * that city drives a Firestore query whose results fill cityRadar_list and become map markers.
 * Later updates refresh the speed readout and run the proximity check against that list. The
 * chosen voice (0 female, 1 male) is kept in shared preferences under mode_selected.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mellelio.speedalerts.gpsspeedometer.free.Adapters.RadarAdapter;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.CustomSpinnerItem;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.turf.TurfMeasurement;
import com.telsavik.smartads.AdManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the map, location, connection and permission callback target at once, so the map, the
 * API client and the permission helper all call back into this one instance.
 */
public class SpeedCameraDetector_Activity extends CustomActivity implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, PermissionsListener {
    TextView speed_text_view;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Requests updates about every 20000 ms, and accepts them as often as every 10000 ms when they
     * are available sooner.
     */
    private static final long INTERVAL = 20000; //20 secs = 20000
    private static final long FASTEST_INTERVAL = 10000; //10 secs = 10000
    /* Mapbox*/
    private MapView mapView;
    ImageButton backBtn;
    FloatingActionButton locationButton;
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Latest user position, written by onLocationChanged, enableLocationComponent and getLocation,
     * and read by checkForRadarAlerts as the origin for distances.
     */
    LatLng userlatlng;
    private MapboxMap mapboxMap;
    ImageView ivLocationPicker;
    /**
     * Map coordinate under the picker's tip, computed once after the style loads; radarlat and
     * radarlong copy it.
     */
    LatLng pickedLatLng;
    FloatingActionButton fab_SpeedCameraAlert, fab_SeeDetails, fab_soundControls;
    RelativeLayout toolbar;
    String mode_selected = "";
    SharedPreferences preferences;
    /**
     * City from the latest geocode and also the radarCity value queried in Firestore; it stays
     * empty until getAddress finds a locality.
     */
    String userCity = "";
    String lastFetched_Address;
    /**
     * cityRadar_list holds every radar fetched for userCity; foundRadars is rebuilt on each
     * proximity check with the radars within 50 meters.
     */
    ArrayList<RadarInfo> cityRadar_list, foundRadars;
    Dialog loadingDialog;
    LinearLayout speed_limit_background;
    NotificationManager notificationManager;
    /**
     * Static, so it outlives this activity instance; it is true once alerts have been posted for
     * the current stay in range and is cleared when no radar is in range. It is mirrored to the
     * is_shown preference.
     */
    private static boolean isShown = false;
    Uri sound_female, sound_male;
    private static final String default_notification_channel_id = "male";
    private static final String default_notification_channel_id_FEMALE = "female";
    public static final String NOTIFICATION_CHANNEL_ID_FEMALE = "10002";
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * speed is in km/h rounded to two decimals; lat and lon hold the latest position and are 0.0
     * until the first one arrives, which is also what the add-radar button passes before then.
     */
    double speed, lon, lat;
    // Firebase Information
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private FirebaseFirestore db;
    double radarlat, radarlong;
    /**
     * Guards the one-time geocode and fetch: whichever of onLocationChanged or
     * enableLocationComponent sets it first sends every later location update straight to the
     * proximity check.
     */
    boolean isUserLocationFetched = false;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Mapbox has to be initialised with the access token before the layout holding the MapView is
    // inflated.
    Mapbox.getInstance(this, getString(R.string.map_box_access_token));
    // for Multi Language Functionality
    AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_speed_camera_detector);

        // The loading dialog stays up until the first radar query completes; the fetch callbacks
        // dismiss it before drawing markers.
        showLoadingDialog(getString(R.string.fetching_radars));
        loadingDialog.setCancelable(true);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("RadarInfo");
        db = FirebaseFirestore.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        notificationManager = getSystemService(NotificationManager.class);
        toolbar = findViewById(R.id.toolbar);
        
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is off, a dialog offers the system location
        // settings, and setup continues either way.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser(this);
        }
        speed_limit_background = findViewById(R.id.speed_limit_selected_layout_background);
        fab_SpeedCameraAlert = findViewById(R.id.fab_addAlert);
        fab_SpeedCameraAlert.setSize(FloatingActionButton.SIZE_NORMAL);
        fab_SpeedCameraAlert.setImageResource(R.drawable.ic_addradar);
        fab_SpeedCameraAlert.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        fab_SpeedCameraAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current city, address and coordinates to the add-radar screen, then
                // finishes this one so it is not left on the back stack.
                Intent intent = new Intent(SpeedCameraDetector_Activity.this, AddRadarActivity.class);
                intent.putExtra("city", userCity);
                intent.putExtra("address", lastFetched_Address);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lon);
                startActivity(intent);
                finish();
            }
        });
        fab_soundControls = findViewById(R.id.fab_soundControls);
        fab_soundControls.setSize(FloatingActionButton.SIZE_MINI);
        fab_soundControls.setImageResource(R.drawable.ic_speaker);
        fab_soundControls.setBackgroundColor(getResources().getColor(R.color.head_up_color));

        fab_soundControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundsControlDialog();
            }
        });

        fab_SeeDetails = findViewById(R.id.fab_seeDetails);
        fab_SeeDetails.setOnClickListener(view -> showRadarList());

        speed_text_view = findViewById(R.id.speed_text_view);

        setPremiumButton(R.id.premium_btn);

        // Asks for fine location up front; update requests made before the grant throw and are
        // swallowed in onConnected.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(SpeedCameraDetector_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // This client only serves getLocation's last-location lookups; periodic updates come
        // through the API client built below.
        fusedLocationProviderClient = new FusedLocationProviderClient(this);


        /*...MapBox..*/
        mapView = findViewById(R.id.speedCameraMapview);
        // The MapView needs the activity's lifecycle events forwarded, starting with onCreate
        // here; onMapReady runs once the map object exists.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        /*..GoogleApiClient,. etc  ...*/
        createLocationRequest(); // don't forget this step as it configs the LocationRequest mLocationReqeust which will be used later to request for location updates.

        // Connecting leads to onConnected, which subscribes this activity to periodic updates; a
        // suspended connection reconnects in onConnectionSuspended.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        backBtn = findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through an interstitial ad placement, and the activity's own back
                // handling is the callback, so navigation happens only when that runnable is
                // invoked.
                AdManager.showInterstitialAd(SpeedCameraDetector_Activity.this,"ALERT_BACK_INTER_PLACEMENT", new Runnable() {
                    @Override
                    public void run() {
                        SpeedCameraDetector_Activity.super.onBackPressed();
                    }
                });
            }
        });

    }
    // END @OnCreate()

    ArrayList<CustomSpinnerItem> customList;

    /**
     * Lists the city's loaded radars, to verify or delete them; shows nothing before they load.
     */
    void showRadarList() {
        if (cityRadar_list == null) {
            return;
        }
        RecyclerView radarList = new RecyclerView(this);
        radarList.setLayoutManager(new LinearLayoutManager(this));
        radarList.setAdapter(new RadarAdapter(cityRadar_list, this));
        Dialog radarDialog = new Dialog(this);
        radarDialog.setContentView(radarList);
        radarDialog.show();
    }

    /**
     * Sound settings dialog: one button previews the voice stored under mode_selected, and another
     * swaps to a voice picker dialog that writes the choice.
     */
    void showSoundsControlDialog() {
        Dialog soundDialog = new Dialog(this);
        soundDialog.setContentView(R.layout.dialog_soundcontrols);
        soundDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnCancel = soundDialog.findViewById(R.id.cancel_sounddialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundDialog.dismiss();
            }
        });
        TextView btn_listen = soundDialog.findViewById(R.id.btn_testsound);
        btn_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                // 0, which is also the default, means the female voice and 1 the male voice; any
                // other stored value plays nothing.
                int modeselected = preferences.getInt("mode_selected", 0);
                if (modeselected == 1) {
                    // Each preview player releases itself when playback completes, so players are
                    // not kept in fields.
                    final MediaPlayer mediaPlayer = MediaPlayer.create(SpeedCameraDetector_Activity.this, R.raw.customalert_malesound);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    });
                } else if (modeselected == 0) {
                    final MediaPlayer mediaPlayer = MediaPlayer.create(SpeedCameraDetector_Activity.this, R.raw.customalert_femalesound);
                        mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    });
                }

            }
        });
        TextView btn_voice = soundDialog.findViewById(R.id.btn_voice);
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound dialog is dismissed before the voice dialog opens, so only one of them
                // is up at a time.
                soundDialog.dismiss();
                Dialog voiceDialog = new Dialog(SpeedCameraDetector_Activity.this);
                voiceDialog.setContentView(R.layout.dialog_voices);
                voiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RadioButton rbMale = voiceDialog.findViewById(R.id.male);
                RadioButton rbFemale = voiceDialog.findViewById(R.id.female);

                // Preselects the stored voice; any value other than 0 checks the male button.
                int modeSelected = preferences.getInt("mode_selected", 0);
                if (modeSelected == 0) {
                    rbFemale.setChecked(true);
                } else {
                    rbMale.setChecked(true);
                }

                // A tap saves the choice at once and plays a preview, without waiting for OK.
                rbMale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mode_selected = "male";
                        final MediaPlayer mediaPlayer2 = MediaPlayer.create(SpeedCameraDetector_Activity.this, R.raw.customalert_malesound);
                        mediaPlayer2.start();
                        mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer2.stop();
                                mediaPlayer2.release();
                            }
                        });
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("mode_selected", 1);
                        editor.commit();
                    }
                });
                rbFemale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mode_selected = "female";
                        final MediaPlayer mediaPlayer2 = MediaPlayer.create(SpeedCameraDetector_Activity.this, R.raw.customalert_femalesound);
                        mediaPlayer2.start();
                        mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer2.stop();
                                mediaPlayer2.release();
                            }
                        });
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("mode_selected", 0);
                        editor.commit();
                    }
                });
                TextView btn_ok = voiceDialog.findViewById(R.id.tv_oksound);
                ImageView btn_cancel = voiceDialog.findViewById(R.id.cancel_voicedialog);
                RadioGroup group = voiceDialog.findViewById(R.id.radioGroup);

                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {

                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK saves again by matching the checked button's label text; if the label
                        // is neither exact string, only the value written by the earlier tap
                        // remains.
                        int selectedId = group.getCheckedRadioButtonId();
                        if (selectedId == View.NO_ID) {
                            Toast.makeText(SpeedCameraDetector_Activity.this, "No voice has been selected",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            RadioButton radioButton = group.findViewById(selectedId);
                            Toast.makeText(SpeedCameraDetector_Activity.this, radioButton.getText(),
                                    Toast.LENGTH_SHORT).show();
                            if ("Male Mode".equals(radioButton.getText().toString())) {
                                mode_selected = "male";
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("mode_selected", 1);
                                editor.commit();
                            } else if ("Female Mode".equals(radioButton.getText().toString())) {
                                mode_selected = "female";
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("mode_selected", 0);
                                editor.commit();
                            }
                        }
                        voiceDialog.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voiceDialog.dismiss();
                    }
                });
                voiceDialog.show();
            }
        });
        soundDialog.show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {

    }

    @Override
    public void onPermissionResult(boolean granted) {

    }

    /**
     * Each update stores the position, then either starts the one-time geocode and fetch or runs
     * the proximity check; the speed readout is refreshed on every update.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            userlatlng = new LatLng(lat, lon);
            // Show User City Radars using Location on First Time
            if (!isUserLocationFetched) {
                isUserLocationFetched = true;
                // Get User City Name
                getAddress(lat, lon, new Runnable() {
                    @Override
                    public void run() {
                        fetchFirebaseDB(userCity, new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                addRadarsOnMap();
                            }
                        });
                    }
                });
            } else {
                // This path never refetches, so the list stays the one for the first geocoded city
                // until enableLocationComponent runs again.
                checkForRadarAlerts();
            }
            // SpeedFormation  ...........
            speed = location.getSpeed() * 18 / 5;
            // Keeps two decimals: 50.0412 times 100 is 5004.12, which rounds to 5004 and is
            // divided back to 50.04.
            speed = Math.round(speed * 100.0) / 100.0;
            updateSpeedUI();
        }
    }

    protected void onActivityResult(int request_code, int result_code, Intent i) {
        super.onActivityResult(request_code, result_code, i);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {

        // Stored for later use by the marker and camera code, which reaches the map only through
        // this field.
        SpeedCameraDetector_Activity.this.mapboxMap = mapboxMap;

        // Style loading is asynchronous, and the location puck and the picker projection need the
        // loaded style and a laid-out map, so both run in this callback. Each step swallows its
        // own exception so that one failing does not block the other, and a failed projection
        // leaves radarlat and radarlong unchanged.
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                // Map is set up and the style has loaded. Now you can add data or make other map adjustments
                try {
                    enableLocationComponent(style); // to show the user location on map with the arrow icon
                    setLocationIcon();
                } catch (Exception e) {
                }
                // picked Location
                try {
                    pickedLatLng = getLatLngFromMarker();
                    radarlat = pickedLatLng.getLatitude();
                    radarlong = pickedLatLng.getLongitude();
                } catch (Exception e) {
                }
            }
        });
    } // END -- onMapReady()

    /**
     * Takes the bottom-centre pixel of the picker image, which is its tip, and projects it to a
     * map coordinate. Example: left 100, width 41 and bottom 300 give the point (120, 300),
     * because width / 2 is integer division.
     */
    private LatLng getLatLngFromMarker() {
        Projection projection = mapboxMap.getProjection();
        PointF markerScreenLocation = new PointF(ivLocationPicker.getLeft() + ivLocationPicker.getWidth() / 2, ivLocationPicker.getBottom());
        return projection.fromScreenLocation(markerScreenLocation);
    }

    /**
     * The dialog is built once and then reused, so later calls only swap the message; an empty msg
     * leaves the previous text in place.
     */
    void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.Theme_AppCompat);

            loadingDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(R.layout.loadin_dialog);

        }
        TextView messageView = loadingDialog.findViewById(R.id.tv_msg);
        if (!msg.isEmpty())
            messageView.setText(msg);

        loadingDialog.show();
    }

    /**
     * Reverse geocoding blocks, so it runs on a new thread. On success it overwrites userCity and
     * lastFetched_Address and persists them as user_city and user_address; when there is no match
     * or an IOException occurs, the earlier values remain. doAfter runs on that worker thread in
     * every outcome.
     */
    public void getAddress(double latitude, double longitude, Runnable doAfter) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(SpeedCameraDetector_Activity.this, Locale.getDefault())
                            .getFromLocation(latitude, longitude, 1);
                    // At most one address is requested, and only its locality and first address
                    // line are kept.
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        userCity = address.getLocality();
                        lastFetched_Address = address.getAddressLine(0);

                        // after getting the address save it in shared preferences to use it after when user is not in that city
                        SharedPreferences.Editor spEditor = preferences.edit();
                        spEditor.putString("user_city", userCity);
                        spEditor.putString("user_address", lastFetched_Address);
                        spEditor.commit();
                    } else {
                        Log.e("lastFetched_Address not found", "City not Found");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (lastFetched_Address != null && lastFetched_Address.length() > 0)
                    Log.e("lastFetched_Address", lastFetched_Address);
                doAfter.run();
            }
        }).start();
    }

    /**
     * Replaces cityRadar_list with an empty list right away, so proximity checks see no radars
     * until the query returns. The query matches documents whose radarCity equals city exactly.
     * Both success and failure end by running onSucces, so the loading dialog closes once the
     * query completes.
     */
    void fetchFirebaseDB(String city, Runnable onSucces) {
        cityRadar_list = new ArrayList<>();
        // GET ALL RADARS OF USER CITY
        try {

            db.collection("RadarInfo")
                    .whereEqualTo("radarCity", city)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            Log.e("Fetch Radars", "Success " + city);
                            cityRadar_list.clear();
                            try {

                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    Log.e("CityCheck", doc.getString("radarCity"));
                                    RadarInfo radarInfo = doc.toObject(RadarInfo.class);
                                    cityRadar_list.add(radarInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs in finally, so a document that fails to map stops the loop,
                                // but the radars added before it are still drawn.
                                onSucces.run();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("Fetch Radars", e.getMessage());
                    // On failure the list stays empty, and the callback then clears every marker
                    // from the map.
                    onSucces.run();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A radar is in range when its truncated distance is 50 meters or less. The first check that
     * finds any radar in range posts one notification per such radar and sets isShown. Later
     * checks post nothing until a check finds none in range, which resets the flag. Example:
     * radars at 30 m and 45 m trigger two notifications once, not one on every update.
     */
    void checkForRadarAlerts() {
        // Does nothing while the list is empty or not yet created, and leaves isShown as it was.
        if (cityRadar_list != null && !cityRadar_list.isEmpty()) {
            boolean isAlert = false;
            foundRadars = new ArrayList<>();
            for (RadarInfo radarInfo : cityRadar_list) {
                LatLng radarLatlng = new LatLng(radarInfo.getRadarLatitude(), radarInfo.getRadarLongitude());
                int distance = calculate_distance(userlatlng, radarLatlng);
                if (distance <= 50) {
                    // user is inside the radar radius
                    isAlert = true;
                    foundRadars.add(radarInfo);
                }
            }
            if (isAlert && !isShown) {
                // user is in radar alert range and notification not shown
                for (int i = 0; i < foundRadars.size(); i++) {
                    // Each notification picks its sound and channel from its own radar's type.
                    showNotification(foundRadars.get(i).getRadarType() +" Ahead!", foundRadars.get(i).getRadarDescription(), foundRadars.get(i).getRadarType());
                }
                isShown = true;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_shown", true);
                editor.commit();
            } else if (!isAlert && isShown) {
                // user is out of radar radius
                isShown = false;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_shown", false);
                editor.commit();
            }
        }
    }

    /**
     * mapboxMap must already be set by onMapReady. The markers of an earlier fetch are removed
     * first. With an empty list, no markers are added.
     */
    void addRadarsOnMap() {
        mapboxMap.clear();
        for (RadarInfo radarInfo : cityRadar_list) {
            addMarkerToMap(radarInfo.getRadarLatitude(), radarInfo.getRadarLongitude()
                    , radarInfo.getRadarType(), radarInfo.getRadarDescription());
        }
    }

    /**
     * Each marker gets the blue camera bitmap as its icon; the title puts the type and the
     * description on separate lines with a blank line between them.
     */
    void addMarkerToMap(double lat, double lng, String radarType, String radarDesc) {
        MarkerOptions markerOptions = new MarkerOptions();
        IconFactory iconFactory = IconFactory.getInstance(SpeedCameraDetector_Activity.this);
        Icon icon = iconFactory.fromBitmap(getBitmap());
        mapboxMap.addMarker(markerOptions
                .position(new LatLng(lat, lng))
                .setIcon(icon)
                .title(radarType + "\n\n" + radarDesc)
        );
    }

    /**
     * Turf returns the haversine distance in meters as a double, and the cast to int truncates it,
     * so 49.9 becomes 49. If measuring throws, -1 is returned.
     */
    int calculate_distance(LatLng a, LatLng b) {
        int distance = -1;
        try {
            Point pointA = Point.fromLngLat(a.getLongitude(), a.getLatitude());
            Point pointB = Point.fromLngLat(b.getLongitude(), b.getLatitude());
            distance = (int) TurfMeasurement.distance(pointA, pointB, "meters");
            return distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * Builds the custom notification view from notify_layout with the title, the message and the
     * camera icon.
     */
    private RemoteViews getCustomDesign(String title,
                                        String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.notify_layout);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_long_desc, message);
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_cameranew);

        return remoteViews;
    }
    /**
     * Chooses the voice from the mode_selected preference: 1 routes to the male set, 0 (also the
     * default) to the female set, and any other value posts nothing.
     */
    public void showNotification(String title, String message, String alertRadar) {
        Log.e("MyTypeOfAlert: ", alertRadar);
        int modeSelected = preferences.getInt("mode_selected", 0);

        if (modeSelected == 1) {
            show_maleVoiceAlerts(title, message, alertRadar);
        } else if (modeSelected == 0) {
            show_femaleVoiceAlerts(title, message, alertRadar);
        }
    }

    /**
     * Renders the camera drawable to a bitmap and returns it as ARGB_8888, copying it when it uses
     * another config; a null bitmap is returned as null.
     */
    public Bitmap getBitmap() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_camera_blue, null);
        Bitmap argbBitmap;
        Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(drawable);
        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } else {
            argbBitmap = bitmap;
        }
        return argbBitmap;
    }

    void updateSpeedUI() {
        // String.valueOf prints the double as it is, so 50 km/h shows as 50.0 without units.
        speed_text_view.setText(String.valueOf(speed));
    }

    /**
     * Asks for high-accuracy updates about every 20 seconds, and no faster than every 10 seconds
     * even when updates are available more often.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
 //   ............ LifeCycleS .................//

    @Override
    public void onDestroy() {
        // Disconnecting ends the update subscription made in onConnected; the MapView then gets
        // its destroy event before the activity's own.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Mapbox
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // This and the other lifecycle overrides below pass the matching event to the MapView,
        // which relies on them to start, pause and release its rendering.
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Called when the client connects and again from onRequestPermissionsResult; each successful
     * call registers this activity as the update listener.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Without location permission the SecurityException is swallowed, and no updates are
            // requested until permission is granted or the client connects again.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Updates asked for before the grant failed, so they are asked for again.
        if (mGoogleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once; the next onConnected registers for updates again.
        mGoogleApiClient.connect();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Sets up the recenter button. A tap runs enableLocationComponent again, which refetches the
     * city's radars and redraws the markers, then moves the camera to the component's last known
     * location if there is one.
     */
    private void setLocationIcon() {
        locationButton = findViewById(R.id.location_icon);
        locationButton.setSize(FloatingActionButton.SIZE_MINI);
        locationButton.setImageResource(R.drawable.ic_baseline_my_location_24);
        locationButton.setBackgroundColor(getResources().getColor(R.color.head_up_color));
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    enableLocationComponent(mapboxMap.getStyle());
                    LocationComponent locationComponent = mapboxMap.getLocationComponent();
                    Location location = locationComponent.getLastKnownLocation();
                    if (location != null){
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                } catch (Exception e) {
                }
            }
        });
            }

     /**
      * With location permission, styles the puck so that only the bearing drawable shows,
      * activates it on the loaded style, and switches to tracking with compass rendering. It then
      * takes a position from the component or, failing that, from the fused client, geocodes it
      * and fetches that city's radars. Without permission it asks through PermissionsManager,
      * whose result comes back to onPermissionResult.
      */
     private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        //  permissions already granted
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            try {
                LocationComponent locationComponent = mapboxMap.getLocationComponent();

                LocationComponentOptions locationComponentOptions = LocationComponentOptions.builder(this)
                        .foregroundDrawable(R.drawable.transparent)
                        .backgroundDrawable(R.drawable.transparent)
                        .backgroundStaleTintColor(getResources().getColor(R.color.transparent))
                        .bearingDrawable(R.drawable.ic_circleloc)
                        .foregroundDrawableStale(R.drawable.transparent)
                        .accuracyAlpha(0.0f)
                        .elevation(0.0f)
                        .build();

                LocationComponentActivationOptions locationComponentActivationOptions = LocationComponentActivationOptions.builder(this, loadedMapStyle)
                        .locationComponentOptions(locationComponentOptions)
                        .build();
                locationComponent.activateLocationComponent(locationComponentActivationOptions);

                // Enabling the component requires fine or coarse permission at this point; with
                // neither granted, nothing after this runs.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationComponent.setLocationComponentEnabled(true);
                locationComponent.setCameraMode(CameraMode.TRACKING);
                locationComponent.setRenderMode(RenderMode.COMPASS);

                // Shared follow-up for both location sources: fetch the radars for the geocoded
                // city, then close the loading dialog and draw the markers.
                Runnable getRadarsAfter = new Runnable() {
                    @Override
                    public void run() {
                        fetchFirebaseDB(userCity, new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                addRadarsOnMap();
                            }
                        });
                    }
                };

                Location location = locationComponent.getLastKnownLocation();
                if (location != null) {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    userlatlng = new LatLng(lat, lon);
                    CameraPosition position = new CameraPosition.Builder()
                            .target(new LatLng(location.getLatitude(), location.getLongitude())) // Sets the new camera position
                            .zoom(14) // Sets the zoom
                            .build(); // Creates a CameraPosition from the builder

                    // A 1 ms animation makes the camera jump to the user at zoom 14.
                    mapboxMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(position), 1);
                    getAddress(lat, lon, getRadarsAfter);
                } else {
                    // The component has no location yet, so the fused provider's last location is
                    // tried, and geocoding waits for it.
                    getLocation(new Runnable() {
                        @Override
                        public void run() {
                            getAddress(lat, lon, getRadarsAfter);
                        }
                    });
                }
                // Marks the first fetch as started here so that onLocationChanged does not start a
                // second one.
                if (!isUserLocationFetched) {
                    isUserLocationFetched = true;
                }

            } catch (Exception e) {

            }
        } else {
            PermissionsManager permissionsManager = new PermissionsManager(SpeedCameraDetector_Activity.this);
            permissionsManager.requestLocationPermissions(SpeedCameraDetector_Activity.this);
        }
    }

    /**
     * Returns without running onSucces when neither location permission is granted or when the
     * provider has no cached location; in both cases no geocode or fetch follows from this call.
     */
    private void getLocation(Runnable onSucces) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {

            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // Logic to handle location object
                        Log.d("location", "enableLocationComponent: " + location.getLatitude() + "," + location.getLongitude());
                        CameraPosition position = new CameraPosition.Builder()
                                .target(new LatLng(location.getLatitude(), location.getLongitude())) // Sets the new camera position
                                .zoom(14) // Sets the zoom
                                .build(); // Creates a CameraPosition from the builder

                        mapboxMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(position), 1);
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                        userlatlng = new LatLng(lat, lon);
                        onSucces.run();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    // sounds are addressed by their raw resource ids
    void show_maleVoiceAlerts(String title, String message, String alertRadar) {
        Uri alertsound = null;

        // Maps the radar type label to a channel id and a sound, matching labels exactly; any
        // other label uses the default channel and sound. On API 26 and up a channel keeps the
        // sound it was created with, so each type and voice pair gets its own id; for example, a
        // male Speed Camera alert goes to male_speed.
        switch (alertRadar) {
            case "Speed Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820549");
                channel("male_speed", title, message,alertsound);
                break;
            case "Tunnel Speed Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820560");
                channel("male_tunel", title, message,alertsound);
                break;
            case "Police Control Spot":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820558");
                channel("male_camera", title, message,alertsound);
                break;
            case "Accident Spot":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820557");
                channel("male_spot", title, message,alertsound);
                break;
            case "Red Light Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820559");
                channel("male_light", title, message,alertsound);
                break;

            default:
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544");
                channel("male_d", title, message,alertsound);
                break;
        }
        // Keeps the most recent male alert sound that was posted.
        sound_male = alertsound;


    }

    void show_femaleVoiceAlerts(String title, String message, String alertRadar) {
        Uri alertsound = null;

        // Same mapping as the male set, but with female channel ids and sounds; only the default
        // sound is shared between the two sets.
        switch (alertRadar) {
            case "Speed Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820548");
                channel("female_speed", title, message,alertsound);
                break;
            case "Tunnel Speed Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820553");
                channel("female_tunel", title, message,alertsound);
                break;
            case "Police Control Spot":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820551");
                channel("female_camera", title, message,alertsound);
                break;
            case "Accident Spot":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820550");
                channel("female_spot", title, message,alertsound);
                break;
            case "Red Light Camera":
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820552");
                channel("female_light", title, message,alertsound);
                break;
            default:
                alertsound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544");
                channel("female_d", title, message,alertsound);
                break;

        }
        sound_female = alertsound;

    }

    /**
     * Posts one alert on channel ch. On API 26 and up the channel is created with high importance,
     * vibration and a sound with alarm usage; creating an id that already exists leaves the
     * settings it was first created with. Below API 26 the builder's own sound is used.
     */
    void channel(String ch, String title, String message,Uri sound) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ch)
                .setSmallIcon(R.drawable.ic_cameranew)
                .setContentTitle(title)
                .setSound(sound)
                .setContentText(message)
                .setContent(getCustomDesign(title, message));

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            NotificationChannel channel = new NotificationChannel(ch, "ALERT", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setSound(sound, audioAttributes);

            builder.setChannelId(ch);
            manager.createNotificationChannel(channel);
        }
        // Every earlier notification from this app is cancelled before posting, so when several
        // radars are in range only the last one posted stays visible. The id is the current time
        // in milliseconds cast to int.
        manager.cancelAll();
        manager.notify((int) System.currentTimeMillis(), builder.build());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Shows a dialog that does not close on an outside touch, with a button to the system location
     * settings and a close button; either button dismisses it.
     */
    public void showGPSDisabledAlertToUser(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gpspermission);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Makes the window fill the screen's width and wrap its content's height; these parameters
        // are applied to the window after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View gpsSettingOpen = dialog.findViewById(R.id.gps_setting_btn);
        gpsSettingOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent callGPSSettingIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(callGPSSettingIntent);
            }
        });
        View btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

}
