package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.signIn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * D4: the member binds a Garmin account from the map home's Garmin tile (the binding page in the
 * app's web view, whose text the app reads), rides on to the Garmin activities, and unbinds it with
 * a long press; all against the server stand-in.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class GarminTest {

    private static View garminTile(MainActivity main) {
        main.findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.qFragment_mapmode_home.getView().findViewById(R.id.garmin);
    }

    @Test
    public void garminAccountIsBoundThenUnbound() throws Exception {
        AppHost.newProcess();
        AppHost.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        signIn(settings, "garmin" + System.nanoTime() + "@example.com");
        context.getSharedPreferences("AAA", Context.MODE_PRIVATE).edit().putBoolean("settings", true).commit(); // no machine picker
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runFor(100);
        ADApplication.connectflag = true;
        MainActivity.metertype = 0;
        View garmin = garminTile(main);

        // not bound yet: the binding page opens
        garmin.performClick();
        AppHost.runFor(100);
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_AddGarminWeb.class.getName(), bind.getComponent().getClassName());
        Activity_AddGarminWeb page = Robolectric.buildActivity(Activity_AddGarminWeb.class, bind).setup().get();
        WebView web = page.findViewById(R.id.addGarminWeb);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&act=add"));
        // what the web view shows of the page, and what its script hands the app
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.showHTML"));
        ((Activity_AddGarminWeb.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("HtmlViewer")).showHTML(html);
        assertEquals("綁定成功，請先等待５分鐘資料正在同步中", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // bound: the tile leads to the Garmin activities
        garmin.performClick();
        AppHost.runFor(100);
        Intent activities = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_mapmode_china.class.getName(), activities.getComponent().getClassName());
        assertEquals("garmin", activities.getStringExtra("mode"));
        assertTrue(settings.getBoolean("Garmin_Mode", false));

        // a long press unbinds
        garmin.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertEquals("解除綁定成功", ShadowToast.getTextOfLatestToast());
        garmin.performClick();
        AppHost.runFor(100);
        assertEquals(Activity_AddGarminWeb.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
