/*
 * Shows an error screen: the text passed in the intent extra "errorLog" goes into a single text
 * view when the activity is created, and nothing else is read or done.
 */
package com.telverel.worldweatherforecast.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverel.worldweatherforecast.R;

public class ErrorActivity extends AppCompatActivity {

    private TextView tvErrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        tvErrorText = findViewById(R.id.tvErrorText);

        tvErrorText.setText(getIntent().getStringExtra("errorLog"));

    }
}
