/*
 * Runs a trip speedometer: fused location fixes feed onLocationChanged, which only while a trip is
 * running adds up the distance between fixes, turns each speed into km/h, and keeps the maximum
 * and a running average on the analog gauge, the digital text and the summary views. The
 * start/stop button flips running, and a one-second tick counts trip seconds while it is set.
 * Stopping captures the totals in a SpeedHistory record, looks up start and end addresses off the
 * main thread, stores the record through DatabaseHandler when it has distance, and then relaunches
 * this screen. The trip fields below are shared by the location callback, the tick, the buttons
 * and the save step, and refreshTimer resets them.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mellelio.speedalerts.gpsspeedometer.free.AppClass;
import com.mellelio.speedalerts.gpsspeedometer.free.AppGlobalConstant;
import com.mellelio.speedalerts.gpsspeedometer.free.CustomActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Models.SpeedHistory;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.DatabaseHandler;
import com.telsavik.smartads.AdManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeedoMeterActivity extends CustomActivity implements
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // Handles location service
    GoogleApiClient mGoogleApiClient;
    // Stores parameters for requests to the FusedLocationProviderApi
    LocationRequest mLocationRequest;

    // Update interval in milliseconds
    private static final long INTERVAL = 2000;
    // A fast interval ceiling in milliseconds
    private static final long FASTEST_INTERVAL = 1000;
    PointerSpeedometer speedometer;
    TextView digitalSpeedText;
    /**
     * Last computed speed in km/h, rounded to two decimals; it also seeds the gauge on a trip's
     * first fix.
     */
    double speed;
    TextView tabAnalog;
    TextView tabDigital;
    RelativeLayout analogSpeedLayout;
    RelativeLayout digitalSpeedLayout;
    /**
     * Gates both the second counter and all location processing; nothing accumulates while it is
     * false.
     */
    private boolean running;
    TextView toggleText;
    private double maxSpeed = 0.0;
    private double distance = 0.0;
    PowerManager.WakeLock wl;
    TextView maxSpeedView;
    TextView distanceView;
    TextView avgSpeedView;
    /**
     * One entry per processed fix; averageSpeed averages these without weighting by time.
     */
    private ArrayList<Double> speedArray;
    /**
     * Coordinates of the previous processed fix; each new fix measures its distance from here.
     */
    private double last_lat;
    private double last_lng;
    private double current_lat;
    private double current_lng;
    /**
     * Set from the first fix after a reset and saved as the trip's start point.
     */
    private double start_lat;
    private double start_lng;
    /**
     * True after a reset, so the next fix becomes both the start point and the previous point,
     * which makes its own distance zero.
     */
    private boolean first = true;
    /**
     * Trip duration in seconds, advanced by the tick in runTimer.
     */
    private long seconds = 0;
    ImageView refreshButton;
    MaterialRippleLayout historyButton;
    String startAddress;
    DatabaseHandler databaseHandler;
    PowerManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_speedometer);

         pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
         wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "My Tag");

        databaseHandler = new DatabaseHandler(this);


        ImageButton backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);
                v.startAnimation(animation);
                // The screen closes only through the callback passed to the ad call, not right
                // after the animation.
                AdManager.showInterstitialAd(SpeedoMeterActivity.this, "BACK_INTER_PLACEMENT", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        });

        digitalSpeedText = findViewById(R.id.digital_speed);
        speedometer = findViewById(R.id.speedView);
        speedometer.setWithTremble(true);
        // The gauge's upper bound comes from AppGlobalConstant.maxSpeed.
        speedometer.setMaxSpeed(AppGlobalConstant.maxSpeed);
        speedArray = new ArrayList<>();
        // The one-second tick starts now and runs until the screen is destroyed; it counts only
        // while running is true.
        runTimer();
        LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked only once, at creation; the dialog offers the system location settings.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser(this);
        }
        // The request must exist before connecting, because onConnected passes mLocationRequest to
        // requestLocationUpdates.
        createLocationRequest();
        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();

        maxSpeedView = findViewById(R.id.max_speed);
        distanceView = findViewById(R.id.distance);
        avgSpeedView = findViewById(R.id.avg_speed);
        toggleText = findViewById(R.id.start_stop);
        MaterialRippleLayout startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    // Stopping also saves the trip through addToHistory.
                    stopTimer();
                } else {
                    startTimer();
                }
            }
        });

        refreshButton = findViewById(R.id.refresh_btn);
        historyButton = findViewById(R.id.history_btn);


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(SpeedoMeterActivity.this, R.anim.image_click);
                v.startAnimation(animation);
                // A running trip is stopped, and so saved, before the totals are cleared; the
                // record has already copied its values, so clearing does not affect it.
                if (running) {
                    stopTimer();
                }
                refreshTimer();

            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens only while no trip is running; taps during a trip do nothing.
                if (!running) {
                    Animation animation = AnimationUtils.loadAnimation(SpeedoMeterActivity.this, R.anim.image_click);
                    v.startAnimation(animation);
                    startActivity(new Intent(SpeedoMeterActivity.this, SpeedoMeterHistoryActivity.class));
                }
            }
        });

        digitalSpeedLayout = findViewById(R.id.digitalSpeedLayout);
        analogSpeedLayout = findViewById(R.id.speedLayout);
        tabAnalog= findViewById(R.id.tab_analog);
        tabDigital = findViewById(R.id.tab_digital);

        // The tabs only swap which layout is visible; both speed displays keep updating either
        // way.
        tabAnalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabDigital.setBackground(getDrawable(R.drawable.rectangle_background_corner_white));
                tabDigital.setTextColor(getColor(R.color.colorWhite));
                digitalSpeedLayout.setVisibility(View.GONE);

                tabAnalog.setBackground(getDrawable(R.drawable.rectangle_background_corner_black_solid_filled));
                tabAnalog.setTextColor(getColor(R.color.colorTextBlack));
                analogSpeedLayout.setVisibility(View.VISIBLE);
              }
        });
        tabDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabAnalog.setBackground(getDrawable(R.drawable.rectangle_background_corner_white));
                tabAnalog.setTextColor(getColor(R.color.colorWhite));
                analogSpeedLayout.setVisibility(View.GONE);

                tabDigital.setBackground(getDrawable(R.drawable.rectangle_background_corner_black_solid_filled));
                tabDigital.setTextColor(getColor(R.color.colorTextBlack));
                digitalSpeedLayout.setVisibility(View.VISIBLE);
             }
        });


    }

    public void showGPSDisabledAlertToUser(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gpspermission);
        dialog.setCanceledOnTouchOutside(false);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog window's current attributes are copied so that only width and height change;
        // they are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View btnGpsSetting = dialog.findViewById(R.id.gps_setting_btn);
        btnGpsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent callGPSSettingIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Settings are opened through the context passed in, not through this activity.
                context.startActivity(callGPSSettingIntent);
            }
        });

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Fixes are asked for every 2000 ms and accepted as often as every 1000 ms, at high accuracy.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /****************************************
     * TIMER
     **************************************/
    private void runTimer() {

        final TextView timeView = findViewById(R.id.time);


        // The runnable posts itself again every 1000 ms. It shows the count before adding to it,
        // so the first tick after a start shows 0 and then sets seconds to 1.
        screenHandler.post(new Runnable() {
            @Override
            public void run() {
                String time = getFormattedTime(seconds);
                timeView.setText(time);

                if (running) {
                    seconds++;

                }

                screenHandler.postDelayed(this, 1000);
            }
        });


    }

    /**
     * Starting always clears the previous totals first, so each trip begins at zero and takes its
     * next fix as the start point.
     */
    public void startTimer() {
        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        refreshTimer();
        running = true;
        toggleText.setText(getResources().getString(R.string.stop_trip));
        toggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stop_black_24dp, 0, 0, 0);


    }

    public void stopTimer() {

        // Clearing running first stops the tick and the location callback from adding to the
        // totals that addToHistory is about to copy.
        running = false;
        //allow the screen to turn off again
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addToHistory();
        toggleText.setText(getResources().getString(R.string.start_trip));
        toggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);

    }

    /**
     * Clears every trip total and display, and sets first so that the next fix restarts the
     * distance chain instead of measuring from the last trip's final point.
     */
    public void refreshTimer() {


        maxSpeed = 0;
        distance = 0;
        speedArray.clear();
        seconds = 0;
        first = true;
        maxSpeedView.setText("0.00");
        avgSpeedView.setText("0.00");
        distanceView.setText("0.00");
        speedometer.setSpeedAt(0);
        digitalSpeedText.setText("0.00");


    }

    /**
     * Copies the totals into the record right away, before any delay, so a later refresh cannot
     * change them. The end point is the last processed fix.
     */
    public void addToHistory() {

        final SpeedHistory speedHistory = new SpeedHistory();
        speedHistory.setDistance(distance);
        speedHistory.setDuration(seconds);
        speedHistory.setMaxSpeed(maxSpeed);
        speedHistory.setAvgSpeed(averageSpeed());
        speedHistory.setDate(getCurrentFormattedDate());
        speedHistory.setStartLat(start_lat);
        speedHistory.setStartLng(start_lng);
        speedHistory.setEndLat(current_lat);
        speedHistory.setEndLng(current_lng);

        // The dialog cannot be cancelled, so the screen stays blocked until the lookups finish and
        // it is dismissed.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.IqraTheme);
        progressDialog.setCancelable(false);
        progressDialog.show();

        android.os.Handler handler = new android.os.Handler();
        // Addresses are looked up after a 1.5 s delay while a non-cancelable progress dialog is
        // shown. The lookups may wait on the network, so they run on a worker thread, and the rest
        // goes back to the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(() -> {
                    // The start address is kept in a field, and the end address only in a local
                    // that the UI lambda captures.
                    startAddress = getAddress(start_lat, start_lng);
                    String endAddress = getAddress(current_lat, current_lng);
                    runOnUiThread(() -> {
                        speedHistory.setStartAddress(startAddress);
                        speedHistory.setEndAddress(endAddress);
                        progressDialog.dismiss();
                        // A record is written only when some distance was covered. The record's
                        // own distance is read, since a refresh may have zeroed the field. In both
                        // branches the screen is finished and started again fresh.
                        if(speedHistory.getDistance() > 0) {
                            refreshTimer();
                            databaseHandler.addSpeedHistory(speedHistory);
                            Toast.makeText(SpeedoMeterActivity.this, "Saved in History", Toast.LENGTH_SHORT).show();
                            finish();
                            startActivity(new Intent(SpeedoMeterActivity.this, SpeedoMeterActivity.class));
                            speedometer.stop();
                            speedometer.setSpeedAt(0);
                        }else{
                            refreshTimer();
                            finish();
                            startActivity(new Intent(SpeedoMeterActivity.this, SpeedoMeterActivity.class));
                            Toast.makeText(SpeedoMeterActivity.this, "Distance is too short !", Toast.LENGTH_SHORT).show();
                        }
                    });
                }).start();
            }
        }, 1500);


    }

    @Override
    protected void onStop() {
        // Disconnect the client
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
        super.onResume();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive while no trip is running are ignored entirely, including their speed.
        if (running) {
            if (first) {
                if (location != null) {
                    start_lat = location.getLatitude();
                    start_lng = location.getLongitude();
                    last_lat = location.getLatitude();
                    last_lng = location.getLongitude();
                    first = false;
                    speedometer.setSpeedAt((float) speed);

                }
            }
            current_lat = location.getLatitude();
            current_lng = location.getLongitude();

            // On the first fix the previous point was just set to this same fix, so this segment
            // is 0 m.
            float dist = calculateDistance(last_lat, last_lng, current_lat, current_lng);

            distance += dist;
            distanceView.setText(getFormattedDistance(distance));

            last_lat = location.getLatitude();
            last_lng = location.getLongitude();

            // m/s to km/h, rounded to two decimals
            speed = Math.round(((location.getSpeed() * 18) / 5) * 100.0) / 100.0;

            // For example, a reported 10 m/s becomes 10*18/5 = 36.0 km/h, and 3.333 m/s becomes
            // 11.9988, which rounds to 12.0.
            speedometer.setSpeedAt((float) speed);
            digitalSpeedText.setText(String.valueOf((float) speed));
            // The maximum only rises within a trip and goes back to 0 only in refreshTimer.
            if (speed > maxSpeed) {
                maxSpeed = speed;
                maxSpeedView.setText(String.valueOf(Math.round(maxSpeed * 100.0) / 100.0));

            }
            speedArray.add(speed);
            // The average is recomputed over every stored fix on each update.
            avgSpeedView.setText(String.valueOf(averageSpeed()));
        }

    }

    /**
     * Sums the list and rounds the mean to two decimals, e.g. [36.0, 12.0, 0.0] gives 48/3 = 16.0.
     * For an empty list, 0.0/0 is NaN, Math.round(NaN) is 0, and the result is 0.0.
     */
    private double averageSpeed() {
        double sumOfSpeed = 0;
        for (int i = 0; i < speedArray.size(); i++) {
            sumOfSpeed = sumOfSpeed + speedArray.get(i);

        }
        return Math.round((sumOfSpeed / (speedArray.size())) * 100.0) / 100.0;
    }

    /**
     * Builds two Location points and returns Location.distanceTo, the distance between them in
     * meters, which is what gets added to the trip distance.
     */
    private static float calculateDistance(double userLat, double userLng,
                                           double venueLat, double venueLng) {

        Location startPoint = new Location("");
        startPoint.setLatitude(userLat);
        startPoint.setLongitude(userLng);

        Location endPoint = new Location("");
        endPoint.setLatitude(venueLat);
        endPoint.setLongitude(venueLng);

        return startPoint.distanceTo(endPoint);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // If location permission is missing, the SecurityException is dropped and no updates are
        // requested, so the trip records nothing.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException ignore) {

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension the client reconnects, and onConnected requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * The system back key finishes straight away, unlike the on-screen back button, which goes
     * through the ad call first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns the first address line of the first geocoder result. It returns an empty string when
     * the lookup throws IOException or finds no match.
     */
    String getAddress(double latitude, double longitude) {

        String address = "";
        List<Address> addresses;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ignore) {
            addresses = null;
        }
        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0).getAddressLine(0);
        }
        return address;
    }
}
