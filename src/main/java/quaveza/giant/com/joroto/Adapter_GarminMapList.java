/*
 * Feeds a list view with one row per inner string list. Each row inflates
 * mapmode_defaultroutes_list, shows columns 1 and 2 of its list in two text fields and hides the
 * third. The row whose inner list is the same object as the list's last element gets the aaa3_3
 * background.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_GarminMapList extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter reads and counts
     * the caller's list itself.
     */
    ArrayList<ArrayList<String>> alnE =new ArrayList<>();

    class ViewHolder {
        LinearLayout li1;
        TextView txt1,txt2,txt3;
    }

    public Adapter_GarminMapList(Context c, ArrayList<ArrayList<String>> in) {
        mContext = c;
        alnE = in;
    }

    @Override
    public int getCount() {
        return alnE.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is not used.
        View _View = LayoutInflater.from(mContext).inflate(R.layout.mapmode_defaultroutes_list, null);

        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        // Indices 1 and 2 are read, so each inner list needs at least three entries; column 0 is
        // never shown.
        vh.txt1.setText(alnE.get(position).get(1));

        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);
        vh.txt2.setText(alnE.get(position).get(2));

        vh.txt3 = (TextView) _View.findViewById(R.id.txt3);
        vh.txt3.setVisibility(View.GONE);


        vh.li1 = (LinearLayout) _View.findViewById(R.id.li1);

        // Compares references, not contents. With three rows only position 2 matches, unless the
        // same inner list object also sits at an earlier position.
        if(alnE.get(position)==alnE.get(alnE.size()-1)){
            vh.li1.setBackgroundResource(R.drawable.aaa3_3);
        }

        return _View;
    }
}
