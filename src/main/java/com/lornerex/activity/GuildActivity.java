/*
 * Shows an HTML message passed in the "message_extra" string extra and closes when its button is
 * pressed, writing 3 under "lauch_time" first. Without the extra it finishes immediately, but the
 * rest of onCreate still runs, so the button listener is still attached.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.facebook.android.gms.ads.m;

public class GuildActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m.loadAds(this);
        setContentView(R.layout.activity_guild);

        Intent intent = getIntent();
        // message stays null when there is no intent, so the check below finishes again in that
        // case.
        String message = null;
        if (intent == null) {
            finish();
        } else {
            message = intent.getStringExtra("message_extra");
        }

        if (message == null) {
            finish();
        } else {
            TextView textView = findViewById(R.id.guild_text);
            // Html.fromHtml renders markup in the message, so callers such as InitSettingActivity
            // can pass formatted string resources.
            textView.setText(Html.fromHtml(message));
        }

        View button = findViewById(R.id.guild_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any code that reads this value must use the key spelled exactly "lauch_time".
                SharedPreferenceHelper.getInstance(GuildActivity.this).putInt("lauch_time", 3);
                finish();
            }
        });
    }
}
