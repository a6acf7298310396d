/*
 * Robolectric checks of the home screen. A fresh start with no sign-in goes to SignIn. A signed-in
 * start shows the stored balances and opens each section. A break still running keeps its section
 * shut with its counters kept. An ended break opens the section with only its own counters zeroed.
 * Each test writes preferences first, because onCreate and onResume read them while the activity
 * is built.
 */
package com.fenmedor.protopearn;

import static com.fenmedor.protopearn.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * "islogin" is written before building, because onCreate checks it; setup() runs create, start
     * and resume.
     */
    private MainActivity home() {
        prefs("ProTopEarn").edit().putBoolean("islogin", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This gives the started activity's class name, or null when the click started nothing, as
     * happens while a break runs.
     */
    private String opened(MainActivity home, int button) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void newUserLandsOnSignIn() {
        // No preferences are written here, so "islogin" falls back to false.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(SignIn.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesBalancesAndOpensEachScreen() {
        // The balances are written before home() so that onResume shows them; 0.5f prints as
        // "0.5".
        prefs("ProTopEarn").edit().putInt("point", 42).putFloat("dollarcount", 0.5f).commit();
        MainActivity home = home();
        assertFalse(home.isFinishing());
        assertEquals("Points: 42", ((TextView) home.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("Dollars: $0.5", ((TextView) home.findViewById(R.id.tv_dollar)).getText().toString());
        assertEquals(MathQuiz.class.getName(), opened(home, R.id.btn_mathquiz));
        assertTrue(home.isFinishing());
        // Each opening finishes the home it came from, so a new home is built for every button.
        assertEquals(ScratchCard.class.getName(), opened(home(), R.id.btn_scratchcard));
        assertEquals(WatchAds.class.getName(), opened(home(), R.id.btn_watchads));
    }

    @Test
    public void runningBreakKeepsSectionClosed() {
        // The end time is stored as a string of milliseconds, 90 minutes ahead. A few milliseconds
        // pass before the click, and rounding up still gives 90 minutes, "1 h 30 min".
        prefs("scratchtime").edit().putString("scratchtime", "" + (System.currentTimeMillis() + 90 * 60 * 1000)).commit();
        prefs("ProTopEarn").edit().putInt("currentScratch", 12).commit();
        MainActivity home = home();
        assertNull(opened(home, R.id.btn_scratchcard));
        assertFalse(home.isFinishing());
        assertEquals("Break time! Come back in 1 h 30 min", ShadowToast.getTextOfLatestToast());
        // The counter stays as it was while the break still runs.
        assertEquals(12, prefs("ProTopEarn").getInt("currentScratch", 0));
    }

    @Test
    public void endedBreakReopensSectionWithRoundReset() {
        // The end time is 1 s in the past, so the break is over.
        prefs("watchtime").edit().putString("watchtime", "" + (System.currentTimeMillis() - 1000)).commit();
        prefs("ProTopEarn").edit().putInt("watchadscount", 12).putInt("watchads_completed", 1)
                .putInt("install_completed", 1).putInt("point", 9).commit();
        assertEquals(WatchAds.class.getName(), opened(home(), R.id.btn_watchads));
        assertEquals(0, prefs("ProTopEarn").getInt("watchadscount", -1));
        assertEquals(0, prefs("ProTopEarn").getInt("watchads_completed", -1));
        assertEquals(0, prefs("ProTopEarn").getInt("install_completed", -1));
        // "point" is not one of the section's counters, so the reset leaves it alone.
        assertEquals(9, prefs("ProTopEarn").getInt("point", 0));
        assertFalse(prefs("watchtime").contains("watchtime"));
    }
}
