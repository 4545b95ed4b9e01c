/*
 * Runs the whole app under Robolectric with native graphics and leaves a readable trace of it. A
 * class-level setup starts the theme server on a free port and stores its base URL under
 * ApiClient's property key. The single test then launches Splash and Home, pumps the main looper
 * while background image loads finish, prints the visible view tree and writes a PNG. launch is
 * public and static so other code can reuse the same start path without the printing.
 */
package com.zenroro.photo.keyboard.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.SplashActivity;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.standin.ThemeStandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the stand-in theme server on a free port of this machine, then the app as
 * Android does, with Robolectric as its host: MyApplication, the launcher activity SplashActivity, then the
 * HomeActivity it starts. Prints what Home shows and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startThemeServer() throws Exception {
        // Port 0 asks the server to pick any free port. The URL it returns goes into the system
        // property here, in @BeforeClass, so it is already set before any activity is built.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, ThemeStandInServer.start(0));
    }

    /** Splash, then the Activity it starts, as Android would; returns Home after its first frames. */
    public static HomeActivity launch() {
        // setup() drives create, start and resume. Home is then built from the exact Intent Splash
        // asked to start, so it receives whatever extras Splash put in it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Twenty passes of 100 ms move the main looper's clock 2 seconds forward, running every
        // delayed post that falls due within that time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return home;
    }

    @Test
    public void run() throws Exception {
        System.out.println("Theme server: " + System.getProperty(ApiClient.BASE_URL_PROPERTY));
        HomeActivity home = launch();
        // Each pass gives background threads real time, then advances the main looper so the
        // results they posted get delivered; 30 passes make about 3 seconds.
        for (int i = 0; i < 30; i++) {
            // the theme pictures come from the server on Glide's threads
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        System.out.println("Started: " + home.getClass().getSimpleName());
        // The decor view is used so that both the printout and the screenshot cover the whole
        // window.
        View root = home.getWindow().getDecorView();
        print(root, "");
        // The first bitmap is thrown away; only the frame drawn after the looper advance is saved.
        Bitmap bitmap = draw(root);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the pictures' cross-fade, begun by that frame
        bitmap = draw(root);
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static Bitmap draw(View root) {
        // The EXACTLY specs force a 1080 by 1920 layout whatever display size Robolectric reports,
        // so screenshots from different runs line up.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // Ids of zero or below, View.NO_ID among them, print no "#" name.
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an id name, shown text, or two or more children get a line of their own.
        // A single-child wrapper prints nothing, and its child stays at the same indent, so
        // nesting depth reflects real branching only.
        if (!id.isEmpty() || !text.isEmpty() || view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 1) {
            System.out.println(indent + name + (id.isEmpty() ? "" : " #" + id) + text);
            indent = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids that are not resource entries make getResourceEntryName throw, a
            // RuntimeException. The view then prints without an id name instead of failing the
            // run.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
