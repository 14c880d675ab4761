/*
 * Lists string rows with the custom_custommodelist layout, showing columns 1 and 2 of each inner
 * list, and highlights one chosen row. The caller passes a position to setSeclection. On later
 * getView calls that row is painted blue and every other row black.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_custom extends BaseAdapter{

    private Context mContext;
    ArrayList<ArrayList<String>> alnE;
    class ViewHolder {
        LinearLayout li1;
        RelativeLayout re1;
        TextView txt1,txt2,txt3;
    }
    /**
     * -100 can match no position, since positions start at 0, so every row stays black until
     * setSeclection is called.
     */
    private int clickStatus = -100;


    public Adapter_custom(Context c, ArrayList<ArrayList<String>> in) {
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
        View _View = LayoutInflater.from(mContext).inflate(R.layout.custom_custommodelist, null);

        ViewHolder vh = new ViewHolder();

        vh.li1 = (LinearLayout) _View.findViewById(R.id.li1);

        vh.txt1 = (TextView) _View.findViewById(R.id.textView222);
        // Each inner list needs at least three entries, because indices 1 and 2 are read.
        vh.txt1.setText(alnE.get(position).get(1));

        vh.txt2 = (TextView) _View.findViewById(R.id.textView223);
        vh.txt2.setText(alnE.get(position).get(2));

        // txt3 and re1 are looked up but get no content here, so they show whatever the layout
        // defines.
        vh.txt3 = (TextView) _View.findViewById(R.id.textView221);

        vh.re1 = (RelativeLayout) _View.findViewById(R.id.re1);


        // For example, after setSeclection(2), rows 0, 1 and 3 get #000000 and row 2 gets #0000FF.
        if (clickStatus == position) {
            _View.setBackgroundColor(Color.parseColor("#0000FF"));
        } else {
            _View.setBackgroundColor(Color.parseColor("#000000"));
        }
        return _View;
    }

    /**
     * Only stores the index. Rows already on screen change colour only when the list asks for them
     * again, for example after notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickStatus = position;
    }
}
