/*
 * Home screen: it shows the point and dollar balances kept in the "ProTopEarn" preferences, sends
 * anyone not marked signed in to SignIn, and opens one of three earning screens. Each button goes
 * through openSection, which reads that section's break end time from the section's own
 * preferences file. A running break only shows a toast. An ended break resets the section's
 * counters in "ProTopEarn" and clears the end time before the screen opens. Opening a section
 * finishes this activity, and onResume rereads the balances whenever the home shows.
 */
package com.fenmedor.protopearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private TextView tv_point, tv_dollar;
    private Button btn_mathquiz, btn_scratchcard, btn_watchads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_point = findViewById(R.id.tv_point);
        tv_dollar = findViewById(R.id.tv_dollar);
        btn_mathquiz = findViewById(R.id.btn_mathquiz);
        btn_scratchcard = findViewById(R.id.btn_scratchcard);
        btn_watchads = findViewById(R.id.btn_watchads);

        // A missing "islogin" counts as signed out. The return skips wiring the buttons, since
        // this activity is already finishing.
        if (!getSharedPreferences("ProTopEarn", MODE_PRIVATE).getBoolean("islogin", false)) {
            startActivity(new Intent(getApplicationContext(), SignIn.class));
            finish();
            return;
        }

        btn_mathquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSection(MathQuiz.class, "mathtime", "mathcount");
            }
        });
        btn_scratchcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSection(ScratchCard.class, "scratchtime", "currentScratch");
            }
        });
        btn_watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watch-ads round keeps four counters, and all of them go back to 0 together
                // once its break ends.
                openSection(WatchAds.class, "watchtime", "watchadscount", "watchads_completed", "install_completed");
            }
        });
    }

    // A section whose break (end time in ms, in prefs file and key timeName) still runs stays closed;
    // once the break is over its round starts anew: its counts back to 0 and the end time cleared.
    private void openSection(Class<?> section, String timeName, String... counts) {
        SharedPreferences time = getSharedPreferences(timeName, MODE_PRIVATE);
        // The empty default means no break was ever recorded, so the section opens at once and
        // nothing is reset.
        String endTime = time.getString(timeName, "");
        if (!endTime.isEmpty()) {
            long left = Long.parseLong(endTime) - System.currentTimeMillis();
            if (left > 0) {
                // The minutes are rounded up, so the toast never says 0 min while time is left.
                // For example, 5,400,000 ms left gives (5,400,000 + 59,999) / 60000 = 90, shown as
                // "1 h 30 min"; 1 ms left shows "0 h 1 min".
                long minutes = (left + 59999) / 60000;
                Toast.makeText(getApplicationContext(), "Break time! Come back in " + minutes / 60 + " h " + minutes % 60 + " min", Toast.LENGTH_LONG).show();
                return;
            }
            // The counters live in "ProTopEarn", not in the file that holds the end time.
            SharedPreferences.Editor editor = getSharedPreferences("ProTopEarn", MODE_PRIVATE).edit();
            for (String count : counts) {
                editor.putInt(count, 0);
            }
            editor.apply();
            // With the end time gone, the next opening takes the empty branch and resets nothing
            // again.
            time.edit().remove(timeName).apply();
        }
        startActivity(new Intent(getApplicationContext(), section));
        // The home leaves the back stack here; the sections come back by starting MainActivity
        // anew, which runs onCreate and onResume again.
        finish();
    }

    @Override
    protected void onResume() {
        // The balances are refreshed on every resume, so points earned in a section show when the
        // home returns.
        SharedPreferences prefs = getSharedPreferences("ProTopEarn", MODE_PRIVATE);
        tv_point.setText("Points: " + prefs.getInt("point", 0));
        tv_dollar.setText("Dollars: $" + prefs.getFloat("dollarcount", 0));
        super.onResume();
    }
}
