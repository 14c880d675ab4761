package quaveza.giant.com.joroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: {@code mvn -B test -Dtest=StartApp}. Does the host's part only: starts the server
 * stand-in and the simulated machines (AppHost), has Robolectric create the application and the
 * manifest's launcher activity, runs its looper, prints the texts on the screen and writes PNGs
 * of it under target/screenshots/: the home screen, the home screen with the drawer open, and the
 * screen the app asked to open on its first start (the machine picker, listing the machines).
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = launch(launch);
        AppHost.settle(3000);
        show(main, "home.png");

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppHost.settle(200);
        show(main, "home-drawer.png");

        Intent asked = shadowOf(main).getNextStartedActivity();
        if (asked != null && asked.getComponent() != null) {
            Activity next = launch(asked);
            AppHost.settle(1000);
            show(next, "first-start-" + next.getClass().getSimpleName() + ".png");
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        return controller.get();
    }

    private static void show(Activity a, String png) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        for (String t : AppHost.visibleTexts(root)) {
            System.out.println("  " + t.replace('\n', ' '));
        }
        System.out.println("screenshot " + AppHost.screenshot(root, png));
    }
}
