package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The start (README "Start"): the stand-in shop server on a loopback port, the app's settings
 * pointed at it, the manifest's launcher activity followed as a user goes (accepts the consent
 * panel, waits out the splash ad, pages through the guide) to the main screen, whose visible
 * texts are printed and whose picture is written to target/start-screen.png. Not a test: the
 * surefire default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void start() throws Exception {
        Logger.getLogger("").setLevel(Level.WARNING);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<?> screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screen.get().findViewById(R.id.tf_btn_confirm).performClick();
        screen = next(app, screen);
        ViewPager guide = screen.get().findViewById(R.id.vp_guide);
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.get().findViewById(R.id.btn_guide3_start).performClick();
        screen = next(app, screen);
        long until = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > until);

        View root = screen.get().getWindow().getDecorView();
        System.out.println("== " + screen.get().getClass().getSimpleName() + " (stand-in server " + shop.server.getBaseUrl() + ")");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen picture: " + png.getAbsolutePath());
    }

    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the activity the screen starts, opens it, and ends the screen that finished. */
    static ActivityController<?> next(Application app, ActivityController<?> screen) throws ClassNotFoundException {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<?> next = launch(shadowOf(app).getNextStartedActivity());
        if (screen.get().isFinishing()) screen.pause().stop().destroy();
        return next;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
