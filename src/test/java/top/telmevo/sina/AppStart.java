package top.telmevo.sina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import top.telmevo.sina.UI.SplashActivity;

/**
 * The app's start (README): runs the app as Android would, in Robolectric, from its manifest
 * (the Application InirApp, then the launcher activity) against the stub server. It lets the splash
 * hand over, walks the guide pages into the main screen and its four tabs, starts the app a second
 * time (the splash then shows the advert the first start saved), and writes a picture of each screen
 * to target/screens/. Its name keeps it out of the normal test run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {
    private final File screens = new File(System.getProperty("build.dir", "target"), "screens");
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        Activity splash = launch();
        shoot(splash, "splash");
        waitFor(splash::isFinishing, 5000);

        Activity guide = next();
        android.support.v4.view.ViewPager pages = guide.findViewById(R.id.guide_vp);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            settle(300);
            shoot(guide, "guide_" + (i + 1));
        }
        guide.findViewById(R.id.imgbtn_enter).performClick();

        Activity main = next();
        settle(3000);
        Dialog advert = ShadowDialog.getLatestDialog();
        if (advert != null && advert.isShowing()) {
            shoot(main, "main_advert", advert);
            advert.dismiss();
        }
        shoot(main, "main_news");
        int[] tabs = {R.id.main_layout_lead2, R.id.main_layout_lead4, R.id.main_layout_lead5};
        String[] names = {"main_activities", "main_video", "main_me"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(3000);
            shoot(main, names[i]);
        }

        // a later start: the splash shows the advert the first start fetched and saved
        Activity again = launch();
        waitFor(() -> again.findViewById(R.id.image_ad).getVisibility() == View.VISIBLE, 5000);
        shoot(again, "splash_advert");
        again.findViewById(R.id.tv_time).performClick();
        shoot(next(), "main_again");
        System.out.println("Screens written to " + screens.getAbsolutePath());
    }

    /** the launcher activity, found from the manifest as the system finds it */
    @SuppressWarnings("unchecked")
    private Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) intent = new Intent(app, SplashActivity.class);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Launcher: " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the activity the app started last, built with the app's own intent */
    @SuppressWarnings("unchecked")
    private Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void shoot(Activity activity, String name) throws IOException {
        shoot(activity, name, null);
    }

    /** draws the activity's window (and a dialog over it, dimmed behind) into a PNG */
    private void shoot(Activity activity, String name, Dialog dialog) throws IOException {
        settle(100);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.translate((root.getWidth() - window.getWidth()) / 2f,
                    bottom ? root.getHeight() - window.getHeight() : (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(screens, String.format("%02d_%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
