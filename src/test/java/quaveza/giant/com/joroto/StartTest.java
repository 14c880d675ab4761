package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import quaveza.giant.com.joroto.IRunningComponent.ADDeviceListActivity;

/**
 * The start (jobs B1-B5, A6, S7, S8, S11, S12): MainActivity with the home screen, against the
 * server stand-in and the simulated machines.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class StartTest {

    /**
     * The simulated machines AppHost started for this test; the tests connect machines.rower and
     * check its link state directly.
     */
    private AppHost.Machines machines;
    /**
     * Set by launch and reused by pick, which pauses, stops, restarts and resumes this same home
     * screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The preferences file the app writes to. Tests seed it before launch and read back keys such
     * as clientid, nowbtmac, loginflag, UseMode and APPupdate.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // The new process comes first and the machines are started after it; start returns the
        // handles the tests assert on.
        AppHost.newProcess();
        machines = AppHost.start();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.appVersion");
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume. On a first start the home
        // screen then asks for the machine picker with startActivityForResult.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 100 ms of simulated time lets the work posted after resume run before a test looks at
        // the screen.
        AppHost.runFor(100);
        return controller.get();
    }

    /**
     * Picks the machine whose name holds word in the picker the home screen opened; the home
     * screen is in the background meanwhile, as on a phone.
     */
    private void pick(MainActivity main, String word) {
        // The picker request made at start. The same intent is needed again below to route the
        // picker's result back to the home screen.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pausing and stopping the home screen before the picker is built mirrors a phone, and
        // restart then resume afterwards completes that order.
        controller.pause().stop();
        ADDeviceListActivity picker = Robolectric.buildActivity(ADDeviceListActivity.class, asked).setup().get();
        // Half a second for the picker to fill its list.
        AppHost.runFor(500);
        ListView list = picker.findViewById(R.id.bthrc_device_list);
        // Every row whose text contains word is clicked, not only the first. A click returns the
        // choice and finishes the picker, as the assertion after the loop checks.
        for (int i = 0; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).contains(word)) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the home screen as onActivityResult would
        // receive them, matched by the original request intent.
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.restart().resume();
        // Three seconds for the connection to the chosen machine and the screen updates that
        // follow it.
        AppHost.runFor(3000);
    }

    /** The activity the app started last. */
    private static Intent lastStarted() {
        // Reads the application's record rather than one activity's, so it also sees intents
        // started from dialogs. The get call consumes the entry it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog latestDialog() {
        // The alert dialog Robolectric recorded last. Callers check its message or title to be
        // sure it is the one they expect.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartOpensTheMachinePicker() {
        MainActivity main = launch();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ADDeviceListActivity.class.getName(), asked.getComponent().getClassName());
        // The title text is fixed on the home screen regardless of the machine state.
        assertEquals("FITCONSOLE", ((TextView) main.findViewById(R.id.maintitle)).getText().toString());
    }

    @Test
    public void thePickerListsTheMachinesOnly() {
        MainActivity main = launch();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ADDeviceListActivity picker = Robolectric.buildActivity(ADDeviceListActivity.class, asked).setup().get();
        AppHost.runFor(500);
        ListView list = picker.findViewById(R.id.bthrc_device_list);
        // The picker must show exactly six rows, the machines and nothing else.
        assertEquals(6, list.getCount());
    }

    @Test
    public void pickingTheRowerConnectsItAndEnablesStart() {
        MainActivity main = launch();
        View start = main.findViewById(R.id.re2);
        // Start stays unclickable until a machine is connected.
        assertFalse(start.isClickable());

        pick(main, "rower");

        // Picking the rower sets metertype to 3, the number kindOf gives a rower name, and sets
        // ConnectType to 1.
        assertEquals(3, MainActivity.metertype);
        assertEquals(1, ADDeviceListActivity.ConnectType);
        assertTrue(machines.rower.isConnected());
        assertTrue(ADApplication.connectflag);
        assertEquals(main.getString(R.string.irower), ((TextView) main.findViewById(R.id.textView415)).getText().toString());
        assertTrue(start.isClickable());
        assertEquals(String.valueOf(standin.devices.RowerConsole.CLIENT_ID), settings.getString("clientid", ""));
        assertEquals(machines.rower.getDevice().getAddress(), settings.getString("nowbtmac", ""));
    }

    @Test
    public void theMachineKindFollowsTheName() {
        // kindOf works from the name alone. Each of the seven kinds is checked with one name, from
        // 0 for a spinning bike to 6 for a heart-rate strap.
        assertEquals(0, ADDeviceListActivity.kindOf("Spinning bike"));
        assertEquals(1, ADDeviceListActivity.kindOf("iConsole bike"));
        assertEquals(2, ADDeviceListActivity.kindOf("iConsole treadmill"));
        assertEquals(3, ADDeviceListActivity.kindOf("iConsole rower"));
        assertEquals(4, ADDeviceListActivity.kindOf("Air bike"));
        assertEquals(5, ADDeviceListActivity.kindOf("iConsole stepper"));
        assertEquals(6, ADDeviceListActivity.kindOf("HR strap"));
    }

    @Test
    public void disconnectDropsTheRowerAndStartsAgain() {
        MainActivity main = launch();
        pick(main, "rower");
        // On a connected home screen this button asks for confirmation before disconnecting.
        main.findViewById(R.id.international).performClick();
        final AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.ok_to_disconnect), shadowOf(dialog).getMessage().toString());

        // The neutral button disconnects. The click and its follow-up work run inside trapExit,
        // whose result is compared with exit status 0 below.
        Integer exit = AppHost.trapExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            AppHost.runFor(100);
        });

        assertEquals(Integer.valueOf(0), exit);
        assertFalse(ADApplication.connectflag);
        // A further second lets the link to the rower close before it is checked.
        AppHost.runFor(1000);
        assertFalse(machines.rower.isConnected());
        assertTrue(main.isFinishing());
        // Before finishing, the app leaves the settings flag in the AAA preferences file and
        // starts MainActivity again.
        assertTrue(main.getSharedPreferences("AAA", Context.MODE_PRIVATE).getBoolean("settings", false));
        Intent again = lastStarted();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aLostConsoleIsReported() {
        MainActivity main = launch();
        pick(main, "rower");
        BluetoothDevice rower = machines.rower.getDevice();
        // Stopping the simulated rower alone sends nothing to the app; the broadcast below is the
        // system's notice of the dropped link.
        machines.rower.stop();
        // what the system broadcasts when the link drops
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, rower));
        AppHost.runFor(100);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.console_is_disconnected), shadowOf(dialog).getMessage().toString());
        // the app may not draw over other apps: the system would refuse an overlay window
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, shown.getWindow().getAttributes().type);
    }

    @Test
    public void startOpensTheShortcutsAndAShortcutItsMode() {
        // Seeded before launch, so the home screen starts logged in with view_custom set to 1.
        settings.edit().putBoolean("loginflag", true).putInt("view_custom", 1).commit();
        MainActivity main = launch();
        pick(main, "rower");
        // Start, clickable once the rower is connected, opens the shortcut panel re3.
        main.findViewById(R.id.re2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.re3).getVisibility());
        assertEquals(main.getString(R.string.hometxt9), ((TextView) main.findViewById(R.id.textView405)).getText().toString());
        // This shortcut starts the custom-mode screen and stores the mode as the string "1" under
        // UseMode.
        main.findViewById(R.id.textView3).performClick();
        assertEquals(Activity_custommode.class.getName(), lastStarted().getComponent().getClassName());
        assertEquals("1", settings.getString("UseMode", ""));
    }

    @Test
    public void logOutGreysTheDrawerEntries() {
        settings.edit().putBoolean("loginflag", true).commit();
        MainActivity main = launch();
        Button login = main.findViewById(R.id.button);
        Button custom = main.findViewById(R.id.button2);
        assertEquals(main.getString(R.string.menu_txt12), login.getText().toString());
        assertTrue(custom.isClickable());

        // Logging out asks first; the positive button confirms.
        login.performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);

        assertFalse(settings.getBoolean("loginflag", true));
        assertEquals(main.getString(R.string.menu_txt1), login.getText().toString());
        // Each drawer entry that needs a login must become unclickable with a plain grey
        // ColorDrawable background. The cast fails if the background is any other drawable.
        for (int id : new int[] {R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button8,
                R.id.button24, R.id.buttonpgmode, R.id.buttonhrtmode, R.id.buttonwattmode}) {
            View b = main.findViewById(id);
            assertFalse(b.isClickable());
            assertEquals(Color.GRAY, ((ColorDrawable) b.getBackground()).getColor());
        }
    }

    private AlertDialog updatePromptAfterStart() throws InterruptedException {
        MainActivity main = launch();
        // Polls up to 100 times, 50 ms each, until APPupdate is non-empty. That is at most about
        // five seconds, and the dialog check below then runs after the app has handled the version
        // reply.
        for (int i = 0; i < 100 && settings.getString("APPupdate", "").isEmpty(); i++) {
            AppHost.settle(50);
        }
        assertFalse(settings.getString("APPupdate", "").isEmpty());
        AlertDialog d = latestDialog();
        // Returns the dialog only when its title is the update prompt's, so an absent or unrelated
        // dialog reads as no prompt.
        return d != null && shadowOf(d).getTitle().toString().equals(main.getString(R.string.upDateAPP_01)) ? d : null;
    }

    @Test
    public void aNewerVersionOnTheServerAsksToUpdate() throws InterruptedException {
        // A patch-level step above the app's version must prompt, as must the minor step in the
        // next test.
        System.setProperty("standin.appVersion", "1.0.1");
        AlertDialog prompt = updatePromptAfterStart();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        // The neutral button opens the store page. The prompt stays showing, and it was not
        // cancelable either.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.runFor(100);
        Intent store = lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=quaveza.giant.com.joroto"));
        assertTrue(prompt.isShowing());
    }

    @Test
    public void aNewerMinorVersionOnTheServerAsksToUpdate() throws InterruptedException {
        System.setProperty("standin.appVersion", "1.1.0");
        assertNotNull(updatePromptAfterStart());
    }

    @Test
    public void theSameVersionOnTheServerAsksNothing() throws InterruptedException {
        assertNull(updatePromptAfterStart());
    }

    @Test
    public void shareTheApp() {
        MainActivity main = launch();
        main.findViewById(R.id.button10).performClick();
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.appshareurl), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void kinomapOpensItsStorePage() {
        MainActivity main = launch();
        main.findViewById(R.id.button9).performClick();
        Intent store = lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.kinomap.fitness", store.getDataString());
    }

    @Test
    public void exitAsksThenEndsTheApp() {
        final MainActivity main = launch();
        // Back returns true: the key is consumed and an exit confirmation is shown instead of
        // closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.exit_application), shadowOf(dialog).getMessage().toString());

        Integer exit = AppHost.trapExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.runFor(100);
        });

        // Exiting gives exit status 1, unlike the 0 of the disconnect path, and the process is
        // killed as well.
        assertEquals(Integer.valueOf(1), exit);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
