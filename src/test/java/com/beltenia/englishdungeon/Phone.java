package com.beltenia.englishdungeon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the phone's part for the tests and the start: launches MainActivity as a launcher does,
 * taps views by their R.id names in the front window, lets time pass, and brings started
 * activities to the front.
 */
public class Phone {
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Phone() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Launches MainActivity the way a launcher does and waits for its work. */
    public Phone launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        stack.push(Robolectric.buildActivity(MainActivity.class, intent).setup());
        settle();
        return this;
    }

    /** A first run imports the words; a second launch opens the main menu. */
    public Phone launchToMenu() {
        launch();
        back();
        return launch();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** The showing dialog that belongs to the front activity, or null. */
    public Dialog dialog() {
        Dialog front = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d) == top()) front = d;
        }
        return front;
    }

    static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    /** The front window's root view: the showing dialog, else the front activity. */
    public View window() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        return id == 0 ? null : window().findViewById(id);
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public Phone tap(String idName) {
        View v = view(idName);
        if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + idName + " shown in the front window");
        v.performClick();
        settle();
        return this;
    }

    /** Closes the front activity as the back key does. */
    public void back() {
        ActivityController<? extends Activity> c = stack.pop();
        c.pause().stop().destroy();
    }

    /**
     * Runs the main looper, waits for the app's worker threads (running posted work while they
     * wait, as a phone does), lets delayed work run, then follows started and finished activities.
     */
    public void settle() {
        for (int pass = 0; pass < 100; pass++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Thread-") && t.isAlive()) busy = true;
            }
            if (busy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                pass = 0;
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!follow()) return;
        }
    }

    boolean follow() {
        Activity top = top();
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(cls, started).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            return true;
        }
        if (top.isFinishing() && stack.size() > 1) {
            back();
            stack.peek().resume();
            return true;
        }
        return false;
    }

    /** The first column of the first row of a query on the app's database. */
    public String query(String sql, String... args) {
        SQLiteDatabase db = new DBHelper(top()).getWritableDatabase();
        Cursor cur = db.rawQuery(sql, args);
        String value = cur.moveToFirst() ? cur.getString(0) : null;
        cur.close();
        db.close();
        return value;
    }

    public int number(String sql, String... args) {
        return Integer.parseInt(query(sql, args));
    }

    public void execute(String sql, Object... args) {
        SQLiteDatabase db = new DBHelper(top()).getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }
}
