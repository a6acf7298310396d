/*
 * Robolectric checks of SignIn against the account SignUp stores in "ProTopEarn". Matching phone
 * and password set "islogin" and open the home. Empty or wrong input shows a toast and changes
 * nothing. With no stored account, it asks to sign up first, and its link opens SignUp.
 */
package com.fenmedor.protopearn;

import static com.fenmedor.protopearn.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SignIn signIn(boolean registered) {
        if (registered) {
            // "islogin" starts false, so only a successful sign-in can set it.
            prefs("ProTopEarn").edit().putString("phone", "01712345678").putString("password", "secret1")
                    .putBoolean("isregistered", true).putBoolean("islogin", false).commit();
        }
        return Robolectric.buildActivity(SignIn.class).setup().get();
    }

    private String submit(SignIn signIn, String phone, String password) {
        ((TextView) signIn.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) signIn.findViewById(R.id.et_password)).setText(password);
        signIn.findViewById(R.id.btn_signin).performClick();
        // If this submit shows no toast, an earlier toast's text comes back.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storedAccountSignsInAndOpensHome() {
        SignIn signIn = signIn(true);
        submit(signIn, "01712345678", "secret1");
        assertTrue(prefs("ProTopEarn").getBoolean("islogin", false));
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void wrongOrEmptyInputIsRefused() {
        SignIn signIn = signIn(true);
        // The cases run from a wrong password to both fields empty, then the phone empty, then the
        // password empty; each has its own message.
        assertEquals("Phone and Password Not Matched", submit(signIn, "01712345678", "secret2"));
        assertEquals("Please Enter your Login Phone and Password", submit(signIn, "", ""));
        assertEquals("Please Enter your Login Phone", submit(signIn, "", "secret1"));
        assertEquals("Please Enter your Login Password", submit(signIn, "01712345678", ""));
        // The default here is true, so a false result means the stored false was kept.
        assertFalse(prefs("ProTopEarn").getBoolean("islogin", true));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void noAccountAsksToSignUpFirst() {
        // Nothing is stored, so there is no account to match.
        SignIn signIn = signIn(false);
        assertEquals("Please SignUp First", submit(signIn, "01712345678", "secret1"));
        assertFalse(prefs("ProTopEarn").getBoolean("islogin", false));
        signIn.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
