/*
 * The app's start under Robolectric, the host that stands in for a device: Robolectric creates
 * AppController from the manifest, the launcher's intent starts MainActivity, and the visible views
 * of its screen are printed with their texts.
 */
package com.taldatia.socialvideodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's class name is loaded reflectively, so the run follows whichever activity
        // the manifest marks as launcher; this unchecked cast is why the method suppresses the
        // warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // attached and laid out before printing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the main looper's queued tasks lets work posted during startup, such as fragment
        // transactions, finish before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName() + ", screen: " + launcher.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is appended only when one is set; the text is printed even when empty.
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces, so the indent shows the nesting.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
