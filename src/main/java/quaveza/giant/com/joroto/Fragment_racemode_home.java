/*
 * Shows race mode's home screen and lists the open race rooms, fetched from the server each time
 * the fragment resumes. onCreateView inflates the layout, opens the shared preferences and wires
 * three actions: create a room, open the rankings, and join a tapped room. Creating and joining
 * run only while ADApplication.connectflag is set. RoomsTask posts the signed-in e-mail and device
 * language, then parses the JSON reply into rooms. The list adapter is rebuilt from rooms, so the
 * tapped row's position indexes the same rooms entry.
 */
package quaveza.giant.com.joroto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.issc.Bluebit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Race mode's home in MainActivity: create a room (Activity_racemode_creatroom, on the map routes in
 * China and the follow routes elsewhere), join one of the open rooms (Activity_racemode_room) or see
 * the rankings (Activity_racemode_top). Creating and joining need a connected machine.
 */
public class Fragment_racemode_home extends Fragment {
    /**
     * Opened in onCreateView before onResume starts RoomsTask, so the task can read "acc_str" from
     * it; the create button writes "RAC_MPSKIND" into it.
     */
    SharedPreferences settings;
    ListView list;
    /** A row per open room: cpid, cpName, nums, mpsSubject, mpsid, mpsKind, mpsPic. */
    ArrayList<ArrayList<String>> rooms = new ArrayList<ArrayList<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title lives on the host activity's toolbar, so the host must contain R.id.toolbar
        // with a R.id.maintitle view inside it.
        Toolbar mtoolbarview = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView mtitle = (TextView) mtoolbarview.findViewById(R.id.maintitle);
        mtitle.setText(R.string.hometxt3);

        View v = inflater.inflate(R.layout.racemode_home, container, false);
        settings = getActivity().getSharedPreferences("Fit_HI_WAY", 0);

        v.findViewById(R.id.re1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ADApplication.connectflag) {
                    // Stored before the create screen starts: "1" when the device's country is CN
                    // (e.g. locale zh_CN), otherwise "0", with commit writing it synchronously.
                    settings.edit().putString("RAC_MPSKIND", Locale.getDefault().getCountry().equals("CN") ? "1" : "0").commit();
                    startActivity(new Intent(getActivity(), Activity_racemode_creatroom.class));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.racemode_top_txt12), Toast.LENGTH_LONG).show();
                }
            }
        });
        v.findViewById(R.id.re2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Activity_racemode_top.class));
            }
        });
        list = (ListView) v.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ADApplication.connectflag) {
                    // The position matches rooms because onPostExecute fills rooms and then builds
                    // the adapter from that same list.
                    ArrayList<String> room = rooms.get(position);
                    // The picture path is split on "/" and its last segment is passed as
                    // mapImage01, e.g. "maps/r12.png" gives "r12.png"; a path with no "/" is
                    // passed whole.
                    String[] mapImage = room.get(6).split("/");
                    Intent it = new Intent(getActivity(), Activity_racemode_room.class);
                    it.putExtra("cpid", room.get(0));
                    it.putExtra("mpsType", room.get(5));
                    it.putExtra("mpsid", room.get(4));
                    it.putExtra("mapImage01", mapImage[mapImage.length - 1]);
                    it.putExtra("mapImage02", room.get(6));
                    startActivity(it);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.racemode_top_txt12), Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a room, the create screen or the rankings
        // reloads the list.
        new RoomsTask().execute();
    }

    /** The open rooms (getroomlist.asp); "x" when the request throws, "" on another status than 200. */
    class RoomsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays "" unless the server answers with status 200.
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connecting and waiting for data each time out after 20 seconds, which surfaces as
            // the caught exception.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.bike-racing.example/00APP/app/getroomlist.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // An empty e-mail is sent when "acc_str" was never stored.
            params1.add(new BasicNameValuePair("email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
                // Only the failure path yields "x"; onPostExecute treats it like "", since neither
                // parses as a JSON array.
                result = "x";
            } finally {
                // Runs on success and failure alike, releasing the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fragment detached while the request ran has no activity to build the adapter with,
            // so the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            // Replaced, not cleared, before parsing; "" or "x" makes the JSONArray constructor
            // throw, leaving rooms empty and the list blank.
            rooms = new ArrayList<ArrayList<String>>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject room = jsonArray.getJSONObject(i);
                    ArrayList<String> row = new ArrayList<String>();
                    for (String key : new String[]{"cpid", "cpName", "nums", "mpsSubject", "mpsid", "mpsKind", "mpsPic"}) {
                        // getString throws when a key is missing, which ends the loop: earlier
                        // rows are kept and later ones are dropped. Numeric values come back as
                        // their text.
                        row.add(room.getString(key));
                    }
                    rooms.add(row);
                }
            } catch (JSONException e) {
                Bluebit.writeToFile(e.toString(), null);
            }
            // Set after a parse failure too, so the list shows whatever rows parsed.
            list.setAdapter(new Adapter_default(getActivity(), rooms));
        }
    }
}
