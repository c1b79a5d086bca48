package com.mivivik.miyouquan.widget.wheel;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed.
 */
public interface OnWheelChangedListener
{
    /**
     * Receives the previous and new positions of the given wheel.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
