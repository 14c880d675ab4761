/*
 * Shows favourites as media_favorite_list rows with columns 1 and 2 of each inner string list. The
 * row whose list is the same object as the last element gets the aaa3_3 background.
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

public class Adapter_media_favorite extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list.
     */
    ArrayList<ArrayList<String>> alnE =new ArrayList<>();

    class ViewHolder {
        LinearLayout li1;
        TextView txt1,txt2;
    }

    public Adapter_media_favorite(Context c, ArrayList<ArrayList<String>> in) {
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
        View _View = LayoutInflater.from(mContext).inflate(R.layout.media_favorite_list, null);

        // The holder is filled on each call but never attached to the view, so it only holds
        // references while this method runs.
        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        // Indices 1 and 2 are read, so each inner list needs at least three entries.
        vh.txt1.setText(alnE.get(position).get(1));

        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);
        vh.txt2.setText(alnE.get(position).get(2));

        vh.li1 = (LinearLayout) _View.findViewById(R.id.li1);

        // Compares list objects by reference, not by contents.
        if(alnE.get(position)==alnE.get(alnE.size()-1)){
            vh.li1.setBackgroundResource(R.drawable.aaa3_3);
        }

        return _View;
    }
}
