/*
 * Builds the language screen from a fixed list of two languages plus a separate English row, and
 * keeps the English switch in step with the list. The adapter owns the list selection: tapping
 * English calls overRide on it, and a pick in the list calls back unSelect to turn English off.
 * Done reads the adapter's selection, saves its code and passes it to setLocale; with no selection
 * it just closes.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellelio.speedalerts.gpsspeedometer.free.AppClass;
import com.mellelio.speedalerts.gpsspeedometer.free.CustomActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.AppLangAdapter;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.Lang_Model2;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Language picker: a default English row above the list of other languages. Done saves the picked
 * language and restarts the app in it.
 */
public class languageActivity extends CustomActivity {

    AppLangAdapter adapter;
    ImageView defaultSwitch;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_language);
        prefManager = new PrefManager(this);
        // The saved code decides which row starts selected; any code other than fr or es leaves
        // English on.
        String saved = prefManager.getLANGCODE();

        List<Lang_Model2> languages = new ArrayList<>();
        // Display names are written in their own language, so they read the same whatever the
        // current locale.
        languages.add(new Lang_Model2("Français", "fr", R.drawable.ic_flag_fr, saved.equals("fr")));
        languages.add(new Lang_Model2("Español", "es", R.drawable.ic_flag_es, saved.equals("es")));
        adapter = new AppLangAdapter(this, languages);
        RecyclerView list = findViewById(R.id.lang_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        View defaultRow = findViewById(R.id.default_lang);
        ((TextView) defaultRow.findViewById(R.id.tv_name)).setText("English");
        ((ImageView) defaultRow.findViewById(R.id.imgv)).setImageResource(R.drawable.ic_flag_us);
        defaultSwitch = defaultRow.findViewById(R.id.checkbox);
        // Example: saved "fr" makes listPick true, so English starts switched off and the French
        // row starts checked.
        boolean listPick = saved.equals("fr") || saved.equals("es");
        defaultSwitch.setImageResource(listPick ? R.drawable.ic_swtch_off : R.drawable.ic_swtch_on);
        // Tapping English only changes the switch and the adapter; nothing is saved until Done.
        defaultSwitch.setOnClickListener(v -> {
            adapter.overRide();
            defaultSwitch.setImageResource(R.drawable.ic_swtch_on);
        });

        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.done_btn).setOnClickListener(v -> {
            Lang_Model2 selected = adapter.getSelectedLang();
            // A null selection closes the screen and leaves the saved language unchanged.
            if (selected == null) {
                finish();
                return;
            }
            // The code is saved before setLocale because each screen reads it back through
            // setAppLanguage when it is created again.
            prefManager.SAVELANGCODE(selected.langCode);
            setLocale(selected.langCode);
        });
    }

    /** A list row was picked, so the default row's switch goes off. */
    public void unSelect() {
        defaultSwitch.setImageResource(R.drawable.ic_swtch_off);
    }
}
