/*
 * Settings screen tied to the app's shared preferences file and its watch-history database. The
 * switch starts from the stored rating flag and writes every change back under the same file and
 * key. The button empties the history through DatabaseHelper and confirms with a toast. Up
 * navigation just goes back.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import net.nf21.pro.R;
import net.nf21.pro.util.DatabaseHelper;

/**
 * Settings: the rating prompt switch (boleh_tampil_rating, read by MainActivity) and clearing the
 * watch history.
 */
public class ActivitySetting extends AppCompatActivity {

    private Context context = ActivitySetting.this;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();

        // CategoryMovies opens the preferences under this same file name; a different name would
        // read and write a separate, empty store.
        prefs = getSharedPreferences("MY_DATA_nfduasatu_pro", MODE_PRIVATE);

        SwitchCompat swRating = (SwitchCompat) findViewById(R.id.sw_rating_prompt);
        // The default of true means the prompt stays allowed until the user first turns the switch
        // off.
        swRating.setChecked(prefs.getBoolean("boleh_tampil_rating", true));
        swRating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("boleh_tampil_rating", isChecked);
                // commit writes synchronously, so the new value is on disk before the listener
                // returns.
                prefsEditor.commit();
            }
        });

        Button btnClearHistory = (Button) findViewById(R.id.btn_clear_history);
        btnClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh DatabaseHelper is built on each click instead of being kept as a field
                // of the screen.
                new DatabaseHelper(context).clear_data();
                Toast.makeText(context, R.string.setting_history_cleared, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like the back key, returning to whichever screen opened the settings.
        onBackPressed();
        return true;
    }
}
