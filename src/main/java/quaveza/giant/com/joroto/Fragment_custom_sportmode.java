/*
 * Runs custom mode's workout picker: it lists workouts loaded in the background, lets the member
 * name a workout, type targets and choose a program picture. On Start it writes these to the
 * "Fit_HI_WAY" settings and opens the workout screen for the connected machine. onCreateView binds
 * the fields and calls load, whose AsyncTask calls fetch off the main thread and then adapter on
 * it; fetch, adapter and pick are where a subclass swaps in other rows. name, program and value
 * turn the fields into stored values, with defaults for empty input. start picks the next screen
 * by MainActivity.metertype, putting the loading screen first for type 2 and the strap scan first
 * when it is on.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.cynovia.cyapi.ADSportData;

import java.util.ArrayList;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.Stepper_Custom_QuickStart;
import quaveza.giant.com.joroto.iRower.IRower_Custom_QuickStart;
import quaveza.giant.com.joroto.quickstart.Activity_custom_quickstart;

/**
 * The official workouts of custom mode (getdefineworkoffical.asp) in Activity_custom, with the
 * targets of the workout to start. Picking a workout names it; Start stores name and targets as the
 * dfwSubject and customset_* settings that the custom-program workout screens read, and opens the
 * one of the connected machine.
 */
public class Fragment_custom_sportmode extends Fragment {

    /** The program pictures, in the order of the workout screens' program tables. */
    static final int[] PROGRAMS = {R.drawable.program_profile_peak, R.drawable.program_profile_longitudinal_valley,
            R.drawable.program_profile_valley, R.drawable.program_profile_peak_hill, R.drawable.program_profile_hill_cliff,
            R.drawable.program_profile_high_land, R.drawable.program_profile_canyon, R.drawable.program_profile_hill_valley,
            R.drawable.program_profile_hills, R.drawable.program_profile_mountain, R.drawable.program_profile_high_land_valley,
            R.drawable.program_profile_high_land_longitudinal_valley};
    /** The settings of the targets fields, in the layout's order (et1 to et7). */
    static final String[] KEYS = {"customset_time", "customset_cal", "customset_heart", "customset_distance",
            "customset_watt", "customset_incline", "customset_level"};

    SharedPreferences settings;
    ListView list;
    EditText title;
    /**
     * Seven fields in KEYS order; value and start rely on this index order, where index 3 is the
     * distance and 6 the level.
     */
    EditText[] targets;
    GridView programs;
    /**
     * Replaced as a whole by each load; the meaning of each row's columns depends on which fetch
     * filled it.
     */
    ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

    public static Fragment_custom_sportmode newInstance(String tag) {
        return (Fragment_custom_sportmode) tagged(new Fragment_custom_sportmode(), tag);
    }

    /**
     * Arguments set this way survive the fragment being recreated by the system.
     */
    static Fragment tagged(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_mode, container, false);
        settings = getActivity().getSharedPreferences("Fit_HI_WAY", 0);
        title = (EditText) v.findViewById(R.id.et0);
        targets = new EditText[]{(EditText) v.findViewById(R.id.et1), (EditText) v.findViewById(R.id.et2),
                (EditText) v.findViewById(R.id.et3), (EditText) v.findViewById(R.id.et4), (EditText) v.findViewById(R.id.et5),
                (EditText) v.findViewById(R.id.et6), (EditText) v.findViewById(R.id.et7)};
        // the exercise bike counts its levels from 1, the other machines from 0
        targets[6].setText(MainActivity.metertype == 1 ? "1" : "0");
        ((TextView) v.findViewById(R.id.txt4)).setText(settings.getInt("view_km", 0) == 0 ? R.string.gametopm001 : R.string.gametopm002);
        programs = (GridView) v.findViewById(R.id.grid);
        programs.setAdapter(new Adapter_custom_program(getActivity(), PROGRAMS));
        list = (ListView) v.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });
        // Runs each time the view is created; the list stays empty until the task finishes.
        load();
        return v;
    }

    void load() {
        // Taken on the main thread, so both steps of the task use the activity the view was
        // created for.
        final Context context = getActivity();
        new AsyncTask<Void, Void, ArrayList<ArrayList<String>>>() {
            @Override
            protected ArrayList<ArrayList<String>> doInBackground(Void... params) {
                return fetch(context);
            }

            @Override
            protected void onPostExecute(ArrayList<ArrayList<String>> result) {
                // rows is set before the adapter is built, because adapter reads rows.
                rows = result;
                list.setAdapter(adapter(context));
            }
        }.execute();
    }

    /** The official workouts, a row each: offical_def, dfwid, dfwSubject. */
    ArrayList<ArrayList<String>> fetch(Context context) {
        GetCustomSportDAO dao = new GetCustomSportDAO();
        ArrayList<String> triples = dao.getNewsListFromJson(dao.getJsonContent(context));
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // The DAO's flat list is read three strings at a time; seven strings give two rows, and
        // the seventh is left out.
        for (int i = 0; i + 3 <= triples.size(); i += 3) {
            result.add(new ArrayList<String>(triples.subList(i, i + 3)));
        }
        return result;
    }

    BaseAdapter adapter(Context context) {
        return new Adapter_Target(context, rows);
    }

    /** An official workout gives its name; the targets stay as set. */
    void pick(int position) {
        // Index 2 of an official row is dfwSubject.
        title.setText(rows.get(position).get(2));
    }

    String name() {
        // An empty field gives the default customTitle text.
        return title.getText().length() == 0 ? getString(R.string.customTitle) : title.getText().toString();
    }

    int program() {
        int p = programs.getCheckedItemPosition();
        // With no picture checked, 99 is stored; the subclass's pick reads 99 back as "no
        // program".
        return p == ListView.INVALID_POSITION ? 99 : p;
    }

    /** A field's value: the distance as typed, the others as whole numbers; empty is 0. */
    String value(int i) {
        // A decimal comma is turned into a point, so "2,5" parses as 2.5.
        String s = targets[i].getText().toString().replace(",", ".");
        if (s.isEmpty()) {
            return "0";
        }
        // The distance is kept as text ("2,5" gives "2.5"); the others are rounded, so "12.6"
        // gives "13".
        return i == 3 ? s : String.valueOf(Math.round(Double.parseDouble(s)));
    }

    void start() {
        // All targets go into one editor, and one commit writes them together before any screen
        // opens.
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], value(i));
        }
        editor.putInt("customset_program", program());
        editor.putString("dfwSubject", name());
        editor.commit();
        // Types 3 and 5 have their own screens; every other type uses the shared custom quick
        // start screen.
        Class<?> screen = MainActivity.metertype == 3 ? IRower_Custom_QuickStart.class
                : MainActivity.metertype == 5 ? Stepper_Custom_QuickStart.class : Activity_custom_quickstart.class;
        if (MainActivity.metertype == 2) {
            // the treadmill's wait starts the belt, counting the minutes down, then opens the screen
            ADSportData.NextView = screen;
            ADSportData.TrainingType = ADSportData.TrainingTypeQuickStart;
            // value(0) is already a whole number ("0" when empty), so parseInt gets plain digits.
            ADSportData.TargetTime = Integer.parseInt(value(0));
            screen = ADLoadingActivity.class;
        }
        // With the strap on, the scan screen comes first and opens NextBtHRC after a device is
        // picked.
        if (settings.getInt("view_btHrc", 0) != 0) {
            MainActivity.NextBtHRC = screen;
            screen = DeviceScanActivity.class;
        } else if (MainActivity.metertype == 0) {
            // Without the strap, type 0 sets up its controller before the screen opens;
            // gearRatioNum falls back to 1 when unset.
            ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
            ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0, settings.getFloat("gearRatioNum", 1));
        }
        startActivity(new Intent(getActivity(), screen));
        // The hosting activity closes, so going back from the workout does not return to this
        // picker.
        getActivity().finish();
    }
}
