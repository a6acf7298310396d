/*
 * Robolectric checks of WatchAds. A watched ad pays its points after a wait. A count of 12 reveals
 * the bonus layout and marks the ad round complete. The bonus pays 0.25 dollars once, refuses a
 * second start while it counts down, and then sets a 5-hour break. Taps are sent as touch events,
 * so the view's clickable state decides whether they count.
 */
package com.fenmedor.protopearn;

import static com.fenmedor.protopearn.Screens.collect;
import static com.fenmedor.protopearn.Screens.dialogText;
import static com.fenmedor.protopearn.Screens.prefs;
import static com.fenmedor.protopearn.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchAdsTest {
    @Before
    public void remoteValues() throws Exception {
        // Each ad is worth 4 points, and a 5-hour break follows the bonus.
        Screens.database("{\"dollar_for_install\": 0.25, \"watch_video_point\": 4, \"break_time\": 5}");
    }

    private WatchAds watchAds(int watchadscount) {
        prefs("ProTopEarn").edit().putInt("watchadscount", watchadscount).putInt("point", 10).putFloat("dollarcount", 0.5f).commit();
        return Robolectric.buildActivity(WatchAds.class).setup().get();
    }

    /** A finger's tap: it reaches the click listener only while the view takes clicks. */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // On ACTION_UP the view posts its click instead of running it at once, so the looper must
        // idle for the listener to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchedAdEarnsPointsAfterWait() {
        WatchAds watchAds = watchAds(0);
        // The bonus layout stays hidden while the count is low.
        assertEquals(View.GONE, watchAds.findViewById(R.id.layoutforbonus).getVisibility());
        watchAds.findViewById(R.id.watchads).performClick();
        assertEquals("Congratulation \n You Win 4 point", dialogText());
        collect();
        waitSeconds(31);
        // 10 + 4 = 14 once the wait has passed.
        assertEquals(14, prefs("ProTopEarn").getInt("point", 0));
        assertEquals(1, prefs("ProTopEarn").getInt("watchadscount", 0));
        watchAds.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(watchAds).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bonusAfterElevenAdsPaysOnceThenBreak() {
        // With 12 ads counted, the next watch shows the bonus layout and sets
        // "watchads_completed".
        WatchAds watchAds = watchAds(12);
        watchAds.findViewById(R.id.watchads).performClick();
        assertEquals(View.VISIBLE, watchAds.findViewById(R.id.layoutforbonus).getVisibility());
        assertEquals(1, prefs("ProTopEarn").getInt("watchads_completed", 0));
        tap(watchAds.findViewById(R.id.getbonus));
        assertEquals("Collect your $ \n 0.25 Bonus !", dialogText());
        collect();
        waitSeconds(60);
        // a second tap while the bonus counts down starts no second bonus
        Dialog claimed = ShadowDialog.getLatestDialog();
        tap(watchAds.findViewById(R.id.getbonus));
        assertSame(claimed, ShadowDialog.getLatestDialog());
        // This makes 121 s since collect in all, after which the bonus has landed: 0.5 + 0.25 =
        // 0.75.
        waitSeconds(61);
        assertEquals(0.75f, prefs("ProTopEarn").getFloat("dollarcount", 0), 1e-6);
        assertEquals(1, prefs("ProTopEarn").getInt("install_completed", 0));
        long breakLeft = Long.parseLong(prefs("watchtime").getString("watchtime", "0")) - System.currentTimeMillis();
        // The break end lies between 299 minutes and 5 hours ahead.
        assertTrue(breakLeft > 299 * 60 * 1000 && breakLeft <= 5 * 60 * 60 * 1000);
        tap(watchAds.findViewById(R.id.getbonus));
        assertEquals("No more for now", ShadowToast.getTextOfLatestToast());
        waitSeconds(121);
        // Another 121 s pass without a second credit, so the bonus paid only once.
        assertEquals(0.75f, prefs("ProTopEarn").getFloat("dollarcount", 0), 1e-6);
    }
}
