package com.vivo.findphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app in its host, Robolectric (not run by default: run it with -Dtest=StartApp). The
 * Application comes from the manifest; then the launcher activity, or the activity named by
 * -Dstart.activity (with -Dstart.action), or the broadcast -Dstart.broadcast, with the extras
 * -Dstart.extras=k=v,... (an integer or true/false value goes in as int or boolean). Each activity
 * that the app starts is started in turn and drawn to target/start-N-Name.png; -Dstart.click=label
 * clicks the view with that text or id name (or its clickable parent) on the last screen or its dialog. Prints
 * the activities started, the notifications and the log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private int shots;
    private int logsShown;
    private int notificationsShown;

    @Test
    public void start() throws Exception {
        if (System.getProperty("http.agent") == null) { // Android's runtime sets it at start as below; the JVM does not
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                    + Build.MODEL + " Build/" + Build.ID + ")");
        }
        Intent intent;
        String broadcast = System.getProperty("start.broadcast");
        String activity = System.getProperty("start.activity");
        // A broadcast takes precedence over start.activity.
        if (broadcast != null) {
            intent = extras(new Intent(broadcast).setPackage(app.getPackageName()));
            System.out.println("START broadcast " + intent);
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            // Null when no receiver started an activity; follow then shows nothing.
            intent = shadowOf(app).getNextStartedActivity();
        } else if (activity != null) {
            // A leading dot names a class in the app's package, so .ui.HomePageActivity becomes
            // com.vivo.findphone.ui.HomePageActivity. Without start.action, the action is null.
            intent = extras(new Intent(System.getProperty("start.action")).setClassName(app,
                    activity.startsWith(".") ? app.getPackageName() + activity : activity));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Activity shown = follow(intent);
        String click = System.getProperty("start.click");
        if (click != null && shown != null) {
            View view = find(shown.getWindow().getDecorView(), click);
            Dialog dialog = ShadowDialog.getLatestDialog(); // a dialog over the screen holds its views in its own window
            if (view == null && dialog != null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), click);
            }
            // Climbs to the nearest parent with a click listener and stops at the root, whose
            // parent is not a View.
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            System.out.println("CLICK " + click + " -> " + view);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Follows what the click started; the earlier screen stays shown if no new one
                // stays.
                Activity next = follow(shadowOf(app).getNextStartedActivity());
                shown = next != null ? next : shown;
            }
        }
        report();
    }

    /** Starts the intent's activity and each one that it starts in turn; returns the last that stays. */
    private Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        // At most 10 hops, so activities that keep starting each other cannot loop forever.
        for (int i = 0; intent != null && i < 10; i++) {
            System.out.println("STARTED ACTIVITY " + intent);
            // Reported before each start, so logs and notifications print in the order they
            // happened.
            report();
            if (intent.getComponent() == null) { // an implicit intent: the app's own activity, if one resolves it
                // Resolved on a copy, so the package is not set on the intent that is started.
                ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0);
                if (info == null) break; // a system screen (e.g. the permission request): not the app's
                intent.setClassName(app, info.activityInfo.name);
            }
            // A class that is not an Activity throws ClassCastException here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get(); // the window manager gives the shown window focus
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets entrance animations end
            // A finishing activity only routed: it is neither shot nor counted as shown.
            if (!activity.isFinishing()) {
                shown = activity;
                screenshot(activity);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    private Intent extras(Intent intent) {
        String extras = System.getProperty("start.extras", "");
        // An empty property gives one empty pair, which the missing '=' skips. Values cannot
        // contain commas; only the first '=' splits, so a value may hold '='.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // At most 9 digits always fits an int (999,999,999 < 2,147,483,647); longer numbers
            // stay strings.
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A width of 0 means the window was never laid out. It is measured to the display: 360 ×
        // 780 dp at xhdpi gives 720 × 1560 px.
        if (decor.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog(); // a dialog's own window, drawn centred over the screen
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog take its own size, never larger than the screen.
            window.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Centres the dialog: a 600 px wide dialog on a 720 px screen moves right by 60 px.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Numbered from 1 across the whole run; the target directory must exist, or the stream
        // throws.
        File file = new File("target", "start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + file);
    }

    private View find(View view, String label) {
        // Checks text first, then the id's entry name, then the children depth-first; the first
        // match wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        try {
            // getResourceEntryName throws for an id that is no resource, such as one made at
            // runtime.
            if (view.getId() != View.NO_ID && label.equals(view.getResources().getResourceEntryName(view.getId()))) {
                return view;
            }
        } catch (RuntimeException noSuchId) {
            // a view id that is no resource
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void report() {
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(
                Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // The counters keep their place, so each report prints only new notifications and log
        // lines.
        for (; notificationsShown < notifications.size(); notificationsShown++) {
            Notification n = notifications.get(notificationsShown);
            System.out.println("NOTIFICATION " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            System.out.println("LOG " + item.tag + ": " + item.msg);
        }
    }
}
