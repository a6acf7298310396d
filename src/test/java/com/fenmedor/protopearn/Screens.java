/*
 * Helpers shared by the screen tests. They reach the preferences the activities use and set the
 * database values the earning screens load. They read and press the latest dialog, and move the
 * main looper's clock forward so delayed credits run without real waiting.
 */
package com.fenmedor.protopearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** What the screen tests share: the app's preferences, the database's remote values, dialogs and the clock. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE, the same store the activities open by name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The remote values the earning screens read: the database's JSON tree. */
    static void database(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    static String dialogText() {
        // This reads the text of the dialog shown most recently, not of a chosen one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wincointext)).getText().toString();
    }

    static void collect() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing collect on the latest dialog starts the screen's timed credit.
        dialog.findViewById(R.id.collectid).performClick();
    }

    static void waitSeconds(int seconds) {
        // This moves the paused main looper forward and runs every task posted to fall due within
        // that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
