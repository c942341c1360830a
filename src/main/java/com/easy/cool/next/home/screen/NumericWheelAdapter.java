package com.easy.cool.next.home.screen;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements IndexedSource<Object> {

    /**
     * The default max value
     */
    private static final int DEFAULT_MAX_VALUE = 9;

    /**
     * The default min value
     */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        // Defaults to the range 0 to 9, which is ten items.
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object get(int index) {
        // An out-of-range index returns 0, not minValue. For example, with a range of 5–9, index 7
        // returns 0.
        if (index >= 0 && index < size()) {
            return minValue + index;
        }
        return Integer.valueOf(0);
    }

    @Override
    public int size() {
        // Both ends are included. For example, a range of 1–12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        // o must be a non-null Integer, or the cast throws. The result is not checked against the
        // item count.
        return ((int) o) - minValue;
    }
}
