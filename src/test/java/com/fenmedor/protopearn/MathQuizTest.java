/*
 * Robolectric checks of MathQuiz. Each test first sets the remote values and seeds 10 points and
 * $0.5. It then answers the sum shown on screen and collects the dialog's reward. It moves the
 * main looper's clock forward to see when the credit lands. The answer is always computed from the
 * two numbers on screen, so the tests hold whatever sum the screen picks.
 */
package com.fenmedor.protopearn;

import static com.fenmedor.protopearn.Screens.collect;
import static com.fenmedor.protopearn.Screens.dialogText;
import static com.fenmedor.protopearn.Screens.prefs;
import static com.fenmedor.protopearn.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MathQuizTest {
    @Before
    public void remoteValues() throws Exception {
        // These run before every test, so each screen built afterwards reads math_point 7, a bonus
        // of 0.25 and break_time 2.
        Screens.database("{\"dollar_for_install\": 0.25, \"math_point\": 7, \"break_time\": 2}");
    }

    private MathQuiz quiz(int mathcount) {
        // "mathcount" is the number of sums already answered in this round.
        prefs("ProTopEarn").edit().putInt("mathcount", mathcount).putInt("point", 10).putFloat("dollarcount", 0.5f).commit();
        return Robolectric.buildActivity(MathQuiz.class).setup().get();
    }

    private void answer(MathQuiz quiz, String answer) {
        ((EditText) quiz.findViewById(R.id.inputid)).setText(answer);
        quiz.findViewById(R.id.submitid).performClick();
    }

    /**
     * The operands are read back from the screen, so the right answer follows whatever numbers
     * were picked.
     */
    private String sum(MathQuiz quiz) {
        int a = Integer.parseInt(((TextView) quiz.findViewById(R.id.math1)).getText().toString());
        int b = Integer.parseInt(((TextView) quiz.findViewById(R.id.math2)).getText().toString());
        return String.valueOf(a + b);
    }

    @Test
    public void rightAnswerEarnsMathPointAfterWait() {
        MathQuiz quiz = quiz(0);
        answer(quiz, sum(quiz));
        assertEquals("Congratulation \n You Win 7 point", dialogText());
        collect();
        // The credit is held back: after 29 s the balance is still 10, and by 31 s it has become
        // 10 + 7 = 17.
        waitSeconds(29);
        assertEquals(10, prefs("ProTopEarn").getInt("point", 0));
        waitSeconds(2);
        assertEquals(17, prefs("ProTopEarn").getInt("point", 0));
        assertEquals(1, prefs("ProTopEarn").getInt("mathcount", 0));
        // After the wait, the button reads "Submit" again.
        assertEquals("Submit", ((TextView) quiz.findViewById(R.id.submitid)).getText().toString());
    }

    @Test
    public void wrongOrEmptyAnswerEarnsNothing() {
        MathQuiz quiz = quiz(0);
        // Appending a digit always gives a different number, for example 12 becomes 121.
        answer(quiz, sum(quiz) + "1");
        assertEquals("Sorry ! Try again", ShadowToast.getTextOfLatestToast());
        answer(quiz, "");
        assertEquals(" Enter your answer ", ((EditText) quiz.findViewById(R.id.inputid)).getError().toString());
        assertEquals(10, prefs("ProTopEarn").getInt("point", 0));
        // The up arrow in the action bar leads back to the home screen.
        shadowOf(quiz).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twelfthSumGivesDollarBonusThenBreak() {
        // With 11 sums done, the next right answer is the twelfth. It pays 0.25 dollars instead of
        // points.
        MathQuiz quiz = quiz(11);
        answer(quiz, sum(quiz));
        assertEquals("Collect your $ \n 0.25 Bonus !", dialogText());
        collect();
        waitSeconds(121);
        // The dollar balance goes from 0.5 to 0.5 + 0.25 = 0.75.
        assertEquals(0.75f, prefs("ProTopEarn").getFloat("dollarcount", 0), 1e-6);
        assertEquals(12, prefs("ProTopEarn").getInt("mathcount", 0));
        long breakLeft = Long.parseLong(prefs("mathtime").getString("mathtime", "0")) - System.currentTimeMillis();
        // The bounds put the break end between 119 minutes and 2 hours ahead, so break_time 2 is
        // read as hours, with a minute of slack.
        assertTrue(breakLeft > 119 * 60 * 1000 && breakLeft <= 2 * 60 * 60 * 1000);
        answer(quiz, sum(quiz));
        // Once the break is set, a right answer pays nothing and the points stay at 10.
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs("ProTopEarn").getInt("point", 0));
    }
}
