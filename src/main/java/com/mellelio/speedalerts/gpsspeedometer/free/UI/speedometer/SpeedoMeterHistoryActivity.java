/*
 * Lists the saved trips: on creation it reads every SpeedHistory record from DatabaseHandler into
 * a list bound to a SpeedHistoryAdapter and shows a no-history image when that list is empty.
 * Records are read once per creation, so trips saved afterwards appear only when this screen is
 * created again.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellelio.speedalerts.gpsspeedometer.free.Adapters.SpeedHistoryAdapter;
import com.mellelio.speedalerts.gpsspeedometer.free.AppClass;
import com.mellelio.speedalerts.gpsspeedometer.free.CustomActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.Models.SpeedHistory;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.DatabaseHandler;

import java.util.ArrayList;

public class SpeedoMeterHistoryActivity extends CustomActivity {

    ListView listView;
    SpeedHistoryAdapter speedHistoryAdapter;
    DatabaseHandler databaseHandler;
    ArrayList<SpeedHistory> speedHistoryArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_speedo_meter_history);

        databaseHandler = new DatabaseHandler(this);
        setPremiumButton(R.id.premium_btn);
        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);
                v.startAnimation(animation);
                // The on-screen back button uses the same path as the system back key.
                onBackPressed();
            }
        });

        speedHistoryArrayList = new ArrayList<>();
        // The adapter holds this same list instance, so adding to the list and then notifying the
        // adapter refreshes the view.
        speedHistoryAdapter = new SpeedHistoryAdapter(this, speedHistoryArrayList);
        listView = findViewById(R.id.list_view);
        listView.setAdapter(speedHistoryAdapter);

        // The list must be loaded before the emptiness check below, or the placeholder would
        // always show.
        loadHistory();
        ImageView noHistory = findViewById(R.id.no_history);
        if(speedHistoryArrayList.size() == 0){
            noHistory.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The list is only appended to, never cleared, so calling this twice would list each record
     * twice.
     */
    private void loadHistory() {
        speedHistoryArrayList.addAll(databaseHandler.getSpeedHistory());
        speedHistoryAdapter.notifyDataSetChanged();
    }
}
