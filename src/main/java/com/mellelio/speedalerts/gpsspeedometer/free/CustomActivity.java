/*
 * Serves as an abstract base activity that gives its screens shared helpers. These cover
 * store-installer checks, intents for rating, sharing, mail, dialing and SMS, permission requests,
 * formatting of durations, dates and distances, geocoder address lookups, exit, rate and
 * permission dialogs, and repeating view animations. onCreate builds a CustomProgressDialog tied
 * to this activity's lifecycle, plus a non-cancelable spinner dialog for ads. The repeating
 * animations post to screenHandler, and onDestroy clears that handler so no posted runnable runs
 * after the screen is gone. getAddressOnMain writes the static address field, and getCityName
 * trims that same field, so getCityName acts on whatever the last lookup stored.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mellelio.speedalerts.gpsspeedometer.free.Interfaces.AdListener;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.InAppPurchaseActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.PrefManager;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class CustomActivity extends AppCompatActivity {

    private final String TAG = "CustomeActivity";
    LinearLayout bannerAdLayout = null;
    public CustomProgressDialog m_ProgressDialog;
    /**
     * Static, so it is shared by every instance and thread in the process. getAddressOnMain stores
     * its lookup result or error message here, and getCityName cuts it down in place.
     */
    public static String address = "";
    boolean goBack;
    Intent intent;
    AdListener adListener;
    public ProgressDialog addProgressDialog;
    Dialog dialogLocationPermission;
    /**
     * Request codes passed to requestPermissions. In this class, onRequestPermissionsResult reacts
     * only to GPS_PERMISSIONS_RESULT.
     */
    public static final int GPS_PERMISSIONS_RESULT = 11;
    public static final int WRITE_STORAGE_PERMISSIONS_RESULT = 33;
    /**
     * Installer package names that isInstalledFrom compares against. They are non-final statics,
     * so any code can reassign them.
     */
    public static String GOOGLE_PLAY = "com.android.vending";
    public static String AMAZON = "com.amazon.venezia";
    public static final int CAMERA_PERMISSION_RESULT = 22;
    private PrefManager prefManager;
    /** Runs a screen's repeating work on the UI thread; onDestroy removes what it still holds. */
    protected final Handler screenHandler = new Handler();


    public static boolean isInstalledFromGooglePlay(Context context) {
        return isInstalledFrom(context, GOOGLE_PLAY);
    }

    public static boolean isInstalledFromAmazon(Context context) {
        return isInstalledFrom(context, AMAZON);
    }

    /**
     * Returns true only on an exact string match. The equals call is made on requiredStore, so an
     * installer name that is null or empty simply yields false.
     */
    public static boolean isInstalledFrom(Context context, String requiredStore) {
        String store = getInstallerPackageName(context);
        return requiredStore.equals(store);
    }

    private static String getInstallerPackageName(Context context) {
        try {
            String currentPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();

            // From API 30 the InstallSourceInfo lookup is used. If it returns null, or on older
            // versions, control falls through to the older getInstallerPackageName call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(currentPackageName);

                if (installSourceInfo != null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return packageManager.getInstallerPackageName(currentPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is mapped to an empty string, which matches neither store
            // constant, so both isInstalledFrom checks return false.
            return "";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CustomProgressDialog constructor registers it as an observer of this activity's
        // lifecycle, so its dialog is dismissed and dropped on ON_DESTROY without any code here.
        m_ProgressDialog = new CustomProgressDialog(getLifecycle(), this, "");

        //Ads
        addProgressDialog = new ProgressDialog(CustomActivity.this, R.style.AdProgressDialogStyle);
        // The ad dialog is only built here and nothing in this class shows it.
        // setCancelable(false) means the back key cannot dismiss it once it is shown.
        addProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        addProgressDialog.setTitle("Advertisement!");
        addProgressDialog.setMessage("Loading Ad");
        addProgressDialog.setCancelable(false);
        addProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending runnable and message. This ends the fadeIn and
        // expandIn loops, which would otherwise keep re-posting themselves and holding their views
        // after destroy.
        screenHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setBannerAdLayout(LinearLayout linearLayout) {
        bannerAdLayout = linearLayout;
    }

    public void errorDisplay(String errorTxt) {
        Toast toast = Toast.makeText(this, errorTxt, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * stat only decides whether a toast appears when offline; the connectivity result is returned
     * either way. Offline means there is no active network, or there is one that is not connected.
     */
    public boolean isNetworkAvailable(boolean stat) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();

        if (!isOnline) {
            if (stat) {
                errorDisplay(getResources().getString(R.string.error_internet_connection));
            }
        }
        return isOnline;
    }

    /**
     * Tries the market: scheme first, which an installed store app handles. If no activity can
     * take it, ActivityNotFoundException triggers the fallback to the store's web page.
     */
    public void rateAction() {
        String url = "market://details?id=" + getPackageName();
        String url1 = "http://play.google.com/store/apps/details?id=" + getPackageName();

        Uri uri = Uri.parse(url);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent1);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
        }
    }

    /**
     * ACTION_SENDTO with a mailto Uri limits matches to apps that handle mail. createChooser shows
     * a picker even when only one such app exists.
     */
    public void sendMailTo(String mailId) {
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.fromParts("mailto", mailId, null);
        selectorIntent.setData(data);
        startActivity(Intent.createChooser(selectorIntent, "Send email..."));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs no
     * call permission.
     */
    public void callTo(String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        startActivity(intent);
    }

    public void sendMessageTo(String phoneNo) {
        Intent selectorIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromParts("sms", phoneNo, null);
        selectorIntent.setData(data);
        startActivity(selectorIntent);
    }

    /**
     * Any exception from startActivity is swallowed, including the case where no app handles the
     * Uri, so the call then does nothing.
     */
    public void openUrl(String urlStr) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(urlStr));
        try {
            startActivity(browserIntent);
        } catch (Exception v) {
        }
    }

    /**
     * Changes the locale on this activity's Resources configuration, then starts MainActivity and
     * finishes the current screen so the next screen is built with the new strings. The choice is
     * not saved here.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        startActivity(refresh);
        finish();
    }

    /**
     * The store link is copied to the clipboard before the share chooser opens, so it stays there
     * whether or not the user shares. The clipboard service comes from this activity, while the
     * passed context starts the chooser.
     */
    public void shareApp(Context context) {
        final String appPackageName = context.getPackageName();
        String storeLink = "https://play.google.com/store/apps/details?id=" + appPackageName;

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getString(R.string.app_name), storeLink);
        clipboard.setPrimaryClip(clip);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, storeLink);
        context.startActivity(Intent.createChooser(share, "Share with"));
    }

    /**
     * Uses the same two-step pattern as rateAction: the market: developer page first, then the web
     * page when no store app can handle it.
     */
    public void moreApps() {
        Uri uri = Uri.parse("market://developer?id=Speed+Cams+Navigation+Apps");
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent1);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Speed+Cams+Navigation+Apps")));
        }
    }

    /**
     * A bare mailto: Uri keeps matches to mail apps, with the recipient and subject passed as
     * extras. When resolveActivity finds no app, or startActivity throws, nothing happens.
     */
    public void composeEmail(String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }

    }


    /**
     * The result arrives in onRequestPermissionsResult under GPS_PERMISSIONS_RESULT. There, a
     * grant dismisses dialogLocationPermission and finishes this activity.
     */
    public void askLocationPermissions() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSIONS_RESULT);
    }


    public void askWriteStoragePermissions() {
        // Below API 23, permissions are granted at install time, so the runtime request is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSIONS_RESULT);
        }

    }

    public void askCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_RESULT);
            Log.d("camerapermission", " called");
        }

    }

    /**
     * Splits seconds into hours, minutes and seconds. Example: 3725 gives hr 1 and rem 125, then
     * mn 2 and sec 5, so the result is "1:02:05". Hours are neither padded nor capped, so 90000
     * gives "25:00:00".
     */
    public static String getFormattedTime(long secs) {
        long hr = secs / 3600;
        long rem = secs % 3600;
        long mn = rem / 60;
        long sec = rem % 60;
        return String.format(Locale.getDefault(), "%d:%02d:%02d", hr , mn, sec);
    }

    public static String getCurrentFormattedDate() {
        Date currentTime = Calendar.getInstance().getTime();
        // hh is the 12-hour clock with no AM/PM marker, so 09:30 and 21:30 both print as 09:30.
        // The month abbreviation follows the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy-hh:mm", Locale.getDefault());
        return simpleDateFormat.format(currentTime);
    }

    /**
     * Runs the geocoder on the calling thread and blocks until it answers. It returns the first
     * result's sub-admin area, which can itself be null, or null when there are no results, or an
     * error text on IOException or on invalid coordinates.
     */
    public static String getCity(Context context, double lat, double lng) {
        String subAdminArea = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        // Here 1 represent max location result to returned
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (java.io.IOException e) {
            Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
            e.printStackTrace();
            return ("IO Exception trying to get address");
        } catch (IllegalArgumentException e) {
            // Catch invalid latitude or longitude values.
            String errorString = "Illegal arguments " + Double.toString(lat) + " , " + Double.toString(lng) + " passed to address service";
            Log.e("LocationSampleActivity", errorString);
            e.printStackTrace();
            return errorString;
        }

        if (addresses != null && addresses.size() > 0) {
            subAdminArea = addresses.get(0).getSubAdminArea();
            Log.e("getSubAdminArea", String.valueOf(subAdminArea));
        }
        return subAdminArea;
    }

    /**
     * Reverse-geocodes a Location off the UI thread, then writes the first address line into
     * addressView on the UI thread. It keeps references to the context and the view until the task
     * completes.
     */
    public static class GetAddress extends AsyncTask<Location, Void, String> {
        Context mContext;
        TextView addressView;


        public GetAddress(Context context, TextView addressView) {
            super();
            mContext = context;
            this.addressView = addressView;
        }


        @Override
        protected String doInBackground(Location... params) {
            Geocoder geocoder =
                    new Geocoder(mContext, Locale.getDefault());
            // Get the current location from the input parameter list
            Location loc = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                // Only params[0] is used. If execute is called with no Location, reading that
                // element throws before the geocoder is asked.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e1) {
                Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return ("IO Exception trying to get address");
            } catch (IllegalArgumentException e2) {
                // Catch invalid latitude or longitude values.
                String errorString = "Illegal arguments " + Double.toString(loc.getLatitude()) + " , " + Double.toString(loc.getLongitude()) + " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                e2.printStackTrace();
                return errorString;
            }
            // A null or empty list returns a fixed message. getAddressLine(0) can still return
            // null for an address with no lines, which the null check in onPostExecute covers.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                return address.getAddressLine(0);
            } else {
                return "No address found";
            }
        }

        @Override
        protected void onPostExecute(String address) {
            if (address != null) {
                addressView.setText(address);
            }
        }

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        in.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getFormattedDistance(double dist) {
        // Divides by 1000 and rounds to two decimals. Example: 12345 gives 12.345, then 1234.5
        // after the multiply, 1235 after rounding, and 12.35. String.valueOf keeps one trailing
        // zero, so 5000 gives "5.0".
        double dis = Math.round(dist / 1000 * 100)/100.0;
        return String.valueOf(dis);
    }

    /**
     * The lookup runs on a new thread, and the method waits for it before it returns address, so
     * the caller gets this lookup's result.
     */
    public static String getAddressOnMain(final Context context, final double lat, final double lng) {
        // join makes the caller wait for the lookup, so calling this on the UI thread still stalls
        // that thread for the whole geocoder call. The result travels through the static address
        // field.
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                // Here 1 represent max location result to returned
                try {
                    addresses = geocoder.getFromLocation(lat, lng, 1);
                } catch (java.io.IOException e) {
                    Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                    e.printStackTrace();
                    // On failure, address holds the exception's message. When there are no
                    // results, address keeps whatever value it had before.
                    address = e.getLocalizedMessage();
                } catch (IllegalArgumentException e) {
                    // Catch invalid latitude or longitude values.
                    Log.e("LocationSampleActivity", e.getLocalizedMessage());
                    e.printStackTrace();
                    address = e.getLocalizedMessage();
                }


                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0).getAddressLine(0);
                }

            }
        });
        lookup.start();
        try {
            lookup.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, its interrupt flag is restored and address is
            // returned at once, possibly before the lookup has written it.
            Thread.currentThread().interrupt();
        }

        return address;
    }

    /**
     * Keeps only the text before the first comma of address, in place. Example: "Main St 5,
     * Springfield, Country" becomes "Main St 5". A value with no comma stays unchanged.
     */
    public static void getCityName() {

        if (!address.equals("")) {
            String add[] = address.split(",");
            address = add[0];
        }
    }

    /**
     * Close only dismisses this dialog. Exit dismisses it and calls finishAffinity, which finishes
     * this activity and those below it in the task that share its affinity. A rating of 4 or more
     * calls rateAction, and anything lower only shows a toast.
     */
    public void showExitDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These params are applied only after dialog.show() below, where they make the dialog
        // window as wide as its parent.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        ScaleRatingBar simpleRatingBar = dialog.findViewById(R.id.simpleRatingBar);

        ScaleRatingBar.OnRatingChangeListener ratingChange = new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Runs on every rating change, whether or not the user made it, and reads the
                // bar's current rating instead of the rating argument. The rate button below
                // applies the same 4.0 threshold.
                if (ratingBar.getRating() >= 4.0f) {
                    rateAction();
                } else {
                    Toast.makeText(context, "Rating Submitted!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        simpleRatingBar.setOnRatingChangeListener(ratingChange);

        dialog.findViewById(R.id.exit_btn).setOnClickListener(view -> {
            dialog.dismiss();
            CustomActivity.this.finishAffinity();
        });

        dialog.findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleRatingBar.getRating() >= 4.0f) {
                    rateAction();
                } else {
                    Toast.makeText(context, "Rating Submitted!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

        simpleRatingBar.animate();

    }

    /**
     * Follows the same flow as showExitDialog, but close and cancel both only dismiss and there is
     * no exit action. The window uses WRAP_CONTENT width instead of full width.
     */
    public void showRateUsDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_us);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow()
                .setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ScaleRatingBar simpleRatingBar = dialog.findViewById(R.id.simpleRatingBar);

        ScaleRatingBar.OnRatingChangeListener ratingChange = new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                if (ratingBar.getRating() >= 4.0f) {
                    rateAction();
                } else {
                    Toast.makeText(context, "Rating Submitted!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        simpleRatingBar.setOnRatingChangeListener(ratingChange);

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (simpleRatingBar.getRating() >= 4.0f) {
                    rateAction();
                } else {
                    Toast.makeText(context, "Rating Submitted!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

        simpleRatingBar.animate();
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted location request acts: it closes dialogLocationPermission and finishes
        // this activity. A denial, or a grant when no permission dialog has been shown, leaves the
        // screen as it is.
        if (requestCode == GPS_PERMISSIONS_RESULT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (dialogLocationPermission != null) {
                dialogLocationPermission.dismiss();
                finish();
            }
        }
    }

    public void showPermissionDialog(Context context, String txt) {
        // Each call replaces the stored dialog reference, and that reference is what
        // onRequestPermissionsResult dismisses. The Allow button starts the location permission
        // request.
        dialogLocationPermission = new Dialog(context);
        dialogLocationPermission.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocationPermission.setContentView(R.layout.dialog_location_permission);
        dialogLocationPermission.findViewById(R.id.allow_btn).setOnClickListener(v -> askLocationPermissions());
        dialogLocationPermission.show();
    }

    /**
     * With cont true, this re-posts itself and replays fade_in every dr ms until the activity is
     * destroyed. With false it does nothing. The handler runs on the UI thread.
     */
    public void fadeIn(final View v, final long dr, final boolean cont){
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        if(cont) {
            // Each run calls fadeIn again, which loads a new Animation and posts one more
            // runnable, so each chain has one runnable pending at a time. Example: with dr 1000,
            // fade_in replays at about 1 s, 2 s, 3 s and so on.
            screenHandler.postDelayed(new Runnable() {
                public void run() {
                    v.startAnimation(fadeIn);
                    fadeIn(v,dr,  cont);
                }
            }, dr);
        }
    }


    /**
     * Animates alpha from 1 to 0 over dr ms. With cont true, it hands the view to fadeIn's
     * repeating loop when it ends. With cont false it fades once and leaves alpha at 0.
     */
    public void fadeOut(final View v, final long dr, final boolean cont){
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha",  1f, 0f);
        fadeOut.setDuration(dr);

        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(cont) {
                    fadeIn(v, dr, cont);
                }
            }
        });

        fadeOut.start();
    }

    /**
     * With cont true, the first expand_in plays after 3000 ms and then every 3000 ms until
     * onDestroy clears screenHandler. With cont false it plays once, immediately.
     */
    public void expandIn(final View v, final boolean cont ){
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.expand_in);
        if(cont) {
            screenHandler.postDelayed(new Runnable() {
                public void run() {
                    v.startAnimation(fadeIn);
                    expandIn(v,  cont);
                }
            }, 3000);
        } else v.startAnimation(fadeIn);
    }

    /**
     * A tap only plays the image_click animation. The id must exist in the current layout, or
     * findViewById returns null and setOnClickListener throws.
     */
    public void setGiftButton(int id) {
        ImageView gift_fab = findViewById(id);
        gift_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(CustomActivity.this, R.anim.image_click));
            }
        });
    }

    /**
     * image_click plays once at setup, not on tap. A tap opens InAppPurchaseActivity and finishes
     * this screen.
     */
    public void setPremiumButton(int id) {
        ImageButton premium_gift_fab = findViewById(id);
        premium_gift_fab.startAnimation(AnimationUtils.loadAnimation(CustomActivity.this, R.anim.image_click));
        premium_gift_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomActivity.this, InAppPurchaseActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
