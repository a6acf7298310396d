/*
 * Robolectric checks of ScratchCard. A card is scratched by a finger sweep, and then the tests
 * check: the payment, which lands only after a wait; leaving during that wait, which forfeits the
 * payment; and the twelfth card, which pays a dollar bonus and sets a 3-hour break. The points a
 * card pays are read from its label before scratching, so the expected text and balance follow
 * whatever value the card drew.
 */
package com.fenmedor.protopearn;

import static com.fenmedor.protopearn.Screens.collect;
import static com.fenmedor.protopearn.Screens.dialogText;
import static com.fenmedor.protopearn.Screens.prefs;
import static com.fenmedor.protopearn.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    @Before
    public void remoteValues() throws Exception {
        // There is no point value here; the points come from each card's label.
        Screens.database("{\"dollar_for_install\": 0.25, \"break_time\": 3}");
    }

    private ScratchCard card(int currentScratch) {
        // Each test starts with 10 points, $0.5 and the given count of cards already scratched.
        prefs("ProTopEarn").edit().putInt("currentScratch", currentScratch).putInt("point", 10).putFloat("dollarcount", 0.5f).commit();
        return Robolectric.buildActivity(ScratchCard.class).setup().get();
    }

    /** A finger drawn over the card row by row, as a person scratches it. */
    private void scratch(ScratchCard card) {
        View view = card.findViewById(R.id.scratchCard);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int row = 0; row < 20; row++) {
            // The finger goes down the middle of each of 20 bands; for a 400-pixel-high view that
            // is y = 10, 30, … 390.
            float y = view.getHeight() * (row + 0.5f) / 20;
            for (int step = 0; step <= 10; step++) {
                // Even rows run left to right and odd rows right to left, so the path never jumps;
                // each row passes 11 points from x = 0 to the full width.
                float x = view.getWidth() * (row % 2 == 0 ? step : 10 - step) / 10f;
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 0, view.getHeight(), 0));
    }

    @Test
    public void scratchedCardPaysItsPointsAfterWait() {
        ScratchCard card = card(0);
        String revealed = ((TextView) card.findViewById(R.id.tv_scratch_point)).getText().toString();
        // A label such as "23 Coins!" gives 23.
        int points = Integer.parseInt(revealed.replace("Coins!", "").trim());
        assertTrue(points >= 0 && points < 50);
        scratch(card);
        assertEquals("Congratulation \n You Win " + points + " point", dialogText());
        collect();
        // 31 s covers the wait before the card pays.
        waitSeconds(31);
        assertEquals(10 + points, prefs("ProTopEarn").getInt("point", 0));
        assertEquals(1, prefs("ProTopEarn").getInt("currentScratch", 0));
        // a new card, with the next face, that scratches again
        assertEquals(R.drawable.img9, shadowOf(((ImageView) card.findViewById(R.id.img1)).getDrawable()).getCreatedFromResId());
        // The paid card's dialog is kept, so a different dialog after the next scratch shows that
        // the new card works.
        Dialog paid = ShadowDialog.getLatestDialog();
        scratch(card);
        assertNotSame(paid, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingDuringTheWaitForfeitsThePoints() {
        ScratchCard card = card(0);
        scratch(card);
        collect();
        waitSeconds(10);
        // Going back 10 s into the wait starts the home screen. The further 30 s pass the time the
        // payment would have landed, yet points and count stay unchanged.
        card.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        waitSeconds(30);
        assertEquals(10, prefs("ProTopEarn").getInt("point", 0));
        assertEquals(0, prefs("ProTopEarn").getInt("currentScratch", -1));
    }

    @Test
    public void twelfthCardGivesDollarBonusThenBreak() {
        // With 11 cards done, this scratch is the twelfth.
        ScratchCard card = card(11);
        scratch(card);
        // The doubled space and the trailing space are part of the expected text.
        assertEquals("Collect your \n $ 0.25  Bonus ! ", dialogText());
        collect();
        waitSeconds(121);
        assertEquals(0.75f, prefs("ProTopEarn").getFloat("dollarcount", 0), 1e-6);
        assertEquals(12, prefs("ProTopEarn").getInt("currentScratch", 0));
        long breakLeft = Long.parseLong(prefs("scratchtime").getString("scratchtime", "0")) - System.currentTimeMillis();
        // The break end lies between 179 minutes and 3 hours ahead, which matches break_time 3
        // read as hours.
        assertTrue(breakLeft > 179 * 60 * 1000 && breakLeft <= 3 * 60 * 60 * 1000);
        // A fresh card screen with the count already at 12 stands for a finished round.
        scratch(card(12));
        assertEquals("No More Card Left....", ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs("ProTopEarn").getInt("point", 0));
    }
}
