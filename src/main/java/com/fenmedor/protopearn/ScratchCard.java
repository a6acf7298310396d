/*
 * Runs a scratch-card reward screen. Each completed scratch opens a dialog showing a random coin
 * amount; after an ad and a countdown, that amount is added to a saved point total, the card
 * counter advances and a new card is drawn. The card counter, points and dollar total live in the
 * "ProTopEarn" preferences and are reloaded in onResume. dollar_for_install and break_time are
 * kept current by a database listener registered in initViews and removed in onDestroy. Counts 0
 * to 10 lead to a 30-second countdown; the count equal to totalCard leads to a dollar bonus and a
 * 120-second countdown.
 */
package com.fenmedor.protopearn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.iwgang.countdownview.CountdownView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives scratch events from ScratchCardLayout through ScratchListener; only onScratchComplete
 * does any work.
 */
public class ScratchCard extends AppCompatActivity implements ScratchListener {

    /**
     * Only the length of this array (4) is read, to wrap the sketch index back to 0, which matches
     * the four cases in setcardImage.
     */
    private static final Integer[] SKETCH = new Integer[]{R.drawable.card_one, R.drawable.card_one,R.drawable.card_one,R.drawable.card_one };
    ScratchCardLayout scratchCardLayout;
    /**
     * Number of cards already credited, saved as "currentScratch". It rises only in the countdown
     * onFinish callbacks and is compared with totalCard to choose which dialog to show.
     */
    int currentScratch;
    /**
     * Running coin total, loaded in onResume and saved again after every 30-second countdown.
     */
    int point;
    ImageView img1, img2, img3, img4, img5, img6, img7, img8;
    /**
     * The count at which the dollar bonus dialog replaces the point dialog; any count above it
     * only gets the "No More Card Left" toast.
     */
    int totalCard = 11;
    /**
     * Index of the card arrangement in setcardImage. It is incremented when the user collects a
     * reward and wrapped to 0 when it reaches 4.
     */
    int sketch = 0;
    TextView tv_point, card_left, timer, tv_scratch_point;
    /**
     * Coins on the current card, 0 to 49. genarateRandom sets it for each new card, and it is
     * added to point when the countdown finishes.
     */
    int Scratch_point = 0;
    Handler handler;
    Runnable Update;
    /**
     * True from the first countdown tick until onFinish. The back and home handlers check it
     * before calling cancel on countDownTimer.
     */
    boolean isRunning = false;
    /**
     * Hours to wait after the bonus, read from the database root; it stays 0 until the first
     * onDataChange arrives.
     */
    long break_time;
    /**
     * Bonus amount from the database, 0 until the listener first delivers data. The bonus dialog
     * and countdownforclick read whatever value is current at that moment.
     */
    float dollar_for_install;
    /**
     * Accumulated bonus dollars, saved under "dollarcount" in the "ProTopEarn" preferences.
     */
    float dollarcount;
    private AppLovinAd loadedAd;
    /**
     * Holds the most recent timer; each call to countdown or countdownforclick replaces this
     * reference.
     */
    CountDownTimer countDownTimer;
    CountdownView mCountdownView;
    Timer swipeTimer;
    TimerTask task;
    /**
     * Kept so that onDestroy can unregister the same listener instance.
     */
    ValueEventListener databaseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Scratch Card");
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // initViews must run before initSketch, because setcardImage, through genarateRandom,
        // writes to tv_scratch_point and the image views that initViews looks up.
        initViews();
        initSketch();
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Cancelling a running timer keeps its onFinish from crediting points after the user has
        // returned to MainActivity.
        if (item.getItemId() == android.R.id.home) {
            if (isRunning) {
                countDownTimer.cancel();
            }
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    private void initViews() {
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        img8 = findViewById(R.id.img8);
        tv_point = findViewById(R.id.tv_point);
        card_left = findViewById(R.id.card_left);
        timer = findViewById(R.id.timer);
        tv_scratch_point = findViewById(R.id.tv_scratch_point);
        // Listens on the database root, so any change anywhere in it rereads both values. A
        // missing child becomes the text "null", which Float.parseFloat rejects with
        // NumberFormatException. The cast for break_time expects the value to arrive as a whole
        // number (a Long).
        databaseListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Prepending "" turns the value into text whatever numeric type the database
                // returns, so both 5 and 0.5 parse.
                String install = "" + dataSnapshot.child("dollar_for_install").getValue();
                dollar_for_install = Float.parseFloat(install);
                break_time = (long) dataSnapshot.child("break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Requests an interstitial ad and keeps it in loadedAd when one arrives; a failure is
        // ignored.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                ScratchCard.this.loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
    }

    private void initSketch() {
        scratchCardLayout = findViewById(R.id.scratchCard);
        // Registering this activity means onScratchComplete runs once the overlay has been fully
        // scratched.
        scratchCardLayout.setScratchListener(this);
        setcardImage();
    }

    @Override
    public void onScratchStarted() {

    }

    @Override
    public void onScratchProgress(@NonNull ScratchCardLayout scratchCardLayout, int i) {

    }

    @Override
    public void onScratchComplete() {
        scratchCardLayout._$_clearFindViewByIdCache();

        // Disables scratching so the revealed card cannot be used again; only setcardImage, called
        // from the 30-second countdown's onFinish, turns it back on.
        scratchCardLayout.setScratchEnabled(false);

        // Exactly one block below matches, because the ranges do not overlap. For example, 3 leads
        // to showads, 7 or 9 to showAdcolonyads, 8 or 10 to showads, 11 to the dollar dialog, and
        // 12 to the toast.
        if (currentScratch >= 0 && currentScratch <= totalCard) {
            if (currentScratch >= 0 && currentScratch <= 6) {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // Because the dialog cannot be cancelled, the collect button is the only way to
                // close it, and that button advances sketch and starts the timer.
                alertDialog.setCancelable(false);
                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // sketch advances here, before the timer starts, so setcardImage in
                        // onFinish picks the next arrangement. For example, 3 becomes 4 and then
                        // wraps to 0.
                        sketch++;
                        showads();
                    }

                });
                alertDialog.show();
            }

            // Same dialog as above; the difference is that showAdcolonyads shows the ad before
            // starting the timer rather than after.
            if (currentScratch == 7) {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        sketch++;
                        showAdcolonyads();


                    }
                });

                alertDialog.show();
            }

            if (currentScratch == 8) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        sketch++;
                        showads();
                    }

                });
                alertDialog.show();
            }

            if (currentScratch == 9) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        sketch++;
                        showAdcolonyads();


                    }
                });

                alertDialog.show();
            }

            if (currentScratch == 10) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        sketch++;

                        showads();
                    }

                });

                alertDialog.show();
            }

            // Reached when currentScratch equals 11. It uses the dollar layout and shows whatever
            // dollar_for_install currently holds.
            if (currentScratch == totalCard) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
                ViewGroup viewpoint = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewpoint, false);

                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                Button collectid = dialogView.findViewById(R.id.collectid);
                wincointext.setText("Collect your \n $ " + String.valueOf(dollar_for_install) + "  Bonus ! ");
                collectid.setText("Get Bonus");
                mbuilder.setView(dialogView);
                AlertDialog alertDialog = mbuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        alertDialog.dismiss();
                        sketch++;
                        // Uses the 120-second timer, which credits dollars instead of points and
                        // does not draw a new card.
                        showadsforclick();

                    }
                });

                alertDialog.show();

            }
        } else {
            // Shown once currentScratch is above totalCard, which happens only after the bonus has
            // been credited. Scratching stays disabled here.
            Toast.makeText(this, "No More Card Left....", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Resets the overlay, wraps sketch, re-enables scratching, draws a new coin amount, and then
     * sets one of four image arrangements.
     */
    private void setcardImage() {
        scratchCardLayout.resetScratch();
        if (sketch == SKETCH.length) sketch = 0;

        scratchCardLayout.setScratchEnabled(true);
        genarateRandom();

        Math.random();
        // Every case uses the same card_one cover and cycles the fourteen prize images across the
        // eight slots. Cases 0 to 3 start at img1, img9, img3 and img11.
        switch (sketch) {
            case 0:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.card_one));
                img1.setImageResource(R.drawable.img1);
                img2.setImageResource(R.drawable.img2);
                img3.setImageResource(R.drawable.img3);
                img4.setImageResource(R.drawable.img4);
                img5.setImageResource(R.drawable.img5);
                img6.setImageResource(R.drawable.img6);
                img7.setImageResource(R.drawable.img7);
                img8.setImageResource(R.drawable.img8);
                break;
            case 1:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.card_one));
                img1.setImageResource(R.drawable.img9);
                img2.setImageResource(R.drawable.img10);
                img3.setImageResource(R.drawable.img11);
                img4.setImageResource(R.drawable.img12);
                img5.setImageResource(R.drawable.img13);
                img6.setImageResource(R.drawable.img14);
                img7.setImageResource(R.drawable.img1);
                img8.setImageResource(R.drawable.img2);
                break;
            case 2:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.card_one));
                img1.setImageResource(R.drawable.img3);
                img2.setImageResource(R.drawable.img4);
                img3.setImageResource(R.drawable.img5);
                img4.setImageResource(R.drawable.img6);
                img5.setImageResource(R.drawable.img7);
                img6.setImageResource(R.drawable.img8);
                img7.setImageResource(R.drawable.img9);
                img8.setImageResource(R.drawable.img10);
                break;
            case 3:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.card_one));
                img1.setImageResource(R.drawable.img11);
                img2.setImageResource(R.drawable.img12);
                img3.setImageResource(R.drawable.img13);
                img4.setImageResource(R.drawable.img14);
                img5.setImageResource(R.drawable.img1);
                img6.setImageResource(R.drawable.img2);
                img7.setImageResource(R.drawable.img3);
                img8.setImageResource(R.drawable.img4);
                break;
        }
        Log.i("123321", "current:" + sketch);
    }

    /**
     * Math.random returns a value in [0,1); multiplying by 50 and truncating gives 0 to 49. For
     * example, 0.873 becomes 43.65 and then 43.
     */
    private void genarateRandom() {
        Scratch_point = (int) (Math.random() * 50);
        tv_scratch_point.setText("  " + Scratch_point + "\nCoins!");
    }

    /**
     * Called only when the bonus countdown finishes. With break_time 2, the stored time is
     * 7,200,000 ms after now.
     */
    public void waitforscratch() {

        // Time (in ms) when scratching is allowed again, break_time hours from now
        long scratchTime = System.currentTimeMillis() + break_time * 60 * 60 * 1000;
        // Saved as a String in its own "scratchtime" file, separate from "ProTopEarn", so any
        // reader must parse it back to a long.
        SharedPreferences.Editor editor = getSharedPreferences("scratchtime", Context.MODE_PRIVATE).edit();
        editor.putString("scratchtime", String.valueOf(scratchTime));
        editor.apply();


    }


    /**
     * Starts the 30-second credit timer first and then shows the StartApp ad.
     */
    public void showads() {
        countdown();
        StartAppAd.showAd(getApplicationContext());

    }

    /**
     * Same effect as showads, but the ad is requested before the timer starts.
     */
    public void showAdcolonyads() {

        StartAppAd.showAd(getApplicationContext());
        countdown();

    }

    /**
     * Starts the 120-second bonus timer and then shows an ad.
     */
    public void showadsforclick() {

        countdownforclick();
        StartAppAd.showAd(getApplicationContext());

    }


    void countdown() {
        // Runs for 30000 ms, ticking every 1000 ms. onTick shows whole seconds left; for example,
        // 29400 ms shows "29".
        countDownTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long l) {
                String sdownTime = String.valueOf(l / 1000);

                timer.setVisibility(View.VISIBLE);
                timer.setText(sdownTime);
                // Set on every tick, so isRunning becomes true only once the first tick has fired.
                isRunning = true;
            }

            @Override
            public void onFinish() {
                timer.setVisibility(View.GONE);
                isRunning = false;
                // Crediting happens here, when the timer finishes, not at the collect click. The
                // counter and total are saved and shown as "n/11".
                currentScratch++;

                point += Scratch_point;
                SharedPreferences.Editor editor = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).edit();
                editor.putInt("currentScratch", currentScratch);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();
                tv_point.setText(String.valueOf(point));
                card_left.setText(String.valueOf(currentScratch) + "/" + totalCard);


                MDToast mdToast = MDToast.makeText(ScratchCard.this, "Congratulation \n You Win " + String.valueOf(Scratch_point) + " point", Toast.LENGTH_LONG);
                mdToast.show();

                // Draws the next card and re-enables scratching, which is the only way play
                // continues after a point card.
                setcardImage();


            }


        }.start();
    }

    void countdownforclick() {
        // Runs for 120000 ms, with the same one-second display as countdown.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                String sdownTime = String.valueOf(millisUntilFinished / 1000);

                timer.setVisibility(View.VISIBLE);
                timer.setText(sdownTime);
                isRunning = true;
            }

            public void onFinish() {
                // Records the next allowed scratch time before the counter moves past totalCard.
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning = false;

                currentScratch++;
                SharedPreferences.Editor editor = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).edit();
                editor.putInt("currentScratch", currentScratch);
                editor.apply();
                // Adds the current dollar_for_install to dollarcount. If the database has not
                // answered yet, this adds 0.
                dollarcount += dollar_for_install;
                SharedPreferences.Editor editor3 = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).edit();
                editor3.putFloat("dollarcount", dollarcount);
                editor3.apply();
                StartAppAd.showAd(getApplicationContext());


                MDToast mdToast = MDToast.makeText(ScratchCard.this, "Congratulation \n You Win $" + String.valueOf(dollar_for_install) + " as Bonus", Toast.LENGTH_LONG);
                mdToast.show();


            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        // Cancels the timer only when one has ticked; both branches then return to MainActivity.
        if (isRunning == true) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onResume() {

        // Reloads the saved counters so progress survives restarts. Every value defaults to 0 when
        // nothing has been stored yet.
        currentScratch = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getInt("currentScratch", 0);
        card_left.setText(String.valueOf(currentScratch) + "/" + totalCard);
        point = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getInt("point", 0);
        tv_point.setText(String.valueOf(point));
        dollarcount = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getFloat("dollarcount", 0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the same root reference it was added to, so that onDataChange
        // stops running for a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(databaseListener);
        super.onDestroy();
    }
}
