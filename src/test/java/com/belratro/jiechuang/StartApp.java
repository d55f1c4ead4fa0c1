/*
 * Runs as a JUnit test to produce a text dump and a picture of one app screen, with no device.
 * start() builds the intent and hands it to show(), which builds and idles the activity and then
 * calls print(). print() walks the view tree for text and draws the window into a bitmap, with
 * each showing dialog laid over a dim layer. find() looks in showing dialogs before the activity,
 * so a tap can reach a dialog button. The fixed qualifiers give a 720 × 1280 px image at xhdpi.
 */
package com.belratro.jiechuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start command (see README): starts the launcher, or the screen named by -Dscreen (with -Durl as its
 * "url" extra), prints what its window and dialogs show and saves a PNG under target/screens/. With
 * -Dclick=viewIdName it then taps that view and does the same for the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // An empty value means the app's launch intent is used instead of a named class.
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
        if (System.getProperty("url") != null) intent.putExtra("url", System.getProperty("url"));
        Activity activity = show(intent);
        String click = System.getProperty("click", "");
        if (!click.isEmpty()) {
            // The id name is resolved in the app's own package; a name that does not exist gives
            // id 0.
            View target = find(activity, app.getResources().getIdentifier(click, "id", app.getPackageName()));
            System.out.println("== tap " + click);
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // If the tap started another screen, that one is built and printed; if not, the
            // current screen is printed again as the tap left it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) show(next);
            else print(activity);
        }
    }

    private Activity show(Intent intent) throws Exception {
        // The class is taken from the intent's component, which both the launch intent and the
        // named intent set.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs posted work, so texts and dialogs settle before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    private View find(Activity activity, int id) {
        // ShadowDialog lists every dialog shown so far, dismissed ones included, hence the
        // isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return activity.findViewById(id);
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs) {
            // Dialogs that are hidden or belong to another activity are skipped; a dialog with no
            // owner activity is kept.
            if (!d.isShowing() || d.getOwnerActivity() != null && d.getOwnerActivity() != activity) continue;
            System.out.println("== dialog");
            View v = d.getWindow().getDecorView();
            texts(v, "  ");
            // Each dialog first dims everything drawn so far with black at alpha 100 of 255, so
            // stacked dialogs darken the screen further.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centres the dialog: a 600 px wide dialog on a 720 px bitmap is shifted right by 60
            // px.
            canvas.translate((bmp.getWidth() - v.getWidth()) / 2f, (bmp.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        // The file is named after the screen's class, so printing the same screen again overwrites
        // it.
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== saved " + out.getAbsolutePath());
    }

    private void texts(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // An empty EditText shows its hint in brackets, so input fields still appear in the
            // dump.
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println(indent + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
