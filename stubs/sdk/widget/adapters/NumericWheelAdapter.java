// Stands in for the wheel picker library's NumericWheelAdapter: the numbers min to max, each shown in an item layout.
package widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class NumericWheelAdapter {
    private final Context context;
    private final int minValue, maxValue;
    private final String format;
    private int itemResource, itemTextResource;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** The layout each item is inflated from. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** The TextView in that layout that shows the number. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public View getItem(int index) {
        View item = LayoutInflater.from(context).inflate(itemResource, null);
        ((TextView) item.findViewById(itemTextResource)).setText(String.format(format, minValue + index));
        return item;
    }
}
