/*
 * Backs a list with custom_sport_list rows. Each row shows columns 1 and 2 of its inner string
 * list, and the row holding the last list object gets the aaa3_3 background.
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

public class Adapter_Target extends BaseAdapter {

    private Context mContext;
    /**
     * Set only by the constructor to the caller's list with no copy, so getCount follows that
     * list's current size.
     */
    ArrayList<ArrayList<String>> alnE ;

    class ViewHolder {
        LinearLayout li1;
        TextView txt1, txt2;
    }

    public Adapter_Target(Context c, ArrayList<ArrayList<String>> in) {
        mContext = c;
        alnE = in;
    }

    @Override
    public int getCount() {
        return alnE.size();
    }

    @Override
    public Object getItem(int arg0) {
        // The item is the position itself, and getItemId below returns 0 for every row.
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _View = LayoutInflater.from(mContext).inflate(R.layout.custom_sport_list, null);
        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        // Each inner list needs at least three entries, because indices 1 and 2 are read.
        vh.txt1.setText(alnE.get(position).get(1));

        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);
        vh.txt2.setText(alnE.get(position).get(2));

        vh.li1 = (LinearLayout) _View.findViewById(R.id.li1);

        // Reference equality: any position holding the same list object as the last element gets
        // the aaa3_3 background.
        if(alnE.get(position)==alnE.get(alnE.size()-1)){
            vh.li1.setBackgroundResource(R.drawable.aaa3_3);
        }

        return _View;
    }
}
