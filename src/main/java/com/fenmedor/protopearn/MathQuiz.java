/*
 * Runs a repeating one-digit addition quiz that pays out locally stored points and, on the last
 * round, a dollar bonus. onCreate subscribes to the root of the Firebase database for the reward
 * settings, draws the first problem with nextmath and wires the Submit button. onResume then loads
 * the round counter, point total and dollar total from the ProTopEarn preferences. A correct
 * answer opens a reward dialog whose button shows an interstitial and starts countdown, or
 * countdownforclick on round 11. Only when that timer finishes is the round counted and the reward
 * saved. isRunning and countDownTimer are shared with the back and Up handlers, so a running timer
 * is cancelled when the screen is left.
 */
package com.fenmedor.protopearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Random;

/**
 * All quiz state lives in fields, and the round counter and totals are copies of preference
 * values, so they are only current after onResume has run.
 */
public class MathQuiz extends AppCompatActivity {
    /**
     * tv_point shows the point total; math1 and math2 show the two addends.
     */
    TextView tv_point,math1,math2;
    private EditText inputid;
    private Button submitid;
    /**
     * In-memory point total, loaded in onResume and written back to preferences in countdown's
     * onFinish.
     */
    int point;
    /**
     * The current addends, each 0 to 9, so their sum is always 0 to 18.
     */
    int random1,random2;
    /**
     * Holds the last started timer so leaving the screen can cancel it; it stays null until a
     * reward button has been pressed.
     */
    CountDownTimer countDownTimer;
    /**
     * Set on each tick and cleared on finish; the back and Up handlers cancel countDownTimer only
     * while this is true.
     */
    boolean isRunning=false;
    private TextView tv_timer;
    private TextView tvquiznumber;
    /**
     * Number of finished rounds; values 0 to 11 still earn a reward, with 11 being the dollar
     * round, and anything higher gets the No More for Now toast.
     */
    int mathcount;
    /**
     * Points per round, read from the database; it stays 0 until the first onDataChange arrives.
     */
    int math_point;
    CountdownView mCountdownView;
    /**
     * Pause length in hours, read from the database and used by waitformath after the dollar
     * round.
     */
    long break_time;
    float dollarcount;
    /**
     * Bonus credited once round 11's timer finishes, read from the database.
     */
    float dollar_for_install;
    private AppLovinAd loadedAd;
    /**
     * Kept so onDestroy can detach this same listener from the root reference.
     */
    ValueEventListener databaseListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("Math Quiz");
        if(actionBar!=null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Listening on the root reference means any change anywhere in the database re-runs
        // onDataChange and re-reads all three settings.
        databaseListener=FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Concatenating with an empty string turns the stored value into text, so a number
                // saved either as a string or as a number parses the same way.
                String dollar=""+snapshot.child("dollar_for_install").getValue();
                dollar_for_install=Float.parseFloat(dollar);

                String point=""+snapshot.child("math_point").getValue();
                math_point=Integer.parseInt(point);
                // Unlike the other two settings, this one is cast directly and expects the stored
                // value to be a whole number, which Firebase returns as a Long.
                break_time= (long) snapshot.child("break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        //Applovin interstitial code
        AppLovinSdk.getInstance(MathQuiz.this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Stores the received interstitial in loadedAd.
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int error) {

            }
        });

        tv_point=findViewById(R.id.tv_point);
        math1=findViewById(R.id.math1);
        math2=findViewById(R.id.math2);

        inputid=findViewById(R.id.inputid);

        submitid=findViewById(R.id.submitid);

        tvquiznumber=findViewById(R.id.tvquiznumber);
        // Draws the first problem before any answer can be submitted.
        nextmath();
        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means an answer made only of spaces counts as empty and gets the field
                // error instead of a toast.
                String enter=inputid.getText().toString().trim();
                if (enter.isEmpty())
                {
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                }
                else
                {
                    int ent;
                    try {
                        ent=Integer.parseInt(enter);
                    } catch (NumberFormatException e) {
                        // A sum of two values from 0 to 9 can never be -1, so text that is not a
                        // whole number is treated as a wrong answer.
                        ent=-1;
                    }
                    int sum=random1+random2;
                    if (ent==sum)
                    {
                        // mathcount is only incremented in a timer's onFinish, so the dialog shown
                        // belongs to the round loaded in onResume or the one last finished.
                        if(mathcount>=0 && mathcount<=11){
                            // Rounds 0 to 6, 8 and 10 use showad, while rounds 7 and 9 use
                            // showAdcolonyads. Both show an interstitial and start the same
                            // 30-second countdown, so these branches differ only in which helper
                            // they call.
                            if(mathcount>=0 && mathcount<=6){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                // The view is inflated against the content view only for layout
                                // parameters. Passing false leaves it unattached so the dialog can
                                // take it as its own view.
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win "+String.valueOf(math_point) +" point");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                // A transparent window background lets the custom layout's own
                                // shape show instead of the default dialog frame.
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                // Not cancelable, so back presses and outside taps do not close
                                // it, and the collect button is the way on to the timer and
                                // reward.
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Nothing is credited here; the points are added only when
                                        // the countdown started by showad finishes.
                                        alertDialog.dismiss();

                                        showad();
                                    }
                                });
                            }

                            if(mathcount==7){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win "+String.valueOf(math_point) +" point");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.dismiss();
                                        showAdcolonyads();
                                    }
                                });
                            }
                            if(mathcount==8){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win "+String.valueOf(math_point) +" point");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.dismiss();
                                        showad();
                                    }
                                });
                            }
                            if(mathcount==9){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win "+String.valueOf(math_point) +" point");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.dismiss();
                                        showAdcolonyads();
                                    }
                                });
                            }
                            if(mathcount==10){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win "+String.valueOf(math_point) +" point");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.dismiss();
                                        showad();
                                    }
                                });
                            }
                            // Round 11 swaps in the dollar layout and button text, and leads to
                            // the two-minute countdownforclick instead of the points countdown.
                            if(mathcount==11){
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder mbuilder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewg= findViewById(android.R.id.content);
                                final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar,viewg,false);
                                TextView wincointext;
                                Button collectbtn;
                                wincointext=dialogView.findViewById(R.id.wincointext);
                                collectbtn=dialogView.findViewById(R.id.collectid);
                                // Example: a dollar_for_install of 0.5 reads Collect your $ 0.5
                                // Bonus !
                                wincointext.setText("Collect your $ \n "+String.valueOf(dollar_for_install) +" Bonus !");
                                collectbtn.setText("Get Bonus");
                                mbuilder.setView(dialogView);
                                final AlertDialog alertDialog = mbuilder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.dismiss();
                                        showadsforclick();
                                    }
                                });
                            }
                        }
                        else
                        {
                            MDToast mdToast = MDToast.makeText(getApplicationContext(), "No More for Now", MDToast.LENGTH_SHORT);
                            mdToast.show();
                        }



                    }
                    else
                    {

                        // A wrong answer keeps the same problem; nothing changes until a correct
                        // answer is given.
                        Toast.makeText(getApplicationContext(), "Sorry ! Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Shows a StartApp interstitial and starts the 30-second points countdown; showAdcolonyads
     * below does exactly the same.
     */
    public void showad(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    public void showAdcolonyads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    /**
     * Shows an interstitial and starts the two-minute dollar countdown, which is reached only from
     * round 11.
     */
    public void showadsforclick(){
        StartAppAd.showAd(getApplicationContext());
        countdownforclick();
    }

    /**
     * Draws two new addends from 0 to 9 and shows them. Answers are checked against random1 and
     * random2, so this must run before each new round can be answered.
     */
    protected void nextmath() {
        Random random = new Random();
        random1 = random.nextInt(10);
        math1.setText(""  + random1);

        Random secondRandom = new Random();
        random2 = secondRandom.nextInt(10);
        math2.setText(""  + random2);

    }


   @Override
   public void onBackPressed() {
       // countDownTimer is non-null only after a reward timer has started, so it is cancelled only
       // while isRunning shows one is active. Cancelling stops its onFinish from crediting the
       // round after the screen has closed.
       if(isRunning)
       {
           startActivity(new Intent(getApplicationContext(),MainActivity.class));
           finish();
           countDownTimer.cancel();
       }
       else
       {
           startActivity(new Intent(getApplicationContext(),MainActivity.class));
           finish();
       }
   }

   @Override
   public boolean onOptionsItemSelected(@NonNull MenuItem item) {
       // Up in the toolbar follows the same path as back: open MainActivity, finish, and cancel a
       // running timer.
       if (item.getItemId()==android.R.id.home)
       {
           if(isRunning)
           {
               startActivity(new Intent(getApplicationContext(),MainActivity.class));
               finish();
               countDownTimer.cancel();
           }
           else
           {
               startActivity(new Intent(getApplicationContext(),MainActivity.class));
               finish();
           }
       }
       return super.onOptionsItemSelected(item);
   }

    @Override
    protected void onResume() {


        // Reloading in onResume picks up counts saved while away; the in-memory copies are what
        // the timers later write back.
        mathcount = getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("mathcount",0);
        // Example: after four finished rounds this shows 4/11.
        tvquiznumber.setText(mathcount+"/11");
        point = getSharedPreferences("ProTopEarn",MODE_PRIVATE).getInt("point",0);
        tv_point.setText(String.valueOf(point));
        // dollarcount is not shown on screen; it is only kept so the dollar timer can add to it.
        dollarcount=getSharedPreferences("ProTopEarn",MODE_PRIVATE).getFloat("dollarcount",0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so it stops firing for a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(databaseListener);
        super.onDestroy();
    }


    void countdown() {
// 30,000 ms with 1,000 ms ticks gives about thirty ticks, counting the button label down from 29
// or 30 to 1.
countDownTimer=new CountDownTimer(30000,1000) {
    @Override
    public void onTick(long l)
    {
        // Example: an l of 29,400 shows 29, since integer division drops the remainder.
        String str=String.valueOf(l/1000);
        submitid.setText(str);
        // The input is cleared and the button disabled on every tick, so nothing can be typed or
        // submitted until onFinish.
        inputid.setText("");
        submitid.setEnabled(false);
        submitid.setClickable(false);
        isRunning=true;
    }

    @Override
    public void onFinish() {
        // A new problem is drawn before the button is re-enabled, so the next answer is checked
        // against fresh addends.
        nextmath();
        isRunning=false;
        submitid.setText("Submit");
        submitid.setEnabled(true);
        submitid.setClickable(true);
        mathcount++;
        // Example: a total of 40 with math_point 5 becomes 45, which is saved under point and
        // shown at once.
        point = point+math_point;
        // Two separate editors each apply one key, and both write asynchronously to the same
        // ProTopEarn file.
        SharedPreferences.Editor editor=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
        editor.putInt("mathcount",mathcount);
        editor.apply();
        SharedPreferences.Editor wincoin=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
        wincoin.putInt("point",point);
        wincoin.apply();
        tv_point.setText(String.valueOf(point));
        tvquiznumber.setText(mathcount+"/11");

        MDToast mdToast = MDToast.makeText(getApplicationContext(), "Congratulation \n You Win "+String.valueOf(math_point) +" point", MDToast.LENGTH_LONG);
        mdToast.show();
    }
}.start();
    }
    void countdownforclick(){
        // Two minutes with one-second ticks, counting the label down from about 120.
        countDownTimer=new CountDownTimer(120000,1000) {
            @Override
            public void onTick(long l)
            {
                String str=String.valueOf(l/1000);
                submitid.setText(str);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning=true;
            }

            @Override
            public void onFinish() {
                // Unlike countdown, this draws no new problem and adds no points. Instead it
                // records the break end time, credits the dollar bonus and shows one more
                // interstitial.
                waitformath();
                isRunning=false;
                StartAppAd.showAd(getApplicationContext());
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                // This moves mathcount from 11 to 12, past the reward range, so later correct
                // answers only get the No More for Now toast.
                mathcount++;
                SharedPreferences.Editor editor=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                editor.putInt("mathcount",mathcount);
                editor.apply();
                // Example: a total of 1.0 plus a bonus of 0.5 is saved as 1.5 under dollarcount.
                dollarcount=dollarcount+dollar_for_install;
                SharedPreferences.Editor dollarpoint=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                dollarpoint.putFloat("dollarcount",dollarcount);
                dollarpoint.apply();

                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Congratulation \n You Win $"+String.valueOf(dollar_for_install) +" as Bonus", MDToast.LENGTH_LONG);
                mdToast.show();
            }
        }.start();
    }
    /**
     * Saves the moment the break ends in its own mathtime preferences file rather than in
     * ProTopEarn.
     */
    public void waitformath(){

        // The end time is the current epoch milliseconds plus break_time converted to
        // milliseconds; a break_time of 2 adds 7,200,000 ms.
        long curr_time=System.currentTimeMillis();
        // break_time is given in hours
        long endTime= curr_time+(break_time * 60 * 60 * 1000);

        SharedPreferences.Editor editor=getSharedPreferences("mathtime",MODE_PRIVATE).edit();
        // Stored as a string by concatenation, so a reader must parse it back to a long.
        editor.putString("mathtime",""+endTime);
        editor.apply();


    }
}
