package quaveza.giant.com.joroto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.AIRBIKE.Activity_quickstartmode_AIRBIKE;
import quaveza.giant.com.joroto.BTSearch.ActivityFunctionPicker;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.Exit.ExitActivity;
import quaveza.giant.com.joroto.IRunningComponent.ADDeviceListActivity;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.StepperQuickStart;
import quaveza.giant.com.joroto.iRower.IRowerQuickStart;
import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;
import com.cynovia.cyapi.GCiRowerFunction;
import com.cynovia.cyapi.iRowerADBluetoothService;
import com.issc.Bluebit;
import com.issc.gatt.Gatt;
import com.issc.impl.LeService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both controller listener interfaces so the spinning-bike and air-bike singletons can
 * call back into the fragment. onResume registers it as their listener and onPause clears it
 * again, so callbacks only arrive while the fragment is resumed.
 */
public class ContentFragment extends Fragment implements ADSpinningBikeActionListener, GCAIRBIKEActionListener {


    /**
     * Bundle key under which newInstance stores the title argument.
     */
    public static final String KEY_TITLE = "key_title";
    /**
     * Service for the metertype 2 path. onActivityResult creates a new one on every successful
     * device pick. The iR receiver, restart and onResume read it and may stop it and set it back
     * to null.
     */
    public static ADIRunningBluetoothService mBluetoothService;
    /**
     * Handlers handed to the Bluetooth services at connect time. onCreateView creates all three on
     * the main thread each time the view is built, so any service created after that posts to the
     * main looper.
     */
    static public Handler mHandler;
    public static Handler mHandlerirower;
    public static Handler mHandlerDEVICETF;
    /**
     * Console function objects, one per service family, created once when the class loads and
     * shared through these static fields. The matching Bluetooth services start null and are
     * created only when a device is picked, so code that touches a service checks it for null
     * first.
     */
    public static GCiRowerFunction mADFunctioniRower = new GCiRowerFunction();
    public static iRowerADBluetoothService miRowerADBluetoothService = null;
    public static DEVICETFunction mADFunctionStepper = new DEVICETFunction();
    public static DEVICETBluetoothService mStepperADBluetoothService = null;
    /**
     * Set to 1 while the re3 quick-start overlay is open and back to 0 when a slot action or a tap
     * on the overlay closes it.
     */
    public static int quickview = 0;
    /**
     * While true, ShowMsgDialog returns at once without stopping anything. onResume always sets it
     * back to false, and first performs a full teardown and relaunch if the DISCONNECTED_CUT_SP
     * preference is also set.
     */
    public static boolean DISCONNECTED_CUT = false;
    public static com.cynovia.cyapi.ADFunction mADFunction = new com.cynovia.cyapi.ADFunction();
    public static com.cynovia.cyapi.ADBluetoothService mADBluetoothService = null;
    /**
     * Context stored by onCreateView. The receivers, dialogs and the bind, start and stop service
     * calls all go through it. Because it is static it keeps the last fragment's context after a
     * new instance replaces this one.
     */
    public static Context mContext = null;
    /**
     * Reset to 0 in the result-99 connect path of onActivityResult.
     */
    public static int aop = 0;
    /**
     * Device used by the result-99 connect path and by onDestroy when it disconnects and closes
     * the GATT link. It is assigned outside this class.
     */
    public static BluetoothDevice device01;
    /**
     * Overlay panel that holds the two quick-start slots. It is made visible by the start click
     * and hidden by a slot action or by a tap on the panel itself.
     */
    public static RelativeLayout re3;
    /**
     * Request codes for the device picker and the enable-Bluetooth prompt. onActivityResult only
     * reacts to REQUEST_CONNECT_DEVICE; any other code lands in its default case.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;


    /**
     * start is the quick-start panel, which startenable colours and makes clickable or not.
     * connect either confirms a disconnect or begins a connection, depending on
     * ADApplication.connectflag.
     */
    private RelativeLayout start, connect;
    TextView tv01, textView403, textView404, textView405, textView406, textView415;

    private ImageView img1, img2, img22, img3;
    private ImageView imageView8, imageView14;
    private ImageView imageView28, imageView105, imageViewinitbgnews;
    ImageView bar_img1;
    /**
     * mListener is added to LeService by SrvConnection once the binding completes. onCreateView
     * must assign it before binding, or a null listener would be added.
     */
    private Gatt.Listener mListener;
    private LeService mService;
    private SrvConnection mConn;
    LinearLayout li1, li2;
    View v;
    private ListView mListview;
    /**
     * Slot and goal state for the quick-start overlay. The four view_ fields are reloaded from
     * preferences on every start click. quick holds the ordered slot kinds that the img2 and img3
     * handlers read.
     */
    private Adapter_home adapter;
    int view_custom, view_map, view_mapfavorite, view_race;
    ArrayList<String> quick;
    Fragment fragment;
    MyAsyncTask1 ayt1;

    /**
     * Locale captured when the fragment is constructed. The slot code compares it with CANADA,
     * CANADA_FRENCH and US, each a full language-plus-country match. For example en_CA hides map
     * and race slots, while en_GB falls through to the branch that shows them.
     */
    Locale locale = Locale.getDefault();

    // logo per client id reported by the console
    int[] mLogo = {R.drawable.logo0001, R.drawable.cm02, R.drawable.cm03,
            R.drawable.cm04, R.drawable.cm05, R.drawable.cm06,

            R.drawable.cm07, R.drawable.logo0001, R.drawable.cm08,

            R.drawable.dialogstyle, R.drawable.cm13, R.drawable.cm15,

            R.drawable.cm16, R.drawable.cm17, R.drawable.logo0001,

            R.drawable.logo0001, R.drawable.cm21, R.drawable.cm24,

            R.drawable.cm25, R.drawable.cm26, R.drawable.cm27,

            R.drawable.cm29, R.drawable.cm31, R.drawable.cm32,

            R.drawable.cm33, R.drawable.cm36, R.drawable.dialogstyle,

            R.drawable.cm42, R.drawable.cm43, R.drawable.cm46,

            R.drawable.cm47, R.drawable.cm49, R.drawable.cm52,

            R.drawable.cm55, R.drawable.cm58, R.drawable.cm61,

            R.drawable.cm65, R.drawable.cm68, R.drawable.cm26nx,

            R.drawable.cm69, R.drawable.cmhex28, R.drawable.cm70,

            R.drawable.dialogstyle, R.drawable.cm0x2b, R.drawable.cm2cvn,

            R.drawable.cm0x2d, R.drawable.mirdc, R.drawable.logo0001,

            R.drawable.cxm30, R.drawable.logo0001, R.drawable.cm0x32,

            R.drawable.sb33, R.drawable.sb34,


    };

    /**
     * Standard fragment factory. It stores the title in the arguments Bundle under KEY_TITLE so it
     * survives recreation by the framework.
     */
    public static ContentFragment newInstance(String title) {

        ContentFragment fragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * rMessenger talks to the bound service and mMessenger carries replies to mHandler2. Bind
     * records whether bindService has been called, so a second device pick sends a message instead
     * of binding again.
     */
    private Messenger rMessenger;

    private Messenger mMessenger;
    boolean Bind = false;

    /**
     * Reply handler for the bound service. It reacts only to the StateConnectFail code: it shows
     * the failure dialog if the activity is still alive, then stops whichever Bluetooth services
     * are in Bluetooth mode. Every other message goes to the default handling.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == com.cynovia.cyapi.ADFunction.ServiceState.StateConnectFail.getValue()) {
                System.out.println("ADBluetoothService.BLUETOOTH_CONNECT_FAIL");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ShowConnectFailDialog();
                }
                doWhenDisconnect();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Binding callback for the Messenger service. On connect it wraps the binder and sends the
     * first message right away, so a bind started by onActivityResult delivers the same message as
     * the already-bound path. On disconnect it clears both rMessenger and Bind, so the next device
     * pick binds again.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            rMessenger = new Messenger(service);
            mMessenger = new Messenger(mHandler2);
            sendMessage();
        }

        public void onServiceDisconnected(ComponentName className) {
            rMessenger = null;
            Bind = false;
        }
    };

    BluetoothAdapter mBluetoothAdapter = null;
    boolean bCancelManually = false;

    /**
     * Sends a StateConnectFail-coded message with replyTo set to mMessenger, so the service can
     * answer on mHandler2. It does nothing until rMessenger exists, that is before the first
     * onServiceConnected or after a disconnect. A RemoteException is only passed to
     * Bluebit.writeToFile.
     */
    private void sendMessage() {
        Message message = Message.obtain(null,
                com.cynovia.cyapi.ADFunction.ServiceState.StateConnectFail.getValue());
        message.replyTo = mMessenger;
        try {
            if (rMessenger != null)
                rMessenger.send(message);
        } catch (RemoteException e) {
            Bluebit.writeToFile(e.toString(), null);
        }
    }

    /**
     * Finishes a device pick started by STARTBT or tryBTDeviceSelection. It branches on metertype
     * first and only then on the request code. Types 0 and 4 hand the device to a controller
     * singleton. Types 1, 3 and 5 bind the Messenger service, then build and connect their own
     * Bluetooth service and wire it into the static function object. Type 2 starts
     * ADIRunningBluetoothService instead of binding it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MainActivity.metertype == 0) {
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The controller paths read the address under the plain "device_address"
                        // key, while the other paths use
                        // ADDeviceListActivity.EXTRA_DEVICE_ADDRESS.
                        String address = data.getStringExtra("device_address");
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                        ADSpinningBikeController.getInstance().connectSpinningBike(getActivity(), device);
                    }
                    break;
                default:
                    break;
            }
        } else if (MainActivity.metertype == 1) {
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The wired adapter is released before the Bluetooth link is set up.
                        // mIntent still targets the class chosen in onCreateView, so this bind
                        // reaches ADBluetoothService.
                        mADFunction.disconnectComWireAdapter();
                        if (!Bind) {
                            mContext.bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
                            Bind = true;
                        } else
                            sendMessage();
                        String address = data.getExtras().getString(
                                ADDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        // The order matters: the service needs the adapter and handler before
                        // connect; SetADFunction and setServiceInterface then mark the function
                        // object as Bluetooth. doWhenDisconnect checks that interface to decide
                        // which service to stop, and iConsoleConnect comes last, once everything
                        // is wired.
                        try {
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                            mADBluetoothService = new com.cynovia.cyapi.ADBluetoothService();
                            mADBluetoothService.SetADBluetoothService(mBluetoothAdapter, mHandler);
                            mADBluetoothService.connect(device, mContext);
                            mADFunction.SetADFunction(mADBluetoothService);
                            mADFunction
                                    .setServiceInterface(com.cynovia.cyapi.ADFunction.ServiceInterface.ServiceInterfaceBluetooth);
                            mADFunction.iConsoleConnect();
                        } catch (IllegalArgumentException error) {
                            System.out.println("IllegalArgumentException:" + error.getMessage());
                            ShowConnectFailDialog();
                            Bluebit.writeToFile(error.toString(), null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (MainActivity.metertype == 3) {
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        // mIntent is repointed at the iRower service before the bind. Since
                        // mIntent is shared, the class set by the last branch that ran is the one
                        // later code sees, until doWhenDisconnect reassigns it.
                        mIntent = new Intent(mContext, iRowerADBluetoothService.class);
                        mADFunctioniRower.disconnectComWireAdapter();
                        if (!Bind) {
                            mContext.bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
                            Bind = true;
                        } else
                            sendMessage();
                        String address = data.getExtras().getString(
                                ADDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        try {
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                            miRowerADBluetoothService = new iRowerADBluetoothService();
                            miRowerADBluetoothService.SetADBluetoothService(mBluetoothAdapter, mHandlerirower);
                            miRowerADBluetoothService.connect(device, mContext);
                            mADFunctioniRower.SetADFunction(miRowerADBluetoothService);
                            mADFunctioniRower
                                    .setServiceInterface(GCiRowerFunction.ServiceInterface.ServiceInterfaceBluetooth);
                            mADFunctioniRower.iConsoleConnect();
                        } catch (IllegalArgumentException error) {
                            System.out.println("IllegalArgumentException:" + error.getMessage());
                            ShowConnectFailDialog();
                            Bluebit.writeToFile(error.toString(), null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (MainActivity.metertype == 5) {
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        // Stepper variant of the same sequence. It uses DEVICETBluetoothService,
                        // mHandlerDEVICETF and the stepper function object.
                        mIntent = new Intent(mContext, DEVICETBluetoothService.class);
                        mADFunctionStepper.disconnectComWireAdapter();
                        if (!Bind) {
                            mContext.bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
                            Bind = true;
                        } else
                            sendMessage();
                        String address = data.getExtras().getString(
                                ADDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        try {
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                            mStepperADBluetoothService = new DEVICETBluetoothService();
                            mStepperADBluetoothService.SetADBluetoothService(mBluetoothAdapter, mHandlerDEVICETF);
                            mStepperADBluetoothService.connect(device, mContext);
                            mADFunctionStepper.SetADFunction(mStepperADBluetoothService);
                            mADFunctionStepper
                                    .setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
                            mADFunctionStepper.iConsoleConnect();
                        } catch (IllegalArgumentException error) {
                            System.out.println("IllegalArgumentException:" + error.getMessage());
                            ShowConnectFailDialog();
                            Bluebit.writeToFile(error.toString(), null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (MainActivity.metertype == 2) {
            switch (requestCode) {

                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        // Metertype 2 starts its service with startService rather than binding it.
                        // It connects with the IR adapter and handler set up in onCreateView, and
                        // keeps the function handler that the iR receiver and onResume later call.
                        Intent intent = new Intent(getActivity(),
                                ADIRunningBluetoothService.class);
                        mContext.startService(intent);
                        String address = data.getExtras().getString(
                                ADDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        BluetoothDevice device = mBluetoothAdapterIR.getRemoteDevice(address);

                        mBluetoothService = new ADIRunningBluetoothService();
                        mBluetoothService.setBluetoothAdapter(mBluetoothAdapterIR,
                                mHandlerIR);
                        mBluetoothService.connect(device, getActivity());
                        mFuctionHandlerIR = mBluetoothService.getFunctionHandler();
                    } else if (resultCode == 99) {
                        boolean fake = getActivity().getIntent().getBooleanExtra("USE_FAKE", false);
                        Intent launch = new Intent(getActivity(), LeService.class);
                        launch.putExtra("USE_FAKE", fake);
                        getActivity().startService(launch);
                        getActivity().bindService(new Intent(getActivity(), LeService.class), mConn,
                                Context.BIND_AUTO_CREATE);
                        aop = 0;
                        Intent intent = new Intent(getActivity(),
                                ADIRunningBluetoothService.class);
                        getActivity().startService(intent);
                        // Marks that this connection went through LeService. The iR receiver
                        // clears the flag on the next matching disconnect and stops the service at
                        // that point.
                        ADiRunningFunction.openBLEflag = true;
                        mBluetoothService = new ADIRunningBluetoothService();
                        try {
                            mBluetoothService.setBluetoothAdapter(mBluetoothAdapterIR,
                                    mHandlerIR);
                            mBluetoothService.connect(device01, getActivity());
                            mFuctionHandlerIR = mBluetoothService.getFunctionHandler();
                            mFuctionHandlerIR.connect();
                        } catch (Exception e) {
                            Bluebit.writeToFile(e.toString(), null);
                        }
                    }

                    break;
                default:
                    break;
            }
        } else if (MainActivity.metertype == 4) {
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {

                        // Air-bike path, the same as metertype 0 but with the
                        // GCAIRBIKEgBikeController singleton.
                        String address = data.getStringExtra("device_address");
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                        GCAIRBIKEgBikeController.getInstance().connectSpinningBike(getActivity(), device);

                    }
                    break;
                default:
                    break;
            }
        }
        else if (MainActivity.metertype == 5) {

        }

    }

    /**
     * Builds the home view and wires everything the rest of the class depends on: view lookups,
     * click handlers, the preferences, handlers, both receivers, the LeService binding and an
     * optional automatic connect. Receivers and handlers use settings and the views, so they must
     * be set up before any broadcast or callback arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The title text and status image sit in the activity's toolbar rather than in this
        // fragment's layout, so they are looked up from the activity.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tv01 = (TextView) toolbar.findViewById(R.id.maintitle);
        v = inflater.inflate(R.layout.home_1b, container, false);
        bar_img1 = (ImageView) toolbar.findViewById(R.id.bar_img1);
        mContext = getContext();
        imageView105 = (ImageView) v.findViewById(R.id.wwigm023);
        textView415 = (TextView) v.findViewById(R.id.textView415);
        mListview = (ListView) v.findViewById(R.id.home_list);
        textView405 = (TextView) v.findViewById(R.id.textView405);
        textView406 = (TextView) v.findViewById(R.id.textView406);
        textView403 = (TextView) v.findViewById(R.id.textView403);
        textView404 = (TextView) v.findViewById(R.id.textView404);
        imageViewinitbgnews = (ImageView) v.findViewById(R.id.imageViewinitbgnews);

        // Loads the news list in the background. Its result only touches v and the list views
        // found above.
        MyAsyncTask ayt = new MyAsyncTask();
        ayt.execute();

        // Preferences used by every handler, receiver and task in this class. The start and img1
        // handlers read them only when clicked, after this assignment.
        settings = getActivity().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        connect = (RelativeLayout) v.findViewById(R.id.international);

        // When ADApplication.connectflag is set, a non-cancelable dialog asks before
        // disconnecting, and OK calls restart, which ends the process. Otherwise the tap begins a
        // connection through STARTBT.
        connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ADApplication.connectflag) {
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
                    mAlertDialog.setMessage(R.string.ok_to_disconnect);
                    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            restart();
                        }
                    };
                    mAlertDialog.setNeutralButton(R.string.ok, OkClick);
                    mAlertDialog.setNegativeButton(R.string.cancel, null);
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                } else {
                    STARTBT();
                }


            }
        });
        connect.setOnTouchListener(downtsp);

        re3 = (RelativeLayout) v.findViewById(R.id.re3);
        li1 = (LinearLayout) v.findViewById(R.id.li1);
        li2 = (LinearLayout) v.findViewById(R.id.li2);

        // Opens the quick-start overlay and fills the two slots from the four view_ preferences.
        // quick takes the enabled kinds first, in the order custom, map, mapfavorite, race, and
        // then the disabled kinds with a "1" suffix in the same order. For example, view_map = 1
        // and the others 0 gives [map, custom1, mapfavorite1, race1], so slot 0 is map and slot 1
        // is custom1. Flags stored as 0 or 1 always give four entries.
        start = (RelativeLayout) v.findViewById(R.id.re2);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                quickview = 1;
                re3.setVisibility(View.VISIBLE);
                quick = new ArrayList<String>();

                view_custom = settings.getInt("view_custom", 0);
                view_map = settings.getInt("view_map", 0);
                view_mapfavorite = settings.getInt("view_mapfavorite", 0);
                view_race = settings.getInt("view_race", 0);

                if (view_custom == 1) {
                    quick.add("custom");
                }
                if (view_map == 1) {
                    quick.add("map");
                }
                if (view_mapfavorite == 1) {
                    quick.add("mapfavorite");
                }
                if (view_race == 1) {
                    quick.add("race");
                }
                if (view_custom == 0) {
                    quick.add("custom1");
                }
                if (view_map == 0) {
                    quick.add("map1");
                }
                if (view_mapfavorite == 0) {
                    quick.add("mapfavorite1");
                }
                if (view_race == 0) {
                    quick.add("race1");
                }


                // Without loginflag both slot rows and their images are hidden. In that case the
                // img2 and img3 click handlers are not installed by this click either.
                if (!settings.getBoolean("loginflag", false)) {
                    li1.setVisibility(View.INVISIBLE);
                    li2.setVisibility(View.INVISIBLE);

                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                } else {
                    // Slot 0 drives li2, img2, textView405 and textView406. A custom entry is
                    // shown in any locale. Map, mapfavorite and race entries, enabled or not, only
                    // hide the row in the three checked locales. Elsewhere an enabled entry shows
                    // its labels and enables img2, and a "1" entry clears the labels, removes the
                    // row and disables img2.
                    if (quick.get(0).equals("custom")) {
                        textView405
                                .setText(getResources().getString(R.string.hometxt9));
                        textView406
                                .setText(getResources().getString(R.string.hometxt8));

                        li2.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img2.setEnabled(true);
                    }
                    if (quick.get(0).equals("custom1")) {
                        textView405
                                .setText("");
                        textView406
                                .setText("");

                        li2.setVisibility(View.GONE);
                        img2.setVisibility(View.INVISIBLE);
                        img2.setEnabled(false);
                    }

                    if (quick.get(0).equals("map")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText(getResources().getString(R.string.hometxt2));
                            textView406
                                    .setText(getResources().getString(R.string.hometxt8));

                            li2.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img2.setEnabled(true);
                        }

                    }
                    if (quick.get(0).equals("map1")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText("");
                            textView406
                                    .setText("");

                            li2.setVisibility(View.GONE);
                            img2.setVisibility(View.INVISIBLE);
                            img2.setEnabled(false);
                        }

                    }
                    if (quick.get(0).equals("mapfavorite")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText(getResources().getString(R.string.hometxt2));
                            textView406
                                    .setText(getResources().getString(R.string.hometxt10));

                            li2.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img2.setEnabled(true);
                        }

                    }
                    if (quick.get(0).equals("mapfavorite1")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText("");
                            textView406
                                    .setText("");

                            li2.setVisibility(View.GONE);
                            img2.setVisibility(View.INVISIBLE);
                            img2.setEnabled(false);
                        }

                    }
                    if (quick.get(0).equals("race")) {
                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText(getResources().getString(R.string.hometxt3));
                            textView406
                                    .setText(getResources().getString(R.string.hometxt8));

                            li2.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img2.setEnabled(true);
                        }

                    }
                    if (quick.get(0).equals("race1")) {
                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li2.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                        } else {
                            textView405
                                    .setText("");
                            textView406
                                    .setText("");

                            li2.setVisibility(View.GONE);
                            img2.setVisibility(View.INVISIBLE);
                            img2.setEnabled(false);
                        }

                    }

                    // Slot 1 uses the same rules for li1, img3, textView403 and textView404.
                    if (quick.get(1).equals("custom")) {
                        textView403
                                .setText(getResources().getString(R.string.hometxt9));
                        textView404
                                .setText(getResources().getString(R.string.hometxt8));

                        li1.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        img3.setEnabled(true);
                    }
                    if (quick.get(1).equals("custom1")) {
                        textView403
                                .setText("");
                        textView404
                                .setText("");

                        li1.setVisibility(View.GONE);
                        img3.setVisibility(View.INVISIBLE);
                        img3.setEnabled(false);
                    }

                    if (quick.get(1).equals("map")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText(getResources().getString(R.string.hometxt2));
                            textView404
                                    .setText(getResources().getString(R.string.hometxt8));

                            li1.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img3.setEnabled(true);
                        }

                    }
                    if (quick.get(1).equals("map1")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText("");
                            textView404
                                    .setText("");

                            li1.setVisibility(View.GONE);
                            img3.setVisibility(View.INVISIBLE);
                            img3.setEnabled(false);
                        }

                    }
                    if (quick.get(1).equals("mapfavorite")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText(getResources().getString(R.string.hometxt2));
                            textView404
                                    .setText(getResources().getString(R.string.hometxt10));

                            li1.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img3.setEnabled(true);
                        }

                    }
                    if (quick.get(1).equals("mapfavorite1")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText("");
                            textView404
                                    .setText("");

                            li1.setVisibility(View.GONE);
                            img3.setVisibility(View.INVISIBLE);
                            img3.setEnabled(false);
                        }

                    }

                    if (quick.get(1).equals("race")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText(getResources().getString(R.string.hometxt3));
                            textView404
                                    .setText(getResources().getString(R.string.hometxt8));

                            li1.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img3.setEnabled(true);
                        }

                    }
                    if (quick.get(1).equals("race1")) {

                        if (locale.equals(Locale.CANADA)
                                || locale.equals(Locale.CANADA_FRENCH)
                                || locale.equals(Locale.US)) {
                            li1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                        } else {
                            textView403
                                    .setText("");
                            textView404
                                    .setText("");

                            li1.setVisibility(View.GONE);
                            img3.setVisibility(View.INVISIBLE);
                            img3.setEnabled(false);
                        }

                    }


                    // Acts on slot 0 when img2 is tapped. Map, mapfavorite and race navigate
                    // through MainActivity and close the overlay with quickview reset. Custom
                    // stores UseMode "1" and opens Activity_custommode, closing the overlay but
                    // leaving quickview at 1. Disabled "1" entries match no case.
                    img2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (quick.get(0).equals("")) {
                                ((MainActivity) getActivity()).gotoMAP();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(0).equals("custom")) {
                                settings.edit().putString("UseMode", "1").commit();
                                Intent it = new Intent(getActivity(),
                                        Activity_custommode.class);
                                startActivity(it);
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(0).equals("map")) {
                                ((MainActivity) getActivity()).gotoMAP();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(0).equals("mapfavorite")) {
                                ((MainActivity) getActivity()).gotoFavoriteMAP();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(0).equals("race")) {
                                ((MainActivity) getActivity()).gotoRACE();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Same dispatch for slot 1 through img3. A mapfavorite entry navigates to the
                    // favourite map in every country, including CN.
                    img3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (quick.get(1).equals("")) {
                                ((MainActivity) getActivity()).gotoRACE();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(1).equals("custom")) {
                                settings.edit().putString("UseMode", "1").commit();
                                Intent it = new Intent(getActivity(),
                                        Activity_custommode.class);
                                startActivity(it);
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(1).equals("map")) {
                                ((MainActivity) getActivity()).gotoMAP();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(1).equals("mapfavorite")) {
                                if (Locale.getDefault().getCountry().equals("CN")) {


                                }

                                ((MainActivity) getActivity()).gotoFavoriteMAP();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                            if (quick.get(1).equals("race")) {
                                ((MainActivity) getActivity()).gotoRACE();
                                quickview = 0;
                                re3.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        });
        start.setOnTouchListener(downtsp);

		// These lookups come after the start handler is attached, which is fine because that
		// handler only reads img2 and img3 when it is clicked.
		img1 = (ImageView) v.findViewById(R.id.textView2);
		img2 = (ImageView) v.findViewById(R.id.textView3);
		img22 = (ImageView) v.findViewById(R.id.img2);
		img3 = (ImageView) v.findViewById(R.id.textView4);
		// Quick start. It stores UseMode "15", shows a non-cancelable spinner and posts a form
		// with the account email, language, two unit flags, a fixed mpMID and the current GMT
		// time. Whether the request fails or succeeds, the spinner is dismissed and the same
		// metertype-specific launch runs. The response only refreshes the cached day values.
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settings.edit().putString("UseMode", "15").commit();
				mDialog = new ProgressDialog(getActivity());
				mDialog.setMessage("Loading...");
				mDialog.setCancelable(false);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.show();
				String mpUnit,mpUnit2;
				// Unit flags for the form: a stored 0 is sent as an empty string and any other
				// value as "1", for both distance and calories.
				if (settings.getInt("view_km", 0) == 0) {
					mpUnit = "";
				} else {
					mpUnit = "1";
				}
				if (settings.getInt("view_cal", 0) == 0) {
					mpUnit2 = "";
				} else {
					mpUnit2 = "1";
				}
				// Minutes are formatted in GMT and ":00" is appended, so 14:05 UTC is sent with
				// the time part 14:05:00, whatever the device's zone.
				SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
				String gmtTime = dateformat3.format(new Date()) + ":00";
				OkHttpClient client = new OkHttpClient();
				String url = "https://fitness-service.example/app/getfitnessday.asp";
				RequestBody formBody;
				FormBody.Builder formBuilder = new FormBody.Builder();
				formBuilder.add("Email", settings.getString("acc_str", ""));
				formBuilder.add("Lang", Locale.getDefault().getLanguage());
				formBuilder.add("mpUnit", mpUnit);
				formBuilder.add("mpUnit2", mpUnit2);
				formBuilder.add("mpMID", "11");
				formBuilder.add("nowtim", gmtTime);
				formBody = formBuilder.build();
				Request request = new Request.Builder()
						.url(url)
						.post(formBody)
						.build();
				// OkHttp runs these callbacks on a background thread, so every dialog and view
				// change is posted back with runOnUiThread.
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								Log.e("123", "心跳帶是:" + settings.getInt("view_btHrc", 0));
								// With view_btHrc at 0, quick start begins without a heart-rate
								// scan. Types 0 and 4 tell their controller to quick start with
								// heart-rate type 0 and the stored gear ratio (default 1.0);
								// onSpinningBikeStatusChanged and onAIRBIKEStatusChanged open the
								// activity when the controller reports status 1. Type 1 opens the
								// activity at once. Type 2 sets ADSportData's next view and
								// training type, then opens the loading screen. Type 3 disconnects
								// its console first, and type 5 reconnects its console first.
								if (settings.getInt("view_btHrc", 0) == 0) {
									if (MainActivity.metertype == 0) {
										ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
										ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum",(float) 1.0));
									} else if (MainActivity.metertype == 1) {
										Intent it = new Intent(getActivity(),
												Activity_quickstartmode.class);
										startActivity(it);
									} else if (MainActivity.metertype == 2) {
										ADSportData.NextView = Activity_quickstartmode.class;
										ADSportData.TrainingType = ADSportData.TrainingTypeQuickStart;
										Intent intent = new Intent(mContextIR,
												ADLoadingActivity.class);
										startActivity(intent);
									} else if (MainActivity.metertype == 3) {
										mADFunctioniRower.iConsoleDisconnect();
										Intent mIntentADQuickStart = new Intent(mContext,
												IRowerQuickStart.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 4) {
										GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
										GCAIRBIKEgBikeController.getInstance().quickStartWithDistanceUnit(0,
												settings.getFloat("gearRatioNum_airbike", (float) 1.0));

									} else if (MainActivity.metertype == 5) {
										mADFunctionStepper.iConsoleConnect();
										Intent mIntentADQuickStart = new Intent(mContext, StepperQuickStart.class);
										startActivity(mIntentADQuickStart);
									}
								} else {
									if (MainActivity.metertype == 0) {
										settings.edit().putBoolean("hrcBTMAP", false).commit();
										MainActivity.NextBtHRC = Activity_quickstartmode.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 1) {
										MainActivity.NextBtHRC = Activity_quickstartmode.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 2) {
										ADSportData.NextView = Activity_quickstartmode.class;
										MainActivity.NextBtHRC = ADLoadingActivity.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 3) {
										MainActivity.NextBtHRC = IRowerQuickStart.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 4) {
										settings.edit().putBoolean("hrcBTMAP", false).commit();
										MainActivity.NextBtHRC = Activity_quickstartmode_AIRBIKE.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									} else if (MainActivity.metertype == 5) {
										mADFunctionStepper.iConsoleConnect();
										MainActivity.NextBtHRC = StepperQuickStart.class;
										Intent mIntentADQuickStart = new Intent(mContext,
												DeviceScanActivity.class);
										startActivity(mIntentADQuickStart);
									}
								}
								re3.setVisibility(View.GONE);
							}
						});

					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						// The body is read on the network thread so the I/O stays off the main
						// thread. If reading fails, read stays null; parsing then throws, the
						// catch logs it, and the finally block still runs the launch.
						String read = null;
						try {
							read = response.body().string();
						} catch (Exception e) {
							Bluebit.writeToFile(e.toString(), null);
						}
						final String bodyText = read;
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mDialog.dismiss();
									try {
										// the body can only be read once
										String body = bodyText;
										Log.e("OKH01", body);
										// The service is expected to return a JSON array whose
										// first object has message, fnUnit, fnValue, fnFinalValue
										// and success. Only fnValue and fnFinalValue are kept, as
										// fnValue_day and fnFinalValue_day. A missing key throws
										// before either is written.
										JSONArray jsonArray = new JSONArray(body);
										JSONObject jsonObject = jsonArray.getJSONObject(0);
										if (jsonObject != null) {
											String message = jsonObject.getString("message");
											String fnUnitday = jsonObject.getString("fnUnit");
											String fnValueday = jsonObject.getString("fnValue");
											String fnFinalValueday = jsonObject.getString("fnFinalValue");
											message = jsonObject.getString("success");
											settings.edit().putString("fnValue_day", fnValueday).commit();
											settings.edit().putString("fnFinalValue_day", fnFinalValueday).commit();
										} else
											Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

									} catch (Exception e) {
										Bluebit.writeToFile(e.toString(), null);
									} finally {
										mDialog.dismiss();
										if (settings.getInt("view_btHrc", 0) == 0) {
											if (MainActivity.metertype == 0) {
												ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
												ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum",(float) 1.0));
											} else if (MainActivity.metertype == 1) {
												Intent it = new Intent(getActivity(),
														Activity_quickstartmode.class);
												startActivity(it);
											} else if (MainActivity.metertype == 2) {
												ADSportData.NextView = Activity_quickstartmode.class;
												ADSportData.TrainingType = ADSportData.TrainingTypeQuickStart;
												Intent intent = new Intent(mContextIR,
														ADLoadingActivity.class);
												startActivity(intent);
											} else if (MainActivity.metertype == 3) {
												mADFunctioniRower.iConsoleDisconnect();
												Intent mIntentADQuickStart = new Intent(mContext,
														IRowerQuickStart.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 4) {
												GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
												GCAIRBIKEgBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum_airbike", (float) 1.0));
											} else if (MainActivity.metertype == 5) {
												mADFunctionStepper.iConsoleConnect();
												Intent mIntentADQuickStart = new Intent(mContext, StepperQuickStart.class);
												startActivity(mIntentADQuickStart);
											}
										} else {
											if (MainActivity.metertype == 0) {
												settings.edit().putBoolean("hrcBTMAP", false).commit();
												MainActivity.NextBtHRC = Activity_quickstartmode.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 1) {
												MainActivity.NextBtHRC = Activity_quickstartmode.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 2) {
												ADSportData.NextView = Activity_quickstartmode.class;
												MainActivity.NextBtHRC = ADLoadingActivity.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 3) {
												MainActivity.NextBtHRC = IRowerQuickStart.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 4) {
												settings.edit().putBoolean("hrcBTMAP", false).commit();
												MainActivity.NextBtHRC = Activity_quickstartmode_AIRBIKE.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											} else if (MainActivity.metertype == 5) {
												mADFunctionStepper.iConsoleConnect();
												MainActivity.NextBtHRC = StepperQuickStart.class;
												Intent mIntentADQuickStart = new Intent(mContext,
														DeviceScanActivity.class);
												startActivity(mIntentADQuickStart);
											}
										}
										re3.setVisibility(View.GONE);
									}
								}
							});
						}
						catch (Exception e) {
						}
					}
				});


			}
		});

		// The press-dim feedback applies to all three image buttons as well as to the two panels.
		img1.setOnTouchListener(downtsp);
		img2.setOnTouchListener(downtsp);
		img3.setOnTouchListener(downtsp);
		
		// Tapping the overlay background closes it without picking a slot.
		re3.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				quickview = 0;
				re3.setVisibility(View.GONE);
				
			}
		});
		
		// Keeps the screen on for as long as this window is shown.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// getDefaultAdapter returns null on hardware without Bluetooth, which STARTBT checks.
		// Quick start stays greyed out until a connection or logo callback calls
		// startenable(true).
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		startenable(false);
		com.api.ADBluetoothService.myContext = getActivity();
        imageView8 = (ImageView) v.findViewById(R.id.imageView8);
        imageView14 = (ImageView) v.findViewById(R.id.imageView14);
        imageView28 = (ImageView) v.findViewById(R.id.imageView28);
		// Recreated on each onCreateView. Services built later by onActivityResult receive these
		// instances.
		mHandler = new Handler();
		mHandlerirower = new Handler();
		mHandlerDEVICETF = new Handler();
		// Filter for mReceiver. That receiver acts only on the ACL events and "READ", and only for
		// metertypes 1, 3 and 5; the other actions here arrive but match none of its branches.
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intent.addAction(Intent.ACTION_HEADSET_PLUG);
		intent.addAction("__Comwire__Connection__Timeout__");
		intent.addAction("__Music_Volume_Reachs_Max__");
		intent.addAction("__Sent_Received_Ratio__");
		intent.addAction("READ");
		mContext.registerReceiver(mReceiver, intent);
		
		// Default service class for the metertype 1 bind. The iRower and stepper paths replace it
		// before binding, and doWhenDisconnect replaces it when stopping services.
		mIntent = new Intent(mContext, com.cynovia.cyapi.ADBluetoothService.class);
		// proceessLogo reads settings and several views, so it has to come after they are assigned
		// above.
		if (MainActivity.metertype == 0){
	          proceessLogo();
		}
		mContextIR = getActivity();    

		mContextIR.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mBluetoothAdapterIR = BluetoothAdapter.getDefaultAdapter();
		mHandlerIR = new Handler();
		// Filter for mReceiveriR, which receives these actions whatever the metertype. Besides the
		// ACL, bond and adapter-state events it takes the console's training, sport-data,
		// not-supported and key-error notifications.
		IntentFilter intent0 = new IntentFilter();
		intent0.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		intent0.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent0.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intent0.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent0.addAction("CYReadyForTrainingNotification");
		intent0.addAction("CYSportStatusChangedNotification");
		intent0.addAction("CYSportDataChangedNotification");
		intent0.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent0.addAction("CYNotSupportedNotification");
		intent0.addAction("CYSpecialMessageSafeKeyError");
		intent0.addAction("CYSpecialMessageSafeKeyError1");
		intent0.addAction("CYSpecialMessageSafeKeyError2");
		intent0.addAction("CYSpecialMessageSafeKeyError3");
		intent0.addAction("CYSpecialMessageSafeKeyError4");
		intent0.addAction("CYSpecialMessageSafeKeyError5");
		intent0.addAction("CYSpecialMessageSafeKeyError6");
		intent0.addAction("CYSpecialMessageSafeKeyError7");
		intent0.addAction("CYSpecialMessageSafeKeyError8");
		intent0.addAction("CYSpecialMessageSafeKeyError9");
		intent0.addAction("CYSpecialMessageSafeKeyErrorA");

		intent0.addAction("READ");
		mContext.registerReceiver(mReceiveriR, intent0);
		// On API 18 and later the first block binds LeService without BIND_AUTO_CREATE. The second
		// block at once unbinds that, starts the service with the USE_FAKE extra and binds again
		// with auto-create. The result is one started and bound LeService whose SrvConnection adds
		// mListener.
		if (ADApplication.currentapiVersion >= 18) {
			mListener = new GattListener();
			mConn = new SrvConnection();
			mContext.bindService(new Intent(getActivity(), LeService.class), mConn,
					0);
		}
    
		if (ADApplication.currentapiVersion >= 18) {
			mListener = new GattListener();
			mContext.unbindService(mConn);
			mConn = new SrvConnection();
            boolean fake = getActivity().getIntent().getBooleanExtra("USE_FAKE", false);
            Intent launch = new Intent(getActivity(), LeService.class);
            launch.putExtra("USE_FAKE", fake);
            getActivity().startService(launch);
            getActivity().bindService(new Intent(getActivity(), LeService.class), mConn,
                    Context.BIND_AUTO_CREATE);
		}
        // On first start, the "settings" flag in the "AAA" preferences decides whether to
        // auto-connect. restart and the disconnect dialog write true just before exiting, so the
        // relaunch skips one automatic STARTBT; the flag is then reset to false either way. This
        // local settings hides the field of the same name.
        if(ADApplication.firststart){
        	SharedPreferences settings = getActivity().getSharedPreferences("AAA", Context.MODE_PRIVATE);
         	boolean sq = settings.getBoolean("settings", false);
  		  if(sq == false)
  		  {
  			STARTBT();
  		  }
  		settings.edit().putBoolean("settings", false).commit();
        }
		
		return v;
	}
	
	/**
	 * Dims a pressed view to half opacity and restores it on release. Returning false leaves the
	 * event unconsumed, so click listeners still fire.
	 */
	View.OnTouchListener downtsp = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha((float) 0.5);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha((float) 1);
			}

			return false;
		}
	};
	
	

	/**
	 * Starts a connection. Without an adapter it only shows a toast. Otherwise it starts and binds
	 * LeService on API 18 and later, then either asks to enable Bluetooth or, when mADFunction is
	 * not connected, opens ADDeviceListActivity, whose pick returns through onActivityResult. If
	 * mADFunction is already connected, it only reconnects the console when the connection status
	 * is 0 and the sport status is 2.
	 */
	void STARTBT()
	{
        
		// Cleared so that a later ACL disconnect of the chosen console shows the disconnect
		// dialog. restart, ShowMsgDialog's OK and onResume's cut path set it again.
		bCancelManually = false;
		
		if (mBluetoothAdapter == null) {
			int duration = Toast.LENGTH_SHORT;
			Toast.makeText(mContext, "No Bluetooth on this handset", duration).show();	
		} else {		
        	if(MainActivity.currentapiVersion >= 18)
    		{
        	    boolean fake = getActivity().getIntent().getBooleanExtra("USE_FAKE", false);
                Intent launch = new Intent(getActivity(), LeService.class);
                launch.putExtra("USE_FAKE", fake);
                getActivity().startService(launch);
         		getActivity().bindService(new Intent(getActivity(),LeService.class), MainActivity.mConn,
                     Context.BIND_AUTO_CREATE);	
    		}
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else
			{
				// The connected check always uses mADFunction, whatever the metertype, and the
				// reconnect also requires mADBluetoothService to exist.
				if (mADFunction.getServiceState() != ADFunction.ServiceState.StateConnected) {
					if (mBluetoothAdapter.isEnabled()) {
						Log.e("iRower", "C1");
							Intent serverIntent = new Intent(mContext,
							ADDeviceListActivity.class);
							startActivityForResult(serverIntent,
									REQUEST_CONNECT_DEVICE);
						
					}			
				} else {
					if (mADBluetoothService != null) {
						if (mADFunction.getConnectionStatus() == 0
								&& mADFunction.getSportStatus() == 2){
							mADFunction.iConsoleConnect();
						}				
					}
				} 
			}				
		// Set only when an adapter exists, so on hardware without Bluetooth onCreateView keeps
		// trying STARTBT on every view creation.
		ADApplication.firststart = false;	
		}	
	}
	
	/**
	 * Stops the metertype 2 service, and LeService on API 18 and later, by action name, then
	 * reopens the device picker so the result goes through onActivityResult again.
	 */
	public void tryBTDeviceSelection() {
				Intent mServiceIntent = new Intent(
				"com.cynovia.cyapi.ADIRunningBluetoothService");
				mContext.stopService(mServiceIntent);
				if (ADApplication.currentapiVersion >= 18) {
					Intent mServiceIntent01 = new Intent(
					"com.issc.impl.LeService");
					mContext.stopService(mServiceIntent01);
				} 
				Log.e("iRower", "C3");
				Intent serverIntent = new Intent(mContextIR,
				ADDeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}
	
	/**
	 * Each function object that reports StateConnected gets iConsoleConnect again, so console
	 * traffic resumes when the fragment becomes visible. The check is made independently for all
	 * three objects, not only the current metertype's.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(mADFunction.getServiceState() == ADFunction.ServiceState.StateConnected && mADFunction.getServiceState() == ADFunction.ServiceState.StateConnected )
			mADFunction.iConsoleConnect() ;
		if(mADFunctioniRower.getServiceState() == ADFunction.ServiceState.StateConnected && mADFunctioniRower.getServiceState() == com.cynovia.cyapi.ADFunction.ServiceState.StateConnected ) 
			mADFunctioniRower.iConsoleConnect() ; 
		if(mADFunctionStepper.getServiceState() == DEVICETFunction.ServiceState.StateConnected && mADFunctionStepper.getServiceState() == DEVICETFunction.ServiceState.StateConnected ) 
			mADFunctionStepper.iConsoleConnect() ; 

	}



	/**
	 * Unregisters both receivers, then releases the LeService link. For metertype 2 on API 18 and
	 * later that means disconnecting and closing GATT on device01, unbinding and stopping the
	 * service; other types only unbind. It then unbinds the Messenger connection and cancels a
	 * pending MyAsyncTask1.
	 */
	@Override
	public void onDestroy() {
		try {
			mContext.unregisterReceiver(mReceiver);
			mContext.unregisterReceiver(mReceiveriR);
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(), null);
		}
		super.onDestroy();

		if (MainActivity.metertype == 2&&ADApplication.currentapiVersion>=18) {
			try {

				if (mService != null) {
					mService.disconnect(device01);
					mService.closeGatt(device01);
				}
				mService = null;
				getActivity().unbindService(mConn);
				getActivity().stopService(new Intent(getActivity(), LeService.class));
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
			}
		} else if (ADApplication.currentapiVersion >= 18) {
			try {
				getActivity().unbindService(mConn);
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
			}
		}
		try {
			// unbindService throws IllegalArgumentException when the connection was never bound,
			// for example when no device was picked on the Messenger path. The catch turns that
			// into a log entry.
			mContext.unbindService(connection);
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(), null);
		}
		if(ayt1!=null)
		ayt1.cancel(true);
	}

	BluetoothAdapter mBluetoothAdapterIR = null;
	
	/**
	 * Function handler taken from ADIRunningBluetoothService after connect. The iR receiver and
	 * onResume call it whenever mBluetoothService is non-null.
	 */
	ADiRunningFunction mFuctionHandlerIR = null;

	SharedPreferences settings;
	Intent mIntent;
	
	/**
	 * Dialog builder checked by both ShowConnectFailDialog and ShowMsgDialog. Only
	 * ShowConnectFailDialog assigns it and nothing here resets it, so after the first connect-fail
	 * dialog both methods return early.
	 */
	private AlertDialog.Builder mAlertDialog = null;
	
	ProgressDialog mDialog;

	/**
	 * Lets the "READ" setup in mReceiver run once per fragment: it is tested there and cleared
	 * after the first successful run.
	 */
	boolean firstflag = true;
	
	/**
	 * Connection receiver for metertypes 1, 3 and 5. A disconnect request is only logged. A
	 * disconnect of the address saved as "nowbtmac" ends console communication and shows the
	 * disconnect dialog, unless the link is wired or the user cancelled. An ACL connect reconnects
	 * an idle console. "READ" applies the console's identity once.
	 */
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("STARTBT", "BroadcastReceiver " + MainActivity.metertype);
			String actionQ = intent.getAction();
			Log.e("STARTBT", actionQ);
			// The first test is implied by the second, so only types 1, 3 and 5 reach the body.
			if (MainActivity.metertype != 0
					&& (MainActivity.metertype == 1 || MainActivity.metertype == 3 || MainActivity.metertype == 5)) {
				final String action = intent.getAction();
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) { 
					if (MainActivity.metertype == 1) {
						if(mADFunction != null && !mADFunction.isComWire()) {
							System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
						}
					} else if (MainActivity.metertype == 3) {
						if(mADFunctioniRower != null && !mADFunctioniRower.isComWire()) {
							System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
						}
					} else if (MainActivity.metertype == 5 && mADFunctionStepper != null
							&& !mADFunctionStepper.isComWire()) {
						System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null) ; 
					if (MainActivity.metertype == 1) {
						if(mADFunction != null && !mADFunction.isComWire() && !bCancelManually) {
							// Only the address stored as "nowbtmac" triggers the teardown. A match
							// on "DEVICEADDRESS" does nothing, and other devices' disconnects are
							// ignored.
							if( settings.getString("nowbtmac", "").equals(device.getAddress()) ) {
								System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
								mADFunction.iConsoleDisconnect();
								ShowMsgDialog();
							}else if( settings.getString("DEVICEADDRESS", "").equals(device.getAddress()) ){
								
							}
						}
					} else if (MainActivity.metertype == 3) {
						if(mADFunctioniRower != null && !mADFunctioniRower.isComWire() && !bCancelManually) {
							if( settings.getString("nowbtmac", "").equals(device.getAddress()) ) {
								System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
								mADFunctioniRower.iConsoleDisconnect();
								ShowMsgDialog();
							}else if( settings.getString("DEVICEADDRESS", "").equals(device.getAddress()) ){
								
							}
						}
					} else if (MainActivity.metertype == 5 && mADFunctionStepper != null
							&& !mADFunctionStepper.isComWire() && !bCancelManually) {
						if( settings.getString("nowbtmac", "").equals(device.getAddress()) ) {
							System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
							mADFunctionStepper.iConsoleDisconnect();
							ShowMsgDialog();
						}else if( settings.getString("DEVICEADDRESS", "").equals(device.getAddress()) ){
							
						}
					}
				}
				
				else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					 // When the adapter turns off, ShowMsgDialog stops the services and, if
					 // connected, offers the restart.
					 final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					 switch (state)
			            {
			                case BluetoothAdapter.STATE_OFF:
			                	ShowMsgDialog();
				                break;
			                default:
			                	break;
				    }
					
				}else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					// Reconnection requires an existing service, connection status 0 and sport
					// status 2, the same condition STARTBT uses for an already connected
					// mADFunction.
					if (MainActivity.metertype == 1) {
						if(mADFunction != null 
								&& !mADFunction.isComWire()
								&& mADBluetoothService != null
								&& mADFunction.getConnectionStatus() == 0
								&& mADFunction.getSportStatus() == 2) {					
							mADFunction.iConsoleConnect() ;
						}
					} else if (MainActivity.metertype == 3) {
						if(mADFunctioniRower != null 
								&& !mADFunctioniRower.isComWire()
								&& miRowerADBluetoothService != null
								&& mADFunctioniRower.getConnectionStatus() == 0
								&& mADFunctioniRower.getSportStatus() == 2) {					
							mADFunctioniRower.iConsoleConnect() ;
						}
					} else if (MainActivity.metertype == 5 && mADFunctionStepper != null 
							&& !mADFunctionStepper.isComWire()
							&& mStepperADBluetoothService != null
							&& mADFunctionStepper.getConnectionStatus() == 0
							&& mADFunctionStepper.getSportStatus() == 2) {
						mADFunctionStepper.iConsoleConnect() ;
					}
				}else if(action.equals("READ")) {
					Log.e("123", "BroadcastReceiver " + MainActivity.metertype);
					if (MainActivity.metertype == 1) {
						// ClientID is parsed as decimal here, unlike the base-16 parse in
						// proceessLogo. For example "12" selects entry 12 of mLogo, and setup runs
						// only while that index is below the array length.
						if (firstflag && ADFunction.ClientID != null
								&& Integer.parseInt(ADFunction.ClientID) < mLogo.length) {

								// Within this branch metertype is 1, so of the cases below only
								// the metertype 1 case changes the views: the ic_automatic label,
								// the b or ib2x picture, and imageView28 visible only on tablets.
								// The block after img22 sets the same views again.
								if (MainActivity.metertype == 0) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ib_manual_tension));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.b);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.GONE);
									} else {
										imageView105.setImageResource(R.drawable.ib2x);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 1) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ic_automatic));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.b);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105.setImageResource(R.drawable.ib2x);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 2) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ir_treadmill));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.black);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.ir22x);
										imageView28.setVisibility(View.GONE);
									}
								} else if (MainActivity.metertype == 3) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.irower));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.irower);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.irower2);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 4) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.airbike));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.airbike);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.airbike2);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 5) {
									textView415.setVisibility(View.VISIBLE);
									if (isTablet(getActivity())) {
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView28.setVisibility(View.GONE);
									}

								}
								// Switches the status image to the connected picture.
								img22.setImageResource(R.drawable.andconnected);
								if (MainActivity.metertype == 0) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ib_manual_tension));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.b);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.GONE);
									} else {
										imageView105.setImageResource(R.drawable.ib2x);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 1) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ic_automatic));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.b);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105.setImageResource(R.drawable.ib2x);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 2) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.ir_treadmill));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.black);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.ir22x);
										imageView28.setVisibility(View.GONE);
									}
								} else if (MainActivity.metertype == 3) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.irower));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.irower);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.irower2);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 4) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.airbike));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.airbike);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.airbike2);
										imageView28.setVisibility(View.GONE);
									}

								} else if (MainActivity.metertype == 5) {
									textView415.setVisibility(View.VISIBLE);
									textView415
									.setText(getString(R.string.stepper_device));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.stepper_device);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105.setImageResource(R.drawable.stepperpad);
										imageView28.setVisibility(View.GONE);
									}

								}
								// Enables quick start and sets connectflag, which makes the
								// connect button ask before disconnecting. firstflag stops this
								// setup from repeating on later "READ" broadcasts.
								startenable(true);
								firstflag = false;

								ADApplication.connectflag = true;

								if (ADApplication.connectflag) {

									// Of these lookups, only an mLogo entry equal to cxm30 has an
									// effect: it gives imageView8 a white background.
									if (mLogo[Integer
											.parseInt(ADFunction.ClientID)] == R.drawable.logo_iconsole_tablet_1280x800) {
										{
											if (MainActivity.metertype == 0) {

											}  else if (MainActivity.metertype == 1) {

											}else if (MainActivity.metertype == 2) {

											}
											else if (MainActivity.metertype == 3) {

											}
											else if (MainActivity.metertype == 5) {

											}
										}
									} else {
										if (mLogo[Integer
												.parseInt(ADFunction.ClientID)] == R.drawable.logo0001) {

										} else {
											if (mLogo[Integer
													.parseInt(ADFunction.ClientID)] == R.drawable.cxm30) 

												imageView8
												.setBackgroundColor(Color
														.parseColor("#FFFFFFFF"));
										}
										
									}
									// Caches the ids as the console reported them, under
									// "clientid" and "MeterId".
									settings.edit()
											.putString("clientid", ADFunction.ClientID)
											.commit();
									settings.edit()
											.putString("MeterId", ADFunction.MeterID)
											.commit();

								}

						}						
					} else if (MainActivity.metertype == 3) {

						// iRower version of the same one-time setup. It uses GCiRowerFunction's
						// ids and the irower label and pictures.
						if (firstflag && GCiRowerFunction.ClientID != null
								&& Integer.parseInt(GCiRowerFunction.ClientID) < mLogo.length) {
								
								if (MainActivity.metertype == 3) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.irower));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.irower);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.irower2);
										imageView28.setVisibility(View.GONE);
									}

								}
								img22.setImageResource(R.drawable.andconnected);
								if (MainActivity.metertype == 3) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.irower));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.irower);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.irower2);
										imageView28.setVisibility(View.GONE);
									}

								}
								startenable(true);
								firstflag = false;

								ADApplication.connectflag = true;

								if (ADApplication.connectflag) {

									if (mLogo[Integer
											.parseInt(GCiRowerFunction.ClientID)] == R.drawable.logo_iconsole_tablet_1280x800) {
										if (MainActivity.metertype == 3) {

										}
									} else if (mLogo[Integer
												.parseInt(GCiRowerFunction.ClientID)] == R.drawable.logo0001) {

									}
									settings.edit()
											.putString("clientid", GCiRowerFunction.ClientID)
											.commit();
									settings.edit()
											.putString("MeterId", GCiRowerFunction.MeterID)
											.commit();
									Log.e("QQQQQQ",GCiRowerFunction.ClientID+" "+GCiRowerFunction.MeterID);
								}

						}						
					} else if (MainActivity.metertype == 5) {
						// Stepper version of the one-time setup, using DEVICETFunction's ids and
						// the stepper pictures.
						Log.e("QQQQQQ",DEVICETFunction.ClientID+" "+DEVICETFunction.MeterID);
						if (firstflag && DEVICETFunction.ClientID != null
								&& Integer.parseInt(DEVICETFunction.ClientID) < mLogo.length) {
								
								if (MainActivity.metertype == 5) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.stepper_device));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.stepper_device);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105.setImageResource(R.drawable.stepperpad);
										imageView28.setVisibility(View.GONE);
									}

								}
								img22.setImageResource(R.drawable.andconnected);
								if (MainActivity.metertype == 5) {
									textView415.setVisibility(View.VISIBLE);
									textView415
											.setText(getString(R.string.stepper_device));
									if (isTablet(getActivity())) {
										imageView105.setImageResource(R.drawable.stepper_device);
										imageView105.setVisibility(View.VISIBLE);
										imageView28.setVisibility(View.VISIBLE);
									} else {
										imageView105
												.setImageResource(R.drawable.stepperpad);
										imageView28.setVisibility(View.GONE);
									}

								}
								startenable(true);
								firstflag = false;

								ADApplication.connectflag = true;

								if (ADApplication.connectflag) {

									if (mLogo[Integer
											.parseInt(DEVICETFunction.ClientID)] == R.drawable.logo_iconsole_tablet_1280x800) {
										if (MainActivity.metertype == 5) {

										}
									} else if (mLogo[Integer
												.parseInt(DEVICETFunction.ClientID)] == R.drawable.logo0001) {

									}
									settings.edit()
											.putString("clientid", DEVICETFunction.ClientID)
											.commit();
									settings.edit()
											.putString("MeterId", DEVICETFunction.MeterID)
											.commit();
									Log.e("QQQQQQ",DEVICETFunction.ClientID+" "+DEVICETFunction.MeterID);
								}

						}						
					}
				}
			}
		}
	};
	
	/**
	 * One-shot guard shared by every key-error dialog below. Only the first key-error broadcast of
	 * any number shows its message; all later ones are ignored for the life of the fragment.
	 */
	boolean sbflagg01 = true;
	/**
	 * Receiver for the metertype 2 path, though it runs for every metertype. It shows key-error
	 * and not-supported messages, tears down on a disconnect of the "DEVICEADDRESS" device,
	 * reconnects on ACL connect, applies identity on "CYReadyForTrainingNotification" and runs the
	 * key timer on sport-data updates.
	 */
	private final BroadcastReceiver mReceiveriR = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
					.equals(action)) { 
				System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
			} else if ("CYSpecialMessageSafeKeyError1"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error001)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError2"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error002)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError3"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error003)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError4"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error004)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError5"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error005)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError6"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error006)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyError7"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error007)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}

			} else if ("CYSpecialMessageSafeKeyError8"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error008)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}

			} else if ("CYSpecialMessageSafeKeyError9"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error009)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			} else if ("CYSpecialMessageSafeKeyErrorA"
					.equals(action)) {
				if (sbflagg01) {
					sbflagg01 = false;
					AlertDialog Alert = new AlertDialog.Builder(
							getActivity())
							.setMessage(R.string.error00A)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
				}
			}

			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
					.equals(action)) {
				Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null) ; 

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);	
				
				Log.d("aaa", device.getAddress() + " " + "ACTION_ACL_DISCONNECTED" ) ;
				Log.d("aaa", device.getName() + " " + "ACTION_ACL_DISCONNECTED" ) ;
				// Acts only when the address differs from "nowbtmac" and matches "DEVICEADDRESS",
				// so a device saved under both keys is ignored here.
				if (!( settings.getString("nowbtmac", "").equals(device.getAddress()) )) {
					if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress())) {
						System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
						// The sport data is cleared for a later reconnect when the service state
						// is 1, the connection status 0 and the sport status 1.
						if (mBluetoothService != null && mBluetoothService.getState() == 1 
								&& mFuctionHandlerIR.getConnectionStatus() == 0
								&& mFuctionHandlerIR.getSportStatus() == 1 
						  )
							ADSportData.clearForReconnect(); 
						
						// Used up on the first matching disconnect after a LeService connect: the
						// service is stopped and dropped here, so the next connect has to build a
						// new one.
						if(ADiRunningFunction.openBLEflag)
						{
							ADiRunningFunction.openBLEflag = false;
							try{										
							if (mBluetoothService != null) {
								ADSportData.clearForReconnect();
								mBluetoothService.stop();
								mBluetoothService = null;
							
							}
							
							}catch(Exception e){		
								Bluebit.writeToFile(e.toString(), null);
							}
						}							
						
						ShowMsgDialog();
					}
				}

			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent
						.getIntExtra(BluetoothAdapter.EXTRA_STATE,
								BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					ShowMsgDialog();
					break;
				default:
					break;
				}
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED
					.equals(action)) {
				// Reconnects the function handler when the link returns while it reports
				// connection status 0.
				if (mBluetoothService != null
						&& mFuctionHandlerIR.getConnectionStatus() == 0
						)
					mFuctionHandlerIR.connect();
			} else if ("CYReadyForTrainingNotification"
					.equals(action)) {
				// Applies the console identity when the console reports it is ready. The client id
				// type must index mLogo. The ids are cached as two-digit lowercase hex of the raw
				// value plus one, so a raw client id of 9 is stored as "0a" and 15 as "10".
				if (imageView8 != null) {
					int type = mFuctionHandlerIR
							.getClientIdType();
					if (type < mLogo.length) {
							if (MainActivity.metertype == 0) {
								textView415.setVisibility(View.VISIBLE);
								textView415
										.setText(getString(R.string.ib_manual_tension));
								if (isTablet(getActivity())) {
									imageView105.setImageResource(R.drawable.b);
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.GONE);
								} else {
									imageView105.setImageResource(R.drawable.ib2x);
									imageView28.setVisibility(View.GONE);
								}

							} else if (MainActivity.metertype == 1) {
								textView415.setVisibility(View.VISIBLE);
								textView415
										.setText(getString(R.string.ic_automatic));
								if (isTablet(getActivity())) {
									imageView105.setImageResource(R.drawable.b);
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.VISIBLE);
								} else {
									imageView105.setImageResource(R.drawable.ib2x);
									imageView28.setVisibility(View.GONE);
								}

							} else if (MainActivity.metertype == 2) {
								textView415.setVisibility(View.VISIBLE);
								textView415
										.setText(getString(R.string.ir_treadmill));
								if (isTablet(getActivity())) {
									imageView105.setImageResource(R.drawable.black);
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.VISIBLE);
								} else {
									imageView105
											.setImageResource(R.drawable.ir22x);
									imageView28.setVisibility(View.GONE);
								}
							} else if (MainActivity.metertype == 3) {
								textView415.setVisibility(View.VISIBLE);
								textView415
										.setText(getString(R.string.irower));
								if (isTablet(getActivity())) {
									imageView105.setImageResource(R.drawable.irower);
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.VISIBLE);
								} else {
									imageView105
											.setImageResource(R.drawable.irower2);
									imageView28.setVisibility(View.GONE);
								}

							} else if (MainActivity.metertype == 4) {
								textView415.setVisibility(View.VISIBLE);
								textView415
										.setText(getString(R.string.airbike));
								if (isTablet(getActivity())) {
									imageView105.setImageResource(R.drawable.airbike);
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.VISIBLE);
								} else {
									imageView105
											.setImageResource(R.drawable.airbike2);
									imageView28.setVisibility(View.GONE);
								}

							} else if (MainActivity.metertype == 5) {
								textView415.setVisibility(View.VISIBLE);
								textView415
								.setText(getString(R.string.stepper_device));
								if (isTablet(getActivity())) {
									imageView105.setVisibility(View.VISIBLE);
									imageView28.setVisibility(View.VISIBLE);
								} else {
									imageView28.setVisibility(View.GONE);
								}

							}
							// Unlike the "READ" path, this block does not test firstflag; it runs
							// on every ready notification.
							img22.setImageResource(R.drawable.andconnected);

							firstflag = false;
							ADApplication.connectflag = true;

							if (ADApplication.connectflag) {

								if (mLogo[type] == R.drawable.logo_iconsole_tablet_1280x800) {
									{
										if (MainActivity.metertype == 0) {

										} else if (MainActivity.metertype == 1) {

										} else if (MainActivity.metertype == 2) {

										}
									}
								} else {
									if (mLogo[type] == R.drawable.logo0001) {

									} else {
										if (mLogo[type] == R.drawable.cxm30) {

											imageView8
													.setBackgroundColor(Color
															.parseColor("#FFFFFFFF"));
										}
									}
								}
							}
							settings.edit()
									.putString(
											"clientid",
											String.format(
													"%02x",
													mFuctionHandlerIR.mClientID + 1))
									.commit();
							settings.edit()
									.putString(
											"MeterId",
											String.format(
													"%02x",
													mFuctionHandlerIR.mMeterID + 1))
									.commit();
							img22.setImageResource(R.drawable.andconnected);

							startenable(true);

					}
				}
			} else if ("CYNotSupportedNotification".equals(action))
			{
				// Tells the user the connected console is not supported. The message is a literal
				// text rather than a resource.
				AlertDialog.Builder alert = new AlertDialog.Builder(mContextIR);
				alert.setTitle(R.string.error);
				alert.setMessage("your_machine_isn_t_supported");
				DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {

					}
				};
				alert.setNeutralButton(R.string.ok, OkClick);
				alert.show();
			}else if ("CYSportDataChangedNotification"
					.equals(action)) {

						// Key timer driven by sport-data broadcasts. mLastTick is set only at the
						// first status-2 update, and each later update subtracts the whole time
						// since then. With updates every 1000 ms the 3000 ms budget goes 3000,
						// 2000, 0, so key command 1 is sent on the third update, 2 s after the
						// first. Status 3 subtracts once more and resets mLastTick so timing
						// restarts, and status 1 with StatusRest 1 stops sport-data checking.
						if (ADSportData.StatusIR == 2
								&& ADSportData.StatusAction == 1) {
							if (mLastTick == 0){
								mLastTick = System.currentTimeMillis();
							}
							else {
								mTimeToComsume -= (System.currentTimeMillis() - mLastTick);
								if (mTimeToComsume <= 0) {
									mTimeToComsume = 999999999999L;	// effectively never fires again
									mFuctionHandlerIR.sendKeyCommand((byte)1);
								}
							}
						}				
						if (ADSportData.StatusIR == 3
								&& ADSportData.StatusAction == 1) {
							if (mLastTick > 0) {
								mTimeToComsume -= (System.currentTimeMillis() - mLastTick);
							}							
							mLastTick = 0;
						}								
						if (ADSportData.StatusIR == 1
								&& ADSportData.StatusRest == 1) {
							
							mFuctionHandlerIR.stopCheckSportData();
							
						}				
				}

			}
	};

	
	/**
	 * Full disconnect and relaunch. It disconnects all three function objects, marks the
	 * disconnect as manual so the ACL broadcast shows no dialog, and stops every service both by
	 * class and by action. It closes the picker's GATT link, relaunches the app's launcher
	 * activity, records "settings" in "AAA" so the relaunch skips the automatic STARTBT, and ends
	 * the process.
	 */
	void restart() {
		
		mADFunction.disconnectComWireAdapter() ; 
		mADFunction.iConsoleDisconnect() ;
		
		mADFunctioniRower.disconnectComWireAdapter() ; 
		mADFunctioniRower.iConsoleDisconnect() ;		

		mADFunctionStepper.disconnectComWireAdapter() ; 
		mADFunctionStepper.iConsoleDisconnect() ;	
	
		ADApplication.connectflag = false;
		bCancelManually = true;

		if (mADBluetoothService != null) {
			mADBluetoothService.stop();
		}
		if (miRowerADBluetoothService != null) {
			miRowerADBluetoothService.stop();
		}
		if (mStepperADBluetoothService != null) {
			mStepperADBluetoothService.stop();
		}
		
		doWhenDisconnect();

		// finishAffinity exists from API 16, so older systems only finish this activity further
		// down.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
    		getActivity().finishAffinity() ; 
    	}
		
		// Metertype 2 also clears the sport data and stops its started service.
		if(MainActivity.metertype==0){}else if(MainActivity.metertype==2&&mBluetoothService!=null){
		          ADSportData.clearForReconnect();
				mBluetoothService.stop();
				mBluetoothService = null;
		}						
		// setPackage makes these service intents explicit, which Android 5.0 and later require for
		// stopService.
		Intent intent = new Intent();
        intent.setAction("com.cynovia.cyapi.ADBluetoothService");
        intent.setPackage(getActivity().getBaseContext().getPackageName());
        getActivity().stopService(intent);
       
    	intent.setAction("com.cynovia.cyapi.iRowerADBluetoothService");
    	intent.setPackage(getActivity().getBaseContext().getPackageName());
    	getActivity().stopService(intent);  
    	
    	Intent intent01 = new Intent();
        Intent intent02 = new Intent();
        intent02.setAction("com.cynovia.cyapi.ADIRunningBluetoothService");
        intent02.setPackage(getActivity().getBaseContext().getPackageName());
        getActivity().stopService(intent02);    
    	intent01.setAction("com.issc.impl.LeService");
    	intent01.setPackage(getActivity().getBaseContext().getPackageName());
    	getActivity().stopService(intent01); 
		
    	getActivity().finish();
		com.api.ADBluetoothService.ogflag = false;
		
		if (ActivityFunctionPicker.mService != null) {
			ActivityFunctionPicker.mService.disconnect(ActivityFunctionPicker.mDevice);
			ActivityFunctionPicker.mService.closeGatt(ActivityFunctionPicker.mDevice);
		}
		ActivityFunctionPicker.mService = null;
		
		// Relaunches the launcher activity with the CLEAR_TOP and NO_ANIMATION flags and an "ABC"
		// extra of 0.
		Intent i = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName() );
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("ABC",0);
		startActivity(i);
			   
		// commit writes synchronously, so the flag reaches storage before System.exit ends the
		// process.
		SharedPreferences settings = getActivity().getSharedPreferences("AAA", Context.MODE_PRIVATE); 
		settings.edit().putBoolean("settings", true).commit();

		getActivity().overridePendingTransition(0, 0);
		System.exit(0);
		ExitActivity.qqa001 = 1;
	}
	
	/**
	 * Treats both large and xlarge screen buckets as tablets, by comparing the size bits of
	 * screenLayout with SCREENLAYOUT_SIZE_LARGE. Phones in the small and normal buckets return
	 * false.
	 */
	public static boolean isTablet(Context c){ 
		return (c.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK)
			>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	} 
	
	/**
	 * Stops the Bluetooth services and, only while connectflag is set, shows a non-cancelable
	 * disconnect dialog. It returns early when DISCONNECTED_CUT is set, the activity is gone or
	 * finishing, or the mAlertDialog field is set. The dialog's OK performs the same teardown and
	 * relaunch as restart.
	 */
	private void ShowMsgDialog() {
		if(DISCONNECTED_CUT||getActivity() == null || getActivity().isFinishing() || mAlertDialog != null)
			return;
		
		if (mADBluetoothService != null) {
			mADBluetoothService.stop();
		}
		if (miRowerADBluetoothService != null) {
			miRowerADBluetoothService.stop();
		}
		if (mStepperADBluetoothService != null) {
			mStepperADBluetoothService.stop();
		}
    	// This local builder hides the field of the same name, so showing this dialog does not
    	// block later calls.
    	AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);   	
    	mAlertDialog.setTitle(R.string.console_is_disconnected_warning);
    	mAlertDialog.setMessage(R.string.console_is_disconnected);

        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @SuppressLint("InlinedApi")
			public void onClick(DialogInterface dialog, int which) {
            	bCancelManually = true;    
            	mADFunction.disconnectComWireAdapter() ; 
            	mADFunction.iConsoleDisconnect() ;
            	
            	mADFunctioniRower.disconnectComWireAdapter() ; 
            	mADFunctioniRower.iConsoleDisconnect() ;
            	
            	mADFunctionStepper.disconnectComWireAdapter() ; 
            	mADFunctionStepper.iConsoleDisconnect() ;
            	
        		if (mADBluetoothService != null) {
        			mADBluetoothService.stop();
        		}
        		mADFunctionStepper.disconnectComWireAdapter() ; 
            	mADFunctionStepper.iConsoleDisconnect() ;
        		if (miRowerADBluetoothService != null) {
        			miRowerADBluetoothService.stop();
        		}
        		if (mStepperADBluetoothService != null) {
        			mStepperADBluetoothService.stop();
        		}
            	doWhenDisconnect();
            	
				
            	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            		getActivity().finishAffinity() ; 
            	}
				        	
				Intent intent = new Intent();
		        intent.setAction("com.cynovia.cyapi.ADBluetoothService");
		        intent.setPackage(getActivity().getBaseContext().getPackageName());
		        getActivity().stopService(intent);
		       
		        Intent intent01 = new Intent();
		        Intent intent02 = new Intent();
		        intent02.setAction("com.cynovia.cyapi.ADIRunningBluetoothService");
		        intent02.setPackage(getActivity().getBaseContext().getPackageName());
		        getActivity().stopService(intent02);    
		    	intent01.setAction("com.issc.impl.LeService");
		    	intent01.setPackage(getActivity().getBaseContext().getPackageName());
		    	getActivity().stopService(intent01); 

		    	
		    	getActivity().finish();
		        
				com.api.ADBluetoothService.ogflag = false;
				
				if (ActivityFunctionPicker.mService != null) {
					ActivityFunctionPicker.mService.disconnect(ActivityFunctionPicker.mDevice);
					ActivityFunctionPicker.mService.closeGatt(ActivityFunctionPicker.mDevice);
				}
				ActivityFunctionPicker.mService = null;
				
				Intent i = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName() );
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("ABC",0);
				startActivity(i);
					   
				SharedPreferences settings = getActivity().getSharedPreferences("AAA", Context.MODE_PRIVATE); 
				settings.edit().putBoolean("settings", true).commit();

				getActivity().overridePendingTransition(0, 0);
				System.exit(0);
				ExitActivity.qqa001 = 1;
            }
        };
        mAlertDialog.setNeutralButton(R.string.ok, OkClick);

        mAlertDialog.setCancelable(false);
        if(ADApplication.connectflag)
        mAlertDialog.show();
        } 
    
	
    /**
     * Shows the connect-fail warning at most once per fragment, since the builder is kept in the
     * mAlertDialog field that the guard checks.
     */
    private void ShowConnectFailDialog() {
    	if (getActivity() == null || getActivity().isFinishing() || mAlertDialog != null) {
    		return;
    	}
    	
    	mAlertDialog = new AlertDialog.Builder(mContext);  
    	mAlertDialog.setTitle(R.string.warning); 
        mAlertDialog.setMessage("Connection fail!");
 
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
 
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        }; 
        mAlertDialog.setNeutralButton(R.string.ok, OkClick); 
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();

    }
    
    /**
     * Stops the service of each function object whose interface is Bluetooth, by explicit class.
     * It does not check metertype, so every family that ever connected over Bluetooth is stopped.
     * mIntent ends up pointing at the last class stopped.
     */
    private void doWhenDisconnect() {

		if (mADFunction.getServiceInterface() == ADFunction.ServiceInterface.ServiceInterfaceBluetooth) {
			mIntent = new Intent(mContext, ADBluetoothService.class);
			mContext.stopService(mIntent);
		}		
		
		if (mADFunctioniRower.getServiceInterface() == GCiRowerFunction.ServiceInterface.ServiceInterfaceBluetooth) {
			mIntent = new Intent(mContext, iRowerADBluetoothService.class);
			mContext.stopService(mIntent);
		}
		
		if (mADFunctionStepper.getServiceInterface() == DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth) {
			mIntent = new Intent(mContext, DEVICETBluetoothService.class);
			mContext.stopService(mIntent);
		}
	}

	/**
	 * On resume it first handles a pending cut. If DISCONNECTED_CUT_SP is set it runs the same
	 * teardown and relaunch as restart; otherwise it only clears the flags. It then reattaches the
	 * controller listeners, refreshes the quick-start state and starts a new goal request.
	 */
	@Override
	public void onResume() {
		super.onResume();					

	if(DISCONNECTED_CUT){

		// Both branches write false, so the preference is consumed on every resume that finds
		// DISCONNECTED_CUT set; only the true case tears down.
		if (!settings.getBoolean("DISCONNECTED_CUT_SP",false)) {
			settings.edit().putBoolean("DISCONNECTED_CUT_SP",false).commit() ;
			DISCONNECTED_CUT = false;
		}else {
			settings.edit().putBoolean("DISCONNECTED_CUT_SP",false).commit() ;
			DISCONNECTED_CUT = false;
			
			bCancelManually = true; 
	    	mADFunction.disconnectComWireAdapter() ;
	    	mADFunction.iConsoleDisconnect() ;	    	
	    	mADFunctioniRower.disconnectComWireAdapter() ;
			mADFunctioniRower.iConsoleDisconnect() ;				
			mADFunctionStepper.disconnectComWireAdapter() ;
			mADFunctionStepper.iConsoleDisconnect() ;
			if (mADBluetoothService != null) {
    			mADBluetoothService.stop();
    		}		
			if (miRowerADBluetoothService != null) {
				miRowerADBluetoothService.stop();
			}
			
			if (mStepperADBluetoothService != null) {
				mStepperADBluetoothService.stop();
			}
			
        	doWhenDisconnect();		            	
        	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) 
           		getActivity().finishAffinity() ; 
					        	
			Intent intent = new Intent();
	        intent.setAction("com.cynovia.cyapi.ADBluetoothService");
	        intent.setPackage(getActivity().getBaseContext().getPackageName());
	        getActivity().stopService(intent);
	       
	        Intent intent01 = new Intent();
	        Intent intent02 = new Intent();
	        intent02.setAction("com.cynovia.cyapi.ADIRunningBluetoothService");
	        intent02.setPackage(getActivity().getBaseContext().getPackageName());
	        getActivity().stopService(intent02);    
	    	intent01.setAction("com.issc.impl.LeService");
	    	intent01.setPackage(getActivity().getBaseContext().getPackageName());
	    	getActivity().stopService(intent01); 

	    	
	    	getActivity().finish();
	        
			com.api.ADBluetoothService.ogflag = false;
			
			if (ActivityFunctionPicker.mService != null) {
				ActivityFunctionPicker.mService.disconnect(ActivityFunctionPicker.mDevice);
				ActivityFunctionPicker.mService.closeGatt(ActivityFunctionPicker.mDevice);
			}
			ActivityFunctionPicker.mService = null;
			
			Intent i = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName() );
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("ABC",0);
			startActivity(i);
				   
			SharedPreferences settings = getActivity().getSharedPreferences("AAA", Context.MODE_PRIVATE); 
			settings.edit().putBoolean("settings", true).commit();
	
			getActivity().overridePendingTransition(0, 0);
			System.exit(0);
			ExitActivity.qqa001 = 1;
		    	
		}				
	}
		
		// Metertype 1 relies on the receivers alone. Metertype 0 registers with the spinning-bike
		// controller and pulls its current state and logo at once, so a status change missed while
		// paused is still shown.
		if ( MainActivity.metertype != 1) {
			
		if (MainActivity.metertype == 0) {
			
			ADSpinningBikeController.getInstance().setActionListener(this) ; 
			onSpinningBikeConnectionStatusChanged() ; 
			proceessLogo();
		}else if (MainActivity.metertype == 2) {

			// The metertype 2 sport data is cleared, then prepared for a reconnect under the same
			// service-state, connection and sport-status test as the disconnect path.
			ADSportData.clear();
			if (mBluetoothService != null && mBluetoothService.getState() == 1 
					&& mFuctionHandlerIR.getConnectionStatus() == 0
					&& mFuctionHandlerIR.getSportStatus() == 1
			)
					ADSportData.clearForReconnect();					
			System.gc();
		
		} else if (MainActivity.metertype == 3) {

		}						
		}
		
		// The air bike listener is set on every resume, whatever the metertype. onPause removes it
		// on every pause.
		GCAIRBIKEgBikeController.getInstance().setActionListener(this);
		// As for the spinning bike, the air bike's first proceessLogo call is made here, so that its
		// logo callback shows its name and logo.
		if (MainActivity.metertype == 4) proceessLogo();
		// Refreshes the start panel from the controllers' current status for types 0 and 4.
		onSpinningBikeConnectionStatusChanged() ; 
		// A running goal request from an earlier resume is cancelled, so only the newest one
		// updates the cache.
		if (ayt1 != null) {
			ayt1.cancel(true);
		}
		ayt1 = new MyAsyncTask1();
		ayt1.execute();
	}
	
	/**
	 * Detaches the fragment from the controllers so no callbacks reach it while paused. The
	 * air-bike listener is cleared for every metertype, and the spinning-bike one only for type 0.
	 */
	@Override
	public void onPause() {
		super.onPause();
		GCAIRBIKEgBikeController.getInstance().setActionListener(null);
		if ( MainActivity.metertype != 1) {
			
		if (MainActivity.metertype == 0) {
			ADSpinningBikeController.getInstance().setActionListener(null) ; 
		} else if (MainActivity.metertype == 4) {
			GCAIRBIKEgBikeController.getInstance().setActionListener(null) ; 
		}
		}
	}
	
	/**
	 * The reported status is ignored; the overload below re-reads both controllers, so the outcome
	 * is the same however the event arrived.
	 */
	@Override
	public void onSpinningBikeConnectionStatusChanged(int connectionStatus) { 
		 
		 onSpinningBikeConnectionStatusChanged() ; 
		 if (ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 4) {
			 
		 }  
	 } 
	
	/**
	 * Dismisses the connecting dialog and clears the field, so a second call does nothing.
	 */
	protected synchronized void dismissConnectingDialog() {
		if (mConnectingDialog != null) {
			synchronized (mContext) {
				mConnectingDialog.dismiss();
				mConnectingDialog = null;
			}
		}
	}
	
	/**
	 * Only for types 0 and 4. Status 2 from either controller enables quick start. Otherwise the
	 * connecting dialog is dismissed unless both controllers report 1, and quick start is
	 * disabled. For example, spinning bike 1 with air bike 0 dismisses the dialog and disables
	 * start.
	 */
	public void onSpinningBikeConnectionStatusChanged() {

		if (MainActivity.metertype == 0||MainActivity.metertype == 4) {
		if (ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 2||GCAIRBIKEgBikeController.getInstance().getSpinningBikeConnectionStatus() == 2) {
			startenable(true);	
			dismissConnectingDialog();
		}else {
			if(ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() != 1||GCAIRBIKEgBikeController.getInstance().getSpinningBikeConnectionStatus() != 1)
			dismissConnectingDialog() ;
			startenable(false);

		}
		
		}
	}
	
	/**
	 * Enabled means the blue background and clickable; disabled means grey and not clickable, so
	 * taps on start are ignored until a console connects.
	 */
	void startenable(boolean b){
		if(b){
			start.setBackgroundColor(Color.parseColor("#14327a"));
			start.setClickable(true);
		}else{
			start.setBackgroundColor(Color.GRAY);
			start.setClickable(false);
		}
	}
	
	/**
	 * Status 1 from the spinning-bike controller opens quick start with no transition animation.
	 */
	@Override
	public void onSpinningBikeStatusChanged(int status) {
		 if (status == 1) {
			 Intent intent = new Intent(mContext, Activity_quickstartmode.class) ;
			 intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 getActivity().overridePendingTransition(0,0);
			 startActivity(intent) ;
		 }  
	 }

	/**
	 * Status 1 from the air-bike controller opens the air-bike quick-start screen.
	 */
	@Override
	public void onAIRBIKEStatusChanged(int status) {
		if(status == 1)	{
			Intent intent = new Intent(mContext, Activity_quickstartmode_AIRBIKE.class) ;
			startActivity(intent) ;
		}
		 
		
	}

	/**
	 * Air-bike connection changes share the spinning-bike refresh, which checks both controllers.
	 */
	@Override
	public void onAIRBIKEConnectionStatusChanged(int status) {
		onSpinningBikeConnectionStatusChanged() ; 
		
	}

	@Override
	public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {
		
	}

	@Override
	public void onAIRBIKEPlusExceedTargetMinus10() {
		
	}

	@Override
	public void onAIRBIKEPlusLowerThanTargetMinus10() {
		
	}

	@Override
	public void onAIRBIKEPlusExceedTarget() {
		
	}

	@Override
	public void onAIRBIKEPlusLowerThanTarget() {
		
	}
 
	
	 /**
	  * A logo from the air bike counts as a connection. connectflag is set before proceessLogo so
	  * its connected-view branch runs.
	  */
	 @Override
	    public void onAIRBIKEDidReceiveLogo(int resourceId) {
		 ADApplication.connectflag = true;
		 proceessLogo();	
	     
	        }
	 
	 @Override
		public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {
			
		}
	 
     @Override
	    public void onSpinningBikePlusExceedTargetMinus10() {
			
		}
 
     @Override
	    public void onSpinningBikePlusLowerThanTargetMinus10() {
			
		}
 
     @Override
	    public void onSpinningBikePlusExceedTarget() {
			
		}
 
     @Override
	    public void onSpinningBikePlusLowerThanTarget() {
			
		}
 
     /**
      * Same handling as the air-bike logo callback.
      */
     @Override
	    public void onSpinningBikeDidReceiveLogo(int resourceId) {
		 ADApplication.connectflag = true;
		 proceessLogo();	   
	        }
     
	/**
	 * Caches the controller's client and meter ids and updates the connection visuals. The client
	 * id is parsed as hex, so "0a" gives index 10 and "1f" gives 31; metertype 4 reads the
	 * air-bike controller instead. While ADApplication.gg is false only the ids are cached, and gg
	 * is then set, so the first call after gg is cleared changes no views. Parsing happens outside
	 * the try, so only exceptions from the view updates are caught and logged.
	 */
	private void proceessLogo(){
        	
        	int type =  Integer.parseInt(ADSpinningBikeController.getInstance().getmClientId(),16);
			settings.edit()
					.putString("clientid",ADSpinningBikeController.getInstance().getmClientId())
					.commit();
			settings.edit()
					.putString("MeterId", ADSpinningBikeController.getInstance().getmMeterId())
					.commit();
        	if (MainActivity.metertype == 4) {
            	type =  Integer.parseInt(GCAIRBIKEgBikeController.getInstance().getmClientId(),16);
    			settings.edit()
    					.putString("clientid",GCAIRBIKEgBikeController.getInstance().getmClientId())
    					.commit();
    			settings.edit()
    					.putString("MeterId", GCAIRBIKEgBikeController.getInstance().getmMeterId())
    					.commit();
        	}
        	if (ADApplication.gg) {

            if (type < mLogo.length) {
            	try {        		
                    if (ADApplication.connectflag) {
                    img22.setImageResource(R.drawable.andconnected);
                        // Of these lookups, only an mLogo entry equal to cxm30 changes a view: it
                        // gives imageView8 a white background.
                        if (mLogo[type] == R.drawable.logo_iconsole_tablet_1280x800) {
                           
                            {
                    	    if (MainActivity.metertype == 0) {

                            	}  else if (MainActivity.metertype == 1) {

                            	}
                            	else if (MainActivity.metertype == 2) {

                            	}
                            }
                        } else {
                            if (mLogo[type] == R.drawable.logo0001) {
                            } else {
                                if (mLogo[type] == R.drawable.cxm30)

                                    imageView8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                            }
                            
                        }
                        
                        // Label and picture per metertype, with the same tablet rule as the
                        // receivers. Types 0 and 1 share the b and ib2x pictures; only tablets
                        // show imageView28, and type 0 never does.
                        if (MainActivity.metertype == 0) {
                            textView415.setVisibility(View.VISIBLE);
                            textView415.setText(getString(R.string.ib_manual_tension));
                            if (isTablet(getActivity())) {
                                imageView105.setImageResource(R.drawable.b);
                                imageView105.setVisibility(View.VISIBLE);
                                imageView28.setVisibility(View.GONE);
                            } else {
                                imageView105.setImageResource(R.drawable.ib2x);
                                imageView28.setVisibility(View.GONE);
                            }

                            } else {
                        	
                            if (MainActivity.metertype == 1) {
                                textView415.setVisibility(View.VISIBLE);
                                textView415.setText(getString(R.string.ic_automatic));
                                if (isTablet(getActivity())) {
                                    imageView105.setImageResource(R.drawable.b);
                                    imageView105.setVisibility(View.VISIBLE);
                                    imageView28.setVisibility(View.VISIBLE);
                                } else {
                                    imageView105.setImageResource(R.drawable.ib2x);
                                    imageView28.setVisibility(View.GONE);
                                }

                            } else if (MainActivity.metertype == 2) {
                                textView415.setVisibility(View.VISIBLE);
                                textView415.setText(getString(R.string.ir_treadmill));
                                if (isTablet(getActivity())) {
                                    imageView105.setImageResource(R.drawable.black);
                                    imageView105.setVisibility(View.VISIBLE);
                                    imageView28.setVisibility(View.VISIBLE);
                                } else {
                                    imageView105.setImageResource(R.drawable.ir22x);
                                    imageView28.setVisibility(View.GONE);
                                }
                            } else if (MainActivity.metertype == 3) {
                                textView415.setVisibility(View.VISIBLE);
                                textView415.setText(getString(R.string.irower));
                                if (isTablet(getActivity())) {
                                    imageView105.setImageResource(R.drawable.irower);
                                    imageView105.setVisibility(View.VISIBLE);
                                    imageView28.setVisibility(View.VISIBLE);
                                } else {
                                    imageView105.setImageResource(R.drawable.irower2);
                                    imageView28.setVisibility(View.GONE);
                                }

                            } else if (MainActivity.metertype == 4) {
                                textView415.setVisibility(View.VISIBLE);
                                textView415.setText(getString(R.string.airbike));
                               
                                if (isTablet(getActivity())) {
                                    imageView105.setImageResource(R.drawable.airbike);
                                    imageView105.setVisibility(View.VISIBLE);
                                    imageView28.setVisibility(View.VISIBLE);
                                } else {
                                    imageView105.setImageResource(R.drawable.airbike2);
                                    imageView28.setVisibility(View.GONE);
                                }

                            }   
                            }
                    }        
            	} catch (Exception e) {
            		Bluebit.writeToFile(e.toString(), null);
            		}
            }
                // imageView8 is shown whenever gg is set, even when the client id falls outside
                // mLogo.
                imageView8.setVisibility(View.VISIBLE);
        }
    	ADApplication.gg = true;
	}

	
    @Override
	public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {}

    @Override
	public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable) {}

    /**
     * Binding for LeService. It takes the service from the local binder and adds mListener, which
     * onCreateView assigns before binding. onDestroy uses mService to close the GATT link on
     * device01.
     */
    class SrvConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mService = ((LeService.LocalBinder) service).getService();
            mService.addListener(mListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
        }
    }

    /**
     * Listener registered with LeService under the tag "ActivityMain". It overrides nothing, so
     * every callback keeps ListenerHelper's behaviour.
     */
    class GattListener extends Gatt.ListenerHelper {
        GattListener() {
            super("ActivityMain");
        }
    }

    Handler mHandlerIR;
    Activity mContextIR = null;

    /**
     * Dialog that dismissConnectingDialog closes.
     */
    ProgressDialog mConnectingDialog = null;

    /**
     * State for the key timer in mReceiveriR. mLastTick 0 means timing has not started, and the
     * 3000 ms budget is raised to a huge value once the key command is sent.
     */
    long mLastTick = 0;
    long mTimeToComsume = 3000;

    /**
     * Goal request run on every resume. It posts a form with Apache HttpClient and 20-second
     * connect and read timeouts, then stores ten goal fields in the preferences and, on success,
     * sends the same day request as quick start. The result is the body on status 200, an empty
     * string for any other status and "x" after an exception.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://fitness-service.example/app/fitnessTracer.asp";
            String mpUnit,mpUnit2;
            Log.e("123", "這裡");
            if (settings.getInt("view_km", 0) == 0) {
                    mpUnit = "";
                } else {
                    mpUnit = "1";
                }
            if (settings.getInt("view_cal", 0) == 0) {
                    mpUnit2 = "";
                } else {
                    mpUnit2 = "1";
                }
            SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
            String gmtTime = dateformat3.format(new Date()) + ":00";
            String result = "";
            int timeoutConnection = 20000;
            int timeoutSocket = 20000;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpPost httpRequest = new HttpPost(url);
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mpUnit", mpUnit));
            params1.add(new BasicNameValuePair("mpUnit2", mpUnit2));
            params1.add(new BasicNameValuePair("os", "Android"));
            params1.add(new BasicNameValuePair("mpMID", "11"));
            params1.add(new BasicNameValuePair("nowtim", gmtTime));

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                    Log.e("123", "這裡成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bluebit.writeToFile(e.toString(), null);
                result = "x";
                Log.e("123", "錯誤1" + e.toString());
            } finally {
                // Shutting the connection manager down in finally releases the client's
                // connections whether or not the request succeeded.
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("123", "result" + result);
            // "x" means the request threw, and the shared textView75 then shows the toast_txt6
            // message. An empty result from a non-200 status fails to parse instead and is only
            // logged.
            if ("x".equals(result)) {
                TextView textView75 = (TextView) v.findViewById(R.id.textView75);
                textView75.setText(getResources().getString(R.string.toast_txt6));
            } else {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // This local settings hides the field but opens the same "Fit_HI_WAY" file.
                    SharedPreferences settings = getActivity().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);

                    // All ten fields are read before any is written, so a missing key throws
                    // before the preferences change. Each value is stored under its JSON key name.
                    if (result != null) {
                        String fnid = jsonObject.getString("fnid");
                        String fnDate = jsonObject.getString("fnDate");
                        String fnName = jsonObject.getString("fnName");
                        String fnUnit = jsonObject.getString("fnUnit");
                        String fnUnitTitle = jsonObject.getString("fnUnitTitle");
                        String fnValue = jsonObject.getString("fnValue");
                        String fnFinalValue = jsonObject.getString("fnFinalValue");
                        String slogan = jsonObject.getString("slogan");
                        String AvgSpeed = jsonObject.getString("AvgSpeed");
                        String fnKind = jsonObject.getString("fnKind");

                        settings.edit().putString("fnid", fnid).commit();
                        settings.edit().putString("fnDate", fnDate).commit();
                        settings.edit().putString("fnName", fnName).commit();
                        settings.edit().putString("fnUnit", fnUnit).commit();
                        settings.edit().putString("fnUnitTitle", fnUnitTitle).commit();
                        settings.edit().putString("fnValue", fnValue).commit();
                        settings.edit().putString("fnFinalValue", fnFinalValue).commit();
                        settings.edit().putString("slogan", slogan).commit();
                        settings.edit().putString("AvgSpeed", AvgSpeed).commit();
                        settings.edit().putString("fnKind", fnKind).commit();
                    } else
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    String mpUnit,mpUnit2;
                    if (settings.getInt("view_km", 0) == 0) {
                        mpUnit = "";
                    } else {
                        mpUnit = "1";
                    }
                    if (settings.getInt("view_cal", 0) == 0) {
                        mpUnit2 = "";
                    } else {
                        mpUnit2 = "1";
                    }
                    SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String gmtTime = dateformat3.format(new Date()) + ":00";
                    OkHttpClient client = new OkHttpClient();
                    String url = "https://fitness-service.example/app/getfitnessday.asp";
                    RequestBody formBody;
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("Email", settings.getString("acc_str", ""));
                    formBuilder.add("Lang", Locale.getDefault().getLanguage());
                    formBuilder.add("mpUnit", mpUnit);
                    formBuilder.add("mpUnit2", mpUnit2);
                    formBuilder.add("mpMID", "11");
                    formBuilder.add("nowtim", gmtTime);
                    formBody = formBuilder.build();

                    Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();
                    // Day request, the same form quick start sends. A failure is silent. A
                    // successful response is parsed on the main thread, and its fnValue and
                    // fnFinalValue become the cached day values.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            try {
                                final String bodyText = response.body().string();
                                if (response.isSuccessful())
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONArray jsonArray = new JSONArray(bodyText);
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                SharedPreferences settings = getActivity().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
                                                if (response != null) {
                                                    String message = jsonObject.getString("message");
                                                    String fnUnitday = jsonObject.getString("fnUnit");
                                                    String fnValueday = jsonObject.getString("fnValue");
                                                    String fnFinalValueday = jsonObject.getString("fnFinalValue");
                                                    message = jsonObject.getString("success");
                                                    settings.edit().putString("fnValue_day", fnValueday).commit();
                                                    settings.edit().putString("fnFinalValue_day", fnFinalValueday).commit();
                                                    Log.e("123", "fnValue" + fnValueday);
                                                } else {
                                                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                                }


                                            } catch (Exception e) {

                                            }

                                        }
                                    });
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                }
            }

        }

    }

    /**
     * News loader. GetNewsDAO fetches the JSON in the background with the activity. On "x" the
     * fallback text is shown; otherwise the parsed list fills the adapter, each item opens
     * NewsContent with its URL and subject, and the placeholder image is hidden once the list has
     * entries.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        GetNewsDAO dao = new GetNewsDAO();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(getActivity());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("x".equals(result)) {
                TextView textView75 = (TextView) v.findViewById(R.id.textView75);
                textView75.setText(getResources().getString(R.string.toast_txt6));
            } else {
                alnE = dao.getNewsListFromJson(result);
                adapter = new Adapter_home(getActivity(), alnE);
                mListview.setAdapter(adapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), NewsContent.class);
                        intent.putExtra("urlstr", alnE.get(position).getNewsURL());
                        intent.putExtra("Subject", alnE.get(position).getSubject());
                        startActivity(intent);

                    }
                });
                if(mListview.getCount()>0){
                imageViewinitbgnews.setVisibility(View.GONE);}
            }
        }
    }

    /**
     * Backing list for the news adapter. Each load replaces it, and the item click handler reads
     * it by position.
     */
    ArrayList<NewsElements> alnE = new ArrayList<NewsElements>();

}
