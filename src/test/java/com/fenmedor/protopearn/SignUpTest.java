/*
 * Robolectric checks of SignUp. Good input stores the account in "ProTopEarn", unsigned-in and
 * registered, and opens SignIn. Refer code "12345" also adds a 0.1 dollar balance. Empty, short or
 * unmatched input stores nothing and starts nothing. Every check fills all five fields and presses
 * the button through submit().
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
public class SignUpTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own screen.
     */
    private final SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();

    private void submit(String name, String phone, String password, String confirmation, String refercode) {
        ((TextView) signUp.findViewById(R.id.et_username)).setText(name);
        ((TextView) signUp.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) signUp.findViewById(R.id.et_password)).setText(password);
        ((TextView) signUp.findViewById(R.id.et_cnfpassword)).setText(confirmation);
        ((TextView) signUp.findViewById(R.id.et_refercode)).setText(refercode);
        signUp.findViewById(R.id.btn_signup).performClick();
    }

    private String opened() {
        return shadowOf(signUp).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void goodInputStoresAccountAndOpensSignIn() {
        // An 11-digit phone and a 7-character password pass, and refer code "12345" earns the
        // bonus.
        submit("Ada", "01712345678", "secret1", "secret1", "12345");
        assertEquals("Ada", prefs("ProTopEarn").getString("name", null));
        assertEquals("01712345678", prefs("ProTopEarn").getString("phone", null));
        assertEquals("secret1", prefs("ProTopEarn").getString("password", null));
        // Registering does not sign in, so "islogin" is stored as false.
        assertFalse(prefs("ProTopEarn").getBoolean("islogin", true));
        assertTrue(prefs("ProTopEarn").getBoolean("isregistered", false));
        // The bonus is stored as a float of 0.1.
        assertEquals(0.1f, prefs("ProTopEarn").getFloat("dollarcount", 0), 1e-6);
        assertEquals(SignIn.class.getName(), opened());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void otherReferCodeGivesNoBonus() {
        submit("Ada", "01712345678", "secret1", "secret1", "");
        assertTrue(prefs("ProTopEarn").getBoolean("isregistered", false));
        // Without that code, the "dollarcount" key is never written at all.
        assertFalse(prefs("ProTopEarn").contains("dollarcount"));
    }

    @Test
    public void emptyOrBadInputStoresNothing() {
        submit("", "", "", "", "");
        assertEquals("Please input all the fields", ShadowToast.getTextOfLatestToast());
        // A 7-digit phone is refused.
        submit("Ada", "0171234", "secret1", "secret1", "");
        assertEquals("Please Enter A Valid Phone Number And Password", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the previous toast cannot satisfy the next assertion.
        ShadowToast.reset();
        // A password whose confirmation differs is refused.
        submit("Ada", "01712345678", "secret1", "secret2", "");
        assertEquals("Please Enter A Valid Phone Number And Password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A 5-character password is refused.
        submit("Ada", "01712345678", "short", "short", "");
        assertEquals("Please Enter A Valid Phone Number And Password", ShadowToast.getTextOfLatestToast());
        // None of the refused submits wrote any key.
        assertTrue(prefs("ProTopEarn").getAll().isEmpty());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void signInLinkOpensSignIn() {
        signUp.findViewById(R.id.tv_signin).performClick();
        assertEquals(SignIn.class.getName(), opened());
    }
}
