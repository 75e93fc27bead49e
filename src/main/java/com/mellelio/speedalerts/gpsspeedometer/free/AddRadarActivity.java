/*
 * Collects a radar report and saves it as a new RadarInfo document in the Firestore "RadarInfo"
 * collection with the status "UnVerified". A report has a type picked from a five-entry spinner, a
 * typed description, and a location. The location fields (address, city, lat, lon) are shared
 * state: onCreate seeds them from the launching intent's extras, and onActivityResult overwrites
 * them whenever the location picker returns RESULT_OK for request code 0, so the save uses
 * whichever values were set last. The spinner listener keeps type in step with the current
 * selection, while the description is read only when the add button is pressed. On success the
 * screen closes and opens SpeedCameraDetector_Activity; on failure it stays open and shows the
 * error.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.InAppPurchaseActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.CustomSpinnerAdapter;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.CustomSpinnerItem;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.DatabaseHandler;

import java.util.ArrayList;

public class AddRadarActivity extends CustomActivity {
    Spinner radarType_spinner;
    DatabaseHandler databaseHandler;
    ArrayList<CustomSpinnerItem> customList;
    /**
     * Both default to 0.0 when the intent carries no "lat" or "lng" extra, and a picker result
     * replaces them.
     */
    double lat, lon;
    /**
     * type is set only by the spinner listener; desc is re-read from the EditText on each press of
     * the add button.
     */
    String desc, type, address, radardbcity;
    ImageButton backBtn;
    EditText description;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private FirebaseFirestore db;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_addradar);
        databaseHandler = new DatabaseHandler(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("RadarInfo");
        db = FirebaseFirestore.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        address = getIntent().getStringExtra("address");
        radardbcity = getIntent().getStringExtra("city");
        // The key names "lat" and "lng" must match the ones the caller puts; a missing key yields
        // 0.0.
        lat = getIntent().getDoubleExtra("lat", 0.0);
        lon = getIntent().getDoubleExtra("lng", 0.0);
        setPremiumButton(R.id.premium_btn);
        backBtn = findViewById(R.id.back_btn); //back btn
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        radarType_spinner = findViewById(R.id.Spinner_radarType);
        // getCustomList also assigns the field itself, so the field holds the same list that is
        // handed to the adapter.
        customList = getCustomList();
        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getApplicationContext(), customList);
        radarType_spinner.setAdapter(customAdapter);

        radarType_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomSpinnerItem item = (CustomSpinnerItem) parent.getSelectedItem();
                // Spinner reports its initial selection, position 0, through this callback too,
                // which is how type gets "Speed Camera" before the user touches the spinner.
                type = item.getSpinnerItemName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageButton premium_btn = findViewById(R.id.premium_btn);
        premium_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddRadarActivity.this, InAppPurchaseActivity.class);
                startActivity(intent);
            }
        });

        ImageButton back_btn = findViewById(R.id.back_btn);
        // super.onBackPressed runs the parent class's handling instead of the finish-only override
        // at the end of this class.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRadarActivity.super.onBackPressed();
            }
        });

        description = findViewById(R.id.et_desc);
        findViewById(R.id.locate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddRadarActivity.this, LocationPickerActivity.class);
                // Request code 0 is the value onActivityResult checks to recognise the picker's
                // reply.
                startActivityForResult(intent, 0);

            }
        });
        findViewById(R.id.addRadar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desc = description.getText().toString();
                // Both values must be non-empty. For example, type "Accident Spot" with an empty
                // description shows the toast and writes nothing.
                if (!type.isEmpty() && !desc.isEmpty()) {
                    addDataToFirestore(type, desc, lat, lon, radardbcity);
                } else {
                    Toast.makeText(AddRadarActivity.this, "Please enter all the data..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((TextView)findViewById(R.id.user_Address)).setText(address);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, where resultCode is not RESULT_OK, leaves the earlier location and
        // address text untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            address = data.getStringExtra("address");
            radardbcity = data.getStringExtra("city");
            lat = data.getDoubleExtra("lat", 0.0);
            lon = data.getDoubleExtra("lng", 0.0);
            ((TextView)findViewById(R.id.user_Address)).setText(address);
        }
    }
    /**
     * Firestore's add is asynchronous, so the click handler returns at once and one of the two
     * listeners runs later on the main thread.
     */
    private void addDataToFirestore(String radarType, String radarDesc, double radarLati, double radarLong, String radarCity) {
        RadarInfo radarInfo = new RadarInfo();
        radarInfo.setRadarType(radarType);
        radarInfo.setRadarLatitude(radarLati);
        radarInfo.setRadarLongitude(radarLong);
        radarInfo.setRadarDescription(radarDesc);
        radarInfo.setRadarStatus("UnVerified");
        radarInfo.setRadarCity(radarCity);

        // add() lets Firestore generate the document id, so pressing the button twice stores two
        // separate reports.
        db.collection("RadarInfo").add(radarInfo)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Toast.makeText(AddRadarActivity.this, "Radar Added", Toast.LENGTH_SHORT).show();
                        // finish() only schedules this screen to close, so the startActivity below
                        // still runs from it, and the detector screen takes its place.
                        finish();
                        Intent i=new Intent(AddRadarActivity.this, SpeedCameraDetector_Activity.class);
                        startActivity(i);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The exception is concatenated through its toString, so the toast shows
                        // its class name and message.
                        Toast.makeText(AddRadarActivity.this, "Fail to add Radar \n" + e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The order fixes spinner positions 0 to 4, and each entry's display name is the exact string
     * stored as radarType.
     */
    private ArrayList<CustomSpinnerItem> getCustomList() {
        customList = new ArrayList<>();
        customList.add(new CustomSpinnerItem("Speed Camera", R.drawable.spspeedcamera));
        customList.add(new CustomSpinnerItem("Police Control Spot", R.drawable.sppolicecap));
        customList.add(new CustomSpinnerItem("Tunnel Speed Camera", R.drawable.sp_road));
        customList.add(new CustomSpinnerItem("Red Light Camera", R.drawable.sp_redlightamera));
        customList.add(new CustomSpinnerItem("Accident Spot", R.drawable.sp_accident));
        return customList;
    }
    @Override
    public void onBackPressed() {
        // The back key and the first back-button listener end here, closing the screen without the
        // default back handling.
        finish();
    }
}
