/*
 * Registers a user on the device. The sign-up button reads five text fields, checks them, draws a
 * random numeric code and may credit a starting balance through payrefferer. It then writes the
 * profile and status flags into the private ProTopEarn preferences, opens SignIn and closes this
 * screen. That preferences file is the shared state that WatchAds reads back in its onResume.
 */
package com.fenmedor.protopearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Random;

public class SignUp extends AppCompatActivity {
    private TextInputEditText et_username,et_phone,et_password,et_cnfpassword,et_refercode;
    private Button btn_signup;
    private TextView tv_signin;
    private ImageView backbtn;
     /**
      * Referral code as the user typed it; payrefferer reads it.
      */
     String refercode;
     /**
      * This user's own generated code, stored as a string under refercode.
      */
     int referencecode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        et_username=findViewById(R.id.et_username);
        et_phone=findViewById(R.id.et_phone);
        et_password=findViewById(R.id.et_password);
        et_cnfpassword=findViewById(R.id.et_cnfpassword);
        et_refercode=findViewById(R.id.et_refercode);
        btn_signup=findViewById(R.id.btn_signup);
        tv_signin=findViewById(R.id.tv_signin);
        // Built once per activity and reused by the sign-up handler, which shows it only around
        // the save-and-navigate step.
        KProgressHUD hud = KProgressHUD.create(SignUp.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here keeps the sign-up screen off the back stack when the user
                // switches to SignIn.
                startActivity(new Intent(getApplicationContext(),SignIn.class));
                finish();
            }
        });
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=et_username.getText().toString();
                String phone=et_phone.getText().toString();
                String password=et_password.getText().toString();
                String cnfpassword=et_cnfpassword.getText().toString();
                refercode=et_refercode.getText().toString();
                // nextInt(999999) gives 0 to 999998 inclusive, so the code can be shorter than six
                // digits: 4821 is stored as "4821" with no padding. A new value is drawn on every
                // click, even when validation then fails.
                referencecode= new Random().nextInt(999999);
                if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)&&TextUtils.isEmpty(password)&&TextUtils.isEmpty(cnfpassword)&&TextUtils.isEmpty(refercode)){
                    Toast.makeText(getApplicationContext(),"Please input all the fields",Toast.LENGTH_SHORT).show();
                }else{
                    // All three checks must pass: a phone of at least 11 characters, matching
                    // passwords, and a password of 6 or more characters. For example, "abc12" with
                    // a matching confirmation is still rejected for its length.
                    if(phone.length()<11||!password.equals(cnfpassword)||password.length()<6){
                        Toast.makeText(getApplicationContext(),"Please Enter A Valid Phone Number And Password",Toast.LENGTH_LONG).show();
                    }else{
                        hud.show();
                        // Runs before the profile is written and uses its own editor, so the
                        // credited balance and the profile are saved by separate apply calls to
                        // the same file.
                        payrefferer(refercode);
                        SharedPreferences.Editor editor=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
                        editor.putString("name",name);
                        editor.putString("phone",phone);
                        editor.putString("password",password);
                        // The stored refercode is the generated one, not the code the user typed.
                        editor.putString("refercode",String.valueOf(referencecode));
                        editor.putBoolean("islogin",false);
                        editor.putBoolean("isregistered",true);
                        editor.putBoolean("jointelegram",false);
                        // apply writes to disk asynchronously, but the in-memory preferences are
                        // updated at once, so SignIn reading the same file sees the new values.
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(),SignIn.class));
                        finish();
                        hud.dismiss();
                    }
                }

            }
        });
    }
    /**
     * Sets dollarcount to 0.1 only when the typed code equals one fixed literal; any other input,
     * including empty, leaves the balance untouched. putFloat replaces any stored dollarcount
     * rather than adding to it.
     */
    public void payrefferer(String refercode){
      if(refercode.equals("12345")){
            SharedPreferences.Editor editor=getSharedPreferences("ProTopEarn",MODE_PRIVATE).edit();
            editor.putFloat("dollarcount",(float) 0.1);
            editor.apply();
           }
    }
}
