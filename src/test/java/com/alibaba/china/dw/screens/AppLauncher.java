/*
 * Launches the app's launcher activity under Robolectric and prints its visible view tree. print
 * walks the decor view depth-first, showing text views by their text and image views by the
 * resource they were built from. launch then renders the same decor view into a bitmap.
 */
package com.alibaba.china.dw.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a tap on its icon would, with Robolectric as the host: the manifest's
 * launcher activity, the main looper running. Prints what the screen shows and writes a
 * screenshot to target/screen.png. Run it as the README says; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * A test only so that Robolectric hosts it; it asserts nothing and fails only when a step
     * throws.
     */
    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, so no other package's launcher activity can be
        // picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; with no launcher activity, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The resolved component makes the intent explicit, so the activity receives the same
        // MAIN/LAUNCHER intent a tap would send. setup() takes it through create, start, resume
        // and becoming visible.
        Activity activity = Robolectric.buildActivity(main, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
                .setup().get();
        // Runs the work the activity posted to the main looper during start-up, so the dump and
        // the screenshot show its effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root, "  ");
        // The bitmap is sized from the decor view, which must already be laid out, since
        // createBitmap rejects a zero width or height. In NATIVE graphics mode the draw fills real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist;
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, which Android gives to the app's own resources, are
        // turned into names; framework ids and unset ids print as null.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        // Buttons and edit fields are TextViews too, so their labels and contents print here;
        // views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric records the resource a drawable was loaded from; 0 means none, which
            // prints "?".
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + id + ": image " + (res > 0 ? view.getResources().getResourceEntryName(res) : "?"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the listing is flat, in child order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
