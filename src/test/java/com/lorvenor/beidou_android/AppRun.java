package com.lorvenor.beidou_android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvenor.beidou_android.base.BaseApplication;
import com.lorvenor.beidou_android.base.SP;
import com.maning.pswedittextlibrary.MNPasswordEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app, with Robolectric as its Android host: the backend and class server stand-ins
 * on 127.0.0.1, then Launcher as Android would, then each screen the app asks for in turn. It
 * prints each screen and saves a picture of the last one to target/app-run/screen.png. What the
 * app stores is kept in target/app-run between runs. With -Dlogin=PHONE it logs in on the login
 * screen as a user would, with the SMS code the backend sent. It is no test: run it by name,
 * mvn -B -ntp test -Dtest=AppRun [-Dlogin=13800000001].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    private static final File DIR = new File("target/app-run");
    private static BackendServer backend;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = StandIns.backend();
    }

    @Test
    public void run() throws Exception {
        // Prefs kept from the last run are written back before Launcher starts, so a login carries
        // over between runs.
        DIR.mkdirs();
        File stored = new File(DIR, "app.properties");
        Properties kept = new Properties();
        if (stored.exists()) {
            try (FileInputStream in = new FileInputStream(stored)) {
                kept.load(in);
            }
        }
        SharedPreferences prefs = BaseApplication.Companion.sharedPreference();
        for (String key : kept.stringPropertyNames()) {
            // commit, not apply, so the values are in place before the app reads them; every value
            // comes back as a string.
            prefs.edit().putString(key, kept.getProperty(key)).commit();
        }
        // Waits for the app's start-up config before the first screen.
        StandIns.idleUntil(() -> SP.INSTANCE.getConfigInfo() != null, 10000);

        Activity screen = Robolectric.buildActivity(Launcher.class).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        String phone = System.getProperty("login", "");
        // At most 10 screens, so screens that lead to each other cannot loop forever.
        for (int step = 0; step < 10; step++) {
            Intent next = nextScreen(screen, 3000);
            // Logging in is tried only when no screen follows by itself, and only with -Dlogin.
            if (next == null && !phone.isEmpty()) {
                next = logIn(screen, phone);
            }
            if (next == null) {
                break;
            }
            // Each next screen is built from the intent the app started, as Android would.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + screen.getClass().getName());
        }
        // One more second for the last screen to load before its picture is taken.
        StandIns.idleUntil(() -> false, 1000);

        View root = screen.getWindow().getDecorView();
        // The picture has the decor view's laid-out size, 720×1280 px for w360dp-h640dp at xhdpi.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(DIR, "screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Properties now = new Properties();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every value is stored as text, so non-string prefs return as strings next run.
            now.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try (FileOutputStream out = new FileOutputStream(stored)) {
            now.store(out, "what the app stored");
        }
        System.out.println("last screen saved to " + new File(DIR, "screen.png").getPath());
    }

    /** The next screen the app asks for, from the screen or from the app. */
    private static Intent nextScreen(Activity screen, long millis) throws InterruptedException {
        // An array so the lambda can set the result.
        Intent[] next = new Intent[1];
        StandIns.idleUntil(() -> {
            // A start may come from the screen or from the application context; both are checked.
            Intent asked = shadowOf(screen).getNextStartedActivity();
            if (asked == null) {
                asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents with no component name no screen to build, so they are skipped.
            if (asked != null && asked.getComponent() != null) {
                next[0] = asked;
            }
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /** What a user does on the login screens: the phone, then the code the backend sent. */
    private static Intent logIn(Activity screen, String phone) throws InterruptedException {
        EditText phoneBox = screen.findViewById(R.id.etLoginInputPhone);
        MNPasswordEditText codeBox = screen.findViewById(R.id.vcLoginInputCode);
        // The phone screen and the code screen are told apart by which input they hold; neither
        // means this is no login screen.
        if (phoneBox != null) {
            phoneBox.setText(phone);
            screen.findViewById(R.id.btnCode).performClick();
        } else if (codeBox != null) {
            // Waits until the backend has issued a login code for this phone.
            StandIns.idleUntil(() -> backend.smsCode(phone, "login") != null, 10000);
            codeBox.setText(backend.smsCode(phone, "login"));
            ((CheckBox) screen.findViewById(R.id.cb_login)).setChecked(true);
            screen.findViewById(R.id.btnLogin).performClick();
        } else {
            return null;
        }
        return nextScreen(screen, 10000);
    }
}
