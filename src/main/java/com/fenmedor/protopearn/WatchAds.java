/*
 * Runs a timed, rewarded ad screen: each claim shows a StartApp ad and starts a countdown, and the
 * reward is added only when that countdown finishes. Rewards go into the points or dollar counters
 * kept in the ProTopEarn preferences. Reward sizes and the break length come from a Firebase
 * listener on the database root, and onResume reloads the counters each time the screen returns.
 * After eleven completed 30-second timers the bonus panel unlocks. Its button runs a one-time
 * 2-minute timer that credits dollars and records a wake time. Only the most recent CountDownTimer
 * is tracked, through countDownTimer and isrunning.
 */
package com.fenmedor.protopearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class WatchAds extends AppCompatActivity {
    private LinearLayout watchads,getbonus,layoutforbonus;
    /**
     * Points added per finished 30-second timer; it stays 0 until the Firebase listener first
     * delivers data.
     */
    int watch_video_point;
    /**
     * Dollar amount added when the install timer finishes, taken from Firebase.
     */
    float dollar_for_install;
    /**
     * Hours until the next watch session, taken from Firebase and converted to milliseconds in
     * waitforwatch.
     */
    long break_time;
    TextView tv_watchads,tv_getbonus,tv_point,tv_watchcount;
    /**
     * Holds whichever timer was started last, so the cancel calls in onBackPressed and onDestroy
     * reach only that one.
     */
    CountDownTimer countDownTimer;
     /**
      * Mirrors of the preference counters, refreshed in onResume; watchadscount and
      * install_completed are also updated in place when timers finish.
      */
     int watchadscount,watchads_completed,install_completed;
    int point;
    float dollarcount;
    double pointcount;
    float point_for_reference;
    /**
     * Set on each tick and cleared on finish; it guards the cancel calls, since countDownTimer is
     * null until a countdown has started.
     */
    boolean isrunning=false;
    private AppLovinAd loadedAd;
    /**
     * Kept so onDestroy can detach this same listener.
     */
    ValueEventListener databaseListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads);
        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Watch Ads");
        if (actionBar !=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        tv_point=findViewById(R.id.tv_point);
        getbonus=findViewById(R.id.getbonus);
        watchads=findViewById(R.id.watchads);
        tv_watchads=findViewById(R.id.tv_watchads);
        tv_getbonus=findViewById(R.id.tv_getbonus);
        tv_watchcount=findViewById(R.id.tv_watchcount);
        layoutforbonus=findViewById(R.id.layoutforbonus);

        // Listens on the whole database root. onDataChange fires once with the current data and
        // again on every change, each time overwriting the three reward settings.
        databaseListener=FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Concatenation turns a missing child into the text "null", so the parsing below
                // throws if dollar_for_install or watch_video_point is absent.
                String dollar_for_install=""+dataSnapshot.child("dollar_for_install").getValue();
                String watch_video_point=""+dataSnapshot.child("watch_video_point").getValue();
                break_time=(long)dataSnapshot.child("break_time").getValue();
                WatchAds.this.dollar_for_install=Float.parseFloat(dollar_for_install);
                WatchAds.this.watch_video_point=Integer.parseInt(watch_video_point);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd=ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });


        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count outside 0..10 means all eleven timers are done, since only countdown
                // raises the counter. The click then stores watchads_completed so onResume keeps
                // showing the bonus panel, and no ad is shown. For example, after the eleventh
                // reward the label reads 11/11 and the next click lands here.
                if(watchadscount<0||watchadscount>10){
                    SharedPreferences.Editor editor2=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                    editor2.putInt("watchads_completed",1);
                    editor2.apply();
                    // Showing the panel here makes it appear at once, without waiting for the next
                    // onResume.
                    layoutforbonus.setVisibility(View.VISIBLE);

                }else{
                    // Each branch below shows an ad and a non-cancellable reward dialog. The count
                    // only picks the claim method: DisplayInterstitialAd for 0..6, 8 and 10, and
                    // showAdcolonyads for 7 and 9. Both methods end in the same 30-second
                    // countdown.
                    if(watchadscount>=0&&watchadscount<=6){
                        StartAppAd.showAd(getApplicationContext());
                        final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                        final ViewGroup viewGroup = findViewById(android.R.id.content);
// Then we inflate the layout we created before
                        final View dialogView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincoin=dialogView.findViewById(R.id.wincointext);
                        Button claim=dialogView.findViewById(R.id.collectid);
                        // Uses the field's current value, so if Firebase has not answered yet the
                        // dialog announces 0 points.
                        wincoin.setText("Congratulation \n You Win "+watch_video_point+" point");
                        builder3.setView(dialogView);
                        final AlertDialog alertDialog2=builder3.create();
                        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog2.show();
                        // With cancel disabled, back presses and outside touches cannot dismiss
                        // the dialog, so the claim button is the only way on.
                        alertDialog2.setCancelable(false);
                        claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // No reward is given here; only the timer's onFinish adds points.
                                alertDialog2.dismiss();
                                DisplayInterstitialAd();

                            }
                        });
                    }
                    if(watchadscount==7){
                        StartAppAd.showAd(getApplicationContext());
                        final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                        final ViewGroup viewGroup = findViewById(android.R.id.content);
                        final View dialogView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincoin=dialogView.findViewById(R.id.wincointext);
                        Button claim=dialogView.findViewById(R.id.collectid);
                        wincoin.setText("Congratulation \n You Win "+watch_video_point+" point");
                        builder3.setView(dialogView);
                        final AlertDialog alertDialog2=builder3.create();
                        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog2.show();
                        alertDialog2.setCancelable(false);
                        claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog2.dismiss();
                                showAdcolonyads();

                            }
                        });

                    }
                    if(watchadscount==8){
                        StartAppAd.showAd(getApplicationContext());
                        final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                        final ViewGroup viewGroup = findViewById(android.R.id.content);
// Then we inflate the layout we created before
                        final View dialogView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincoin=dialogView.findViewById(R.id.wincointext);
                        Button claim=dialogView.findViewById(R.id.collectid);
                        wincoin.setText("Congratulation \n You Win "+watch_video_point+" point");
                        builder3.setView(dialogView);
                        final AlertDialog alertDialog2=builder3.create();
                        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog2.show();
                        alertDialog2.setCancelable(false);
                        claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog2.dismiss();
                                DisplayInterstitialAd();

                            }
                        });
                    }
                    if(watchadscount==9){
                       StartAppAd.showAd(getApplicationContext());
                        final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                        final ViewGroup viewGroup = findViewById(android.R.id.content);
// Then we inflate the layout we created before
                        final View dialogView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincoin=dialogView.findViewById(R.id.wincointext);
                        Button claim=dialogView.findViewById(R.id.collectid);
                        wincoin.setText("Congratulation \n You Win "+watch_video_point+" point");
                        builder3.setView(dialogView);
                        final AlertDialog alertDialog2=builder3.create();
                        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog2.show();
                        alertDialog2.setCancelable(false);
                        claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog2.dismiss();
                                showAdcolonyads();

                            }
                        });
                    }
                    // Only 10 reaches this branch, because a count of 11 already took the unlock
                    // path above.
                    if(watchadscount>=10&&watchadscount<=11){
                        StartAppAd.showAd(getApplicationContext());
                        final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                        final ViewGroup viewGroup = findViewById(android.R.id.content);
// Then we inflate the layout we created before
                        final View dialogView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincoin=dialogView.findViewById(R.id.wincointext);
                        Button claim=dialogView.findViewById(R.id.collectid);
                        wincoin.setText("Congratulation \n You Win "+watch_video_point+" point");
                        builder3.setView(dialogView);
                        final AlertDialog alertDialog2=builder3.create();
                        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog2.show();
                        alertDialog2.setCancelable(false);
                        claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog2.dismiss();
                                DisplayInterstitialAd();

                            }
                        });

                    }

                }


            }
        });
        getbonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // install_completed is set by the install timer's onFinish, so the bonus is paid
                // once for as long as that stored flag stays 1.
                if(install_completed==1){
                    MDToast.makeText(getApplicationContext(),"No more for now",MDToast.LENGTH_LONG).show();
                }else{
                   // An ad is shown before the dialog and another when the claim starts the timer.
                   StartAppAd.showAd(getApplicationContext());
                    final AlertDialog.Builder builder3=new AlertDialog.Builder(WatchAds.this);
                    final ViewGroup viewGroup = findViewById(android.R.id.content);
// Then we inflate the layout we created before
                    final View dialogView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                    TextView wincoin=dialogView.findViewById(R.id.wincointext);
                    Button claim=dialogView.findViewById(R.id.collectid);
                    // Shows dollar_for_install as a float; for example, a Firebase value of 0.05
                    // reads "0.05".
                    wincoin.setText("Collect your $ \n "+String.valueOf(dollar_for_install)+" Bonus !");
                    claim.setText("Get Bonus");
                    builder3.setView(dialogView);
                    final AlertDialog alertDialog2=builder3.create();
                    alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog2.show();
                    alertDialog2.setCancelable(false);
                    claim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog2.dismiss();
                            // Starts the 2-minute timer that pays the bonus when it ends.
                            DisplayInterstitialforInstall();

                        }
                    });
                }

            }
        });

    }
    /**
     * Shows an ad, then starts the 30-second reward timer; showAdcolonyads does the same steps in
     * the same order.
     */
    public void DisplayInterstitialAd() {
        StartAppAd.showAd(getApplicationContext());
        countdown();

    }
    public void showAdcolonyads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    /**
     * Starts the timer before showing the ad, the reverse of DisplayInterstitialAd, with the same
     * 30-second reward timer as the result.
     */
    public void DisplayInterstitialforimpression() {
        countdown();
        StartAppAd.showAd(getApplicationContext());

    }
    /**
     * Starts the 2-minute install timer, then shows an ad; the bonus is credited when the timer
     * finishes, not here.
     */
    public void DisplayInterstitialforInstall() {
        countdownForInstall();
        StartAppAd.showAd(getApplicationContext());
    }
    @Override
    protected void onResume() {
        // Every counter is re-read from ProTopEarn on each resume, so values written elsewhere,
        // such as the dollarcount set at sign-up, are picked up. Missing keys default to 0.
        watchadscount= getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("watchadscount",0);
        tv_watchcount.setText(String.valueOf(watchadscount)+"/11");
        point= getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("point",0);
        tv_point.setText(String.valueOf(point));
        watchads_completed= getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("watchads_completed",0);
        install_completed= getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("install_completed",0);
        dollarcount= getSharedPreferences("ProTopEarn",MODE_PRIVATE).getFloat("dollarcount",0);
       // The bonus panel follows only the stored flag, so it stays hidden until a click after
       // eleven rewards writes watchads_completed.
       if(watchads_completed==1){
           layoutforbonus.setVisibility(View.VISIBLE);
        }else{
            layoutforbonus.setVisibility(View.GONE);
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Cancels only when the activity is really finishing; otherwise a running timer is left
        // going and still updates this instance's views and preferences.
        if(isrunning&&isFinishing()){
            countDownTimer.cancel();
        }
        // Detaching stops Firebase from delivering updates into a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(databaseListener);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Leaving cancels a running timer, so its onFinish never runs and the pending reward is
        // lost. Both branches then open MainActivity and finish.
        if(isrunning){
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }else{
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }
    void countdown(){
        // 30000 ms in total, with a tick every 1000 ms.
        countDownTimer=new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds left, rounded down; for example, l = 29990 shows "29".
                String  strtime= String.valueOf(l/1000);
                tv_watchads.setText(strtime);
                // The button is disabled and isrunning set on every tick rather than at start.
                // CountDownTimer delivers the first tick right after start, so both take effect at
                // once.
                watchads.setEnabled(false);
                watchads.setClickable(false);
                isrunning=true;
            }

            @Override
            public void onFinish() {
                isrunning=false;
                tv_watchads.setText("WATCH ADS");
                watchads.setEnabled(true);
                watchads.setClickable(true);
                // The reward is counted only on a timer that ran to the end. For example, point 40
                // with watch_video_point 5 becomes 45, and watchadscount 3 becomes 4.
                watchadscount++;
                point=point+watch_video_point;
                // Two editors on the same file; each apply stores one key.
                SharedPreferences.Editor editor1=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                editor1.putInt("watchadscount",watchadscount);
                editor1.apply();
                SharedPreferences.Editor editor=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                editor.putInt("point",point);
                editor.apply();
                tv_point.setText(String.valueOf(point));
                tv_watchcount.setText(String.valueOf(watchadscount)+"/11");
                MDToast.makeText(getApplicationContext(),"Congratulations You have own "+watch_video_point+" Points",MDToast.LENGTH_SHORT).show();
            }
        }.start();

    }
    void countdownForInstall() {
        // 120000 ms with a tick every second, shown as minutes : seconds.
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long l) {
                long seconds = l / 1000;
                // Seconds are not zero-padded: l = 65000 gives 65 seconds, shown as "1 : 5".
                long secondsnew = seconds % 60;
                String strsecond = String.valueOf(secondsnew);
                long minutes = seconds / 60;
                String strminutes = String.valueOf(minutes);
                strminutes = strminutes + " : " + strsecond;
                tv_getbonus.setText(strminutes);
                isrunning = true;
                // Blocks both buttons while the install timer runs.
                watchads.setFocusable(false);
                watchads.setClickable(false);
                getbonus.setClickable(false);

            }

            @Override
            public void onFinish() {
                watchads.setFocusable(true);
                watchads.setClickable(true);
                getbonus.setClickable(true);
                // Records the wake time before the bonus is credited.
                waitforwatch();
                isrunning = false;
                tv_getbonus.setText("Get Bonus");
                // Adds to the balance loaded in onResume; for example, 0.1 plus 0.05 gives about
                // 0.15 after float rounding.
                dollarcount = dollarcount + dollar_for_install;
                SharedPreferences.Editor editor1 = getSharedPreferences("ProTopEarn", MODE_PRIVATE).edit();
                editor1.putFloat("dollarcount", dollarcount);
                editor1.putInt("install_completed",1);
                editor1.apply();
                // Updating the field as well makes the next bonus click show "No more for now"
                // without waiting for onResume.
                install_completed=1;
               StartAppAd.showAd(getApplicationContext());
               
                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win $"+String.valueOf(dollar_for_install)+" as Bonus", Toast.LENGTH_LONG).show();
            }
        }.start();
    }
    /**
     * Computes the epoch time in milliseconds when the next session may start and saves it as text
     * in the separate watchtime preferences, apart from ProTopEarn.
     */
    public void waitforwatch(){
        // break_time is given in hours
        long wakeTime = System.currentTimeMillis() + break_time * 60L * 60L * 1000L;
        // For example, break_time 2 gives now plus 7200000 ms. The value is stored as a String, so
        // readers must parse it back to a long.
        SharedPreferences.Editor editor=getSharedPreferences("watchtime",MODE_PRIVATE).edit();
        editor.putString("watchtime",""+wakeTime);
        editor.apply();

    }
}
