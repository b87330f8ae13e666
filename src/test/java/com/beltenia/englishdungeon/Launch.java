/*
 * Runs the game as a scripted session and records every screen for inspection. start clears
 * target/screens, launches through Phone and walks the -Dtaps list. After each handled step, show
 * prints the activity and dialog in front, the visible view tree via describe and any toast new
 * since the last step, then saves a numbered PNG of the front window. Steps naming a missing or
 * hidden view are reported and get no screenshot.
 */
package com.beltenia.englishdungeon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the game as a phone's launcher does, prints the front window and saves it
 * as a PNG, then taps the views named in -Dtaps= (R.id names, comma-separated; "wait" lets time
 * pass once more; "back" presses the back key; "id=text" types text into a field), printing and saving the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * One Phone carries the activity stack across all steps. lastToast stops a toast from being
     * printed twice, and shot numbers the PNG files in order.
     */
    Phone phone = new Phone();
    Toast lastToast;
    int shot = 0;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // covers.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        phone.launch();
        show("start");
        // An unset property yields one empty string, which the isEmpty check skips, so only the
        // start screen is shown.
        for (String tap : System.getProperty("taps", "").split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) continue;
            if (tap.equals("wait")) {
                phone.settle();
            } else if (tap.equals("back")) {
                phone.top().onBackPressed();
                phone.settle();
            } else if (tap.contains("=") && phone.view(tap.split("=")[0]) instanceof TextView) {
                ((TextView) phone.view(tap.split("=")[0])).setText(tap.split("=", 2)[1]);
            } else if (phone.view(tap) == null || !phone.view(tap).isShown()) {
                // Reached for unknown or hidden ids, and for an "id=text" step whose id is not a
                // text view, since the whole string is then looked up as an id.
                System.out.println("!! no view " + tap + " shown in the front window");
                continue;
            } else {
                phone.tap(tap);
            }
            show(tap);
        }
    }

    void show(String step) throws Exception {
        String where = phone.top().getClass().getSimpleName() + (phone.dialog() != null ? " / " + phone.dialog().getClass().getSimpleName() : "");
        System.out.println("=== after " + step + ": " + where);
        describe(phone.window(), "  ");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        View root = phone.window();
        // A window not laid out yet has zero size, which createBitmap rejects, so only the
        // printout is made then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Names combine a two-digit counter and the step, for example 00-start.png and then
            // 01-btnMenu3.png.
            File file = new File(dir, String.format("%02d-%s.png", shot++, step));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + file.getPath());
        }
    }

    void describe(View v, String indent) {
        // Hidden or gone views are left out together with their whole subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids in the app's own package, top byte 0x7f, are resolved to names; framework and
        // generated ids print without one.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        String line = null;
        if (v instanceof TextView) {
            line = v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && (v.isClickable() || id != null)) {
            line = v.getClass().getSimpleName() + (v.getContentDescription() != null ? " \"" + v.getContentDescription() + "\"" : "");
        } else if (v instanceof ProgressBar) {
            line = "ProgressBar " + ((ProgressBar) v).getProgress() + "%";
        } else if (v instanceof WebView) {
            line = "WebView " + shadowOf((WebView) v).getLastLoadedUrl();
        }
        if (line != null) System.out.println(indent + (id != null ? id + ": " : "") + line);
        // A WebView is printed as its loaded URL only; its children are not walked.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
