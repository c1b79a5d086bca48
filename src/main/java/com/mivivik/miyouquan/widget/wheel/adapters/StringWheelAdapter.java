/*
 * Wheel adapter for a consecutive integer range from minValue to maxValue inclusive. Each row is
 * labelled with its number plus a " CM" suffix, and the default range is 0 to 9.
 */
package com.mivivik.miyouquan.widget.wheel.adapters;

import android.content.Context;

public class StringWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * The default max value
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Default min value
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    // format
    private String format;

    public StringWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    // Constructor
    public StringWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    // Constructor
    public StringWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Take index 3 with minValue 0: it yields 3, shown as "3 CM", or as "03 CM" with a format
        // of "%02d". Indexes outside the row range return null.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) + " CM" : Integer.toString(value) + " CM";
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive, so the default 0..9 gives 10 rows. If maxValue is below
        // minValue, the count is zero or negative.
        return maxValue - minValue + 1;
    }
}
