package quaveza.giant.com.joroto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The member's own custom workouts in Activity_custom: the ones saved on this device (MyDBHelper's
 * CustomMode table) and the custom-mode workouts done before (getdefineworkuser.asp). Picking one
 * fills in its targets; Save keeps the targets as set under their name. Start as in sport mode.
 */
public class Fragment_custom_custommode extends Fragment_custom_sportmode {

    static final String DB = "CustomMode.db";
    /** The CustomMode columns of the targets fields; the table has none for the incline. */
    static final String[] COLUMNS = {"time", "calories", "heart", "distance", "watt", null, "level"};
    /** Where a row (GetCustomCustomDAO's order) holds the targets fields' values. */
    static final int[] AT = {3, 4, 5, 7, 6, 8, 9};

    Adapter_custom adapter;

    public static Fragment_custom_custommode newInstance(String tag) {
        return (Fragment_custom_custommode) tagged(new Fragment_custom_custommode(), tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View save = v.findViewById(R.id.btn1);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        return v;
    }

    /**
     * Rows as GetCustomCustomDAO gives them: dfwid, dfwSubject, dfwSubTitle, dfwMIN, dfwCal, dfwHR,
     * dfwWT, dfwKM, dfwDG, dfwLV; the saved ones first, with their program as an eleventh value.
     */
    @Override
    ArrayList<ArrayList<String>> fetch(Context context) {
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        SQLiteDatabase db = new MyDBHelper(context, DB, null, 1).getReadableDatabase();
        Cursor c = db.query("CustomMode", new String[]{"id", "title", "date", "time", "calories", "heart", "watt", "distance", "level", "Program"},
                "email=?", new String[]{settings.getString("acc_str", "")}, null, null, "id DESC");
        while (c.moveToNext()) {
            result.add(new ArrayList<String>(Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), "0", c.getString(8), c.getString(9))));
        }
        c.close();
        db.close();
        GetCustomCustomDAO dao = new GetCustomCustomDAO();
        result.addAll(dao.getNewsListFromJson(dao.getJsonContent(context)));
        return result;
    }

    @Override
    BaseAdapter adapter(Context context) {
        adapter = new Adapter_custom(context, rows);
        return adapter;
    }

    @Override
    void pick(int position) {
        ArrayList<String> row = rows.get(position);
        adapter.setSeclection(position);
        adapter.notifyDataSetChanged();
        title.setText(row.get(1));
        for (int i = 0; i < AT.length; i++) {
            targets[i].setText(row.get(AT[i]));
        }
        int p = row.size() > 10 ? Integer.parseInt(row.get(10)) : 99;
        if (p == 99) {
            programs.clearChoices();
        } else {
            programs.setItemChecked(p, true);
        }
    }

    void save() {
        ContentValues values = new ContentValues();
        values.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
        values.put("email", settings.getString("acc_str", ""));
        values.put("title", name());
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i] != null) {
                values.put(COLUMNS[i], value(i));
            }
        }
        values.put("Program", String.valueOf(program()));
        SQLiteDatabase db = new MyDBHelper(getActivity(), DB, null, 1).getWritableDatabase();
        db.insert("CustomMode", null, values);
        db.close();
        Toast.makeText(getActivity(), R.string.custom_saved, Toast.LENGTH_SHORT).show();
        load();
    }
}
