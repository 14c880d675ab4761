// Stands in for the wheel picker library's change listener (widget.OnWheelChangedListener).
package widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
