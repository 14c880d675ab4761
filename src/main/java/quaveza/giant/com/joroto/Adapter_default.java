/*
 * Fills mapmode_defaultroutes_list rows from inner string lists. Column 1 goes to txt1, column 3
 * to txt2 and column 2 to txt3. The row holding the list's last element object gets the aaa3_3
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

public class Adapter_default extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the caller's list is read directly.
     */
    ArrayList<ArrayList<String>> alnE =new ArrayList<>();

    class ViewHolder {
        LinearLayout li1;
        TextView txt1,txt2,txt3;
    }

    public Adapter_default(Context c, ArrayList<ArrayList<String>> in) {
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
        View _View = LayoutInflater.from(mContext).inflate(R.layout.mapmode_defaultroutes_list, null);

        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        vh.txt1.setText(alnE.get(position).get(1));

        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);
        // Column 3 is read, so every inner list needs at least four entries or get throws
        // IndexOutOfBoundsException.
        vh.txt2.setText(alnE.get(position).get(3));

        vh.txt3 = (TextView) _View.findViewById(R.id.txt3);
        // txt3 shows column 2, while txt2 shows column 3, so the on-screen order differs from the
        // list order.
        vh.txt3.setText(alnE.get(position).get(2));


        vh.li1 = (LinearLayout) _View.findViewById(R.id.li1);

        // Reference equality: with four rows only position 3 matches, unless the same inner list
        // object also appears earlier.
        if(alnE.get(position)==alnE.get(alnE.size()-1)){
            vh.li1.setBackgroundResource(R.drawable.aaa3_3);
        }

        return _View;
    }
}
