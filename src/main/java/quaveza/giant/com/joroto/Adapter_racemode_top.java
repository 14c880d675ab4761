/*
 * Builds racemode_top_list rows from inner string lists. Columns 2, 4, 1 and 6 go to txt1, txt5,
 * txt6 and txt7. img1 cycles through four background drawables by position.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_racemode_top extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the caller's list is what gets counted and shown.
     */
    ArrayList<ArrayList<String>> alnE = new ArrayList<>();

    class ViewHolder {
        TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7;
        ImageView img1,img2;
    }

    public Adapter_racemode_top(Context c, ArrayList<ArrayList<String>> in) {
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
        // Picks img1's background. Position 6 gives 2 and newsitemimagebg03; position 4 gives 0
        // and newsitemimagebg01.
        int sle = position%4;
        View _View = LayoutInflater.from(mContext).inflate(R.layout.racemode_top_list, null);

        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        // Index 6 is read below, so each inner list needs at least seven entries; columns 0, 3 and
        // 5 are not shown.
        vh.txt1.setText(alnE.get(position).get(2));

        // txt2, txt3 and txt4 are looked up but not set, so they keep the text from the layout.
        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);

        vh.txt3 = (TextView) _View.findViewById(R.id.txt3);

        vh.txt4 = (TextView) _View.findViewById(R.id.txt4);

        vh.txt5 = (TextView) _View.findViewById(R.id.txt5);
        vh.txt5.setText(alnE.get(position).get(4));

        vh.txt6 = (TextView) _View.findViewById(R.id.txt6);
        // txt6 takes column 1, so the display order does not follow the list order.
        vh.txt6.setText(alnE.get(position).get(1));

        vh.txt7 = (TextView) _View.findViewById(R.id.txt7);
        vh.txt7.setText(alnE.get(position).get(6));

        vh.img1 = (ImageView) _View.findViewById(R.id.img1);
        // img2 is found but left as the layout defines it.
        vh.img2 = (ImageView) _View.findViewById(R.id.img2);

        // sle is always 0 to 3, so one of the four backgrounds is always applied.
        switch (sle){
            case 0:
                vh.img1.setImageResource(R.drawable.newsitemimagebg01);
                break;
            case 1:
                vh.img1.setImageResource(R.drawable.newsitemimagebg02);
                break;
            case 2:
                vh.img1.setImageResource(R.drawable.newsitemimagebg03);
                break;
            case 3:
                vh.img1.setImageResource(R.drawable.newsitemimagebg04);
                break;
        }
        return _View;
    }
}
