/*
 * Shows one image per entry of an int array. Each int is used as a drawable resource ID on the
 * img1 view of a newly inflated custom_programmode_list row.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class Adapter_custom_program extends BaseAdapter {

    private Context mContext;
    int [] mode;

    class ViewHolder {
        ImageView img1;
    }

    public Adapter_custom_program(Context c, int[] items) {
        mContext = c;
        mode = items;
    }

    @Override
    public int getCount() {
        // The row count equals the array length, so an empty array gives an empty list.
        return mode.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position as the item; getItemId gives 0 for every row.
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _View = LayoutInflater.from(mContext).inflate(R.layout.custom_programmode_list, null);

        ViewHolder vh = new ViewHolder();

        vh.img1 = (ImageView) _View.findViewById(R.id.img1);

        // mode[position] must be a valid drawable resource ID, or setImageResource cannot load it.
        vh.img1.setImageResource(mode[position]);

        return _View;
    }
}
