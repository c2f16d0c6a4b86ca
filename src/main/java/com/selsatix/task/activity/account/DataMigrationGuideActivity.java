package com.selsatix.task.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.res.R;

/**
 * Tells how to move the account's data to the server of the domain in the extra "DOMAIN", which
 * the domain dialogs of the sign-in open.
 */
public class DataMigrationGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_migration_guide);
        ((TextView) findViewById(R.id.guide_text)).setText(
                getString(R.string.data_migration_guide_message, getIntent().getStringExtra("DOMAIN")));
    }
}
