/*
 * Checks the phone number and password the user enters against the values a sign-up stored in the
 * "ProTopEarn" preferences. On a match it sets "islogin" to true and opens MainActivity. The
 * stored values and the registration flag are read into fields in onResume, which runs before the
 * user can tap, and the sign-in click handler only compares against those fields.
 */
package com.fenmedor.protopearn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SignIn extends AppCompatActivity {
    private TextView tv_signup;
    /**
     * Both default to an empty string when nothing has been stored.
     */
    private String dpassword, dphone;
    private boolean isregistered, islogin;
    private TextInputEditText et_phone, et_password;
    private Button btn_signin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);

        btn_signin = findViewById(R.id.btn_signin);
        tv_signup = findViewById(R.id.tv_signup);
        // Built once and reused by the click handler, which shows it before checking and dismisses
        // it on every branch.
        KProgressHUD progressHUD = KProgressHUD.create(SignIn.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")

                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Finishing this screen means that pressing back from SignUp does not return here.
        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SignUp.class));
                finish();
            }
        });

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lphone = et_phone.getText().toString();
                String lpassword = et_password.getText().toString();
                // The both-empty case is checked first so that it gets its own combined message;
                // otherwise the message names whichever field is empty.
                if (lphone.isEmpty() && lpassword.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Phone and Password", Toast.LENGTH_SHORT).show();
                } else if (lphone.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Phone", Toast.LENGTH_SHORT).show();
                } else if (lpassword.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Password", Toast.LENGTH_SHORT).show();
                } else {

                    progressHUD.show();
                    // Without the registration flag, the stored values are never compared, so an
                    // empty stored pair cannot be matched.
                    if (isregistered==true){
                        // Exact, case-sensitive string comparison with no trimming, so a trailing
                        // space in the input causes a mismatch.
                        if (dphone.equals(lphone) && dpassword.equals(lpassword)) {

                            SharedPreferences.Editor editor = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("islogin",true);
                            editor.apply();

                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                            progressHUD.dismiss();
                        } else {
                            progressHUD.dismiss();
                            Toast.makeText(getApplicationContext(), "Phone and Password Not Matched", Toast.LENGTH_LONG).show();
                        }
                    }

                    else {
                        progressHUD.dismiss();
                        Toast.makeText(SignIn.this, "Please SignUp First",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Rereading on every resume picks up a registration completed on another screen before
        // this one returns to the front.
        dphone = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getString("phone", "");
        dpassword = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getString("password", "");
        isregistered = getSharedPreferences("ProTopEarn", Context.MODE_PRIVATE).getBoolean("isregistered", false);
        super.onResume();
    }
}
