/*
 * Renders NewsElements items into home_list rows, showing each item's date, subject and subtitle.
 * img1 cycles through four background drawables by row position, so the pattern repeats every four
 * rows.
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

public class Adapter_home extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list with no copy; getCount and getView read it on each call.
     */
    ArrayList<NewsElements> alnE ;
    class ViewHolder {
        TextView txt1,txt2,txt3;
        ImageView img1,img2;
    }

    public Adapter_home(Context c, ArrayList<NewsElements> in) {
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
        // position % 4 picks the background. Position 5 gives 1 and newsitemimagebg02; position 8
        // gives 0 and newsitemimagebg01.
        int sle = position%4;
        View _View = LayoutInflater.from(mContext).inflate(R.layout.home_list, null);

        ViewHolder vh = new ViewHolder();

        vh.txt1 = (TextView) _View.findViewById(R.id.txt1);
        // getNDate, getSubject and getSubTitle fill txt1, txt2 and txt3 in that order.
        vh.txt1.setText(alnE.get(position).getNDate());

        vh.txt2 = (TextView) _View.findViewById(R.id.txt2);
        vh.txt2.setText(alnE.get(position).getSubject());

        vh.txt3 = (TextView) _View.findViewById(R.id.txt3);
        vh.txt3.setText(alnE.get(position).getSubTitle());

        vh.img1 = (ImageView) _View.findViewById(R.id.img1);
        // img2 is found but not set here, so it keeps the image from the layout.
        vh.img2 = (ImageView) _View.findViewById(R.id.img2);

        // List positions are never negative, so sle is 0 to 3 and exactly one case applies.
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
