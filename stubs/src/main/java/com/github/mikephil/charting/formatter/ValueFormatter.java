// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which no
// registry here serves: turns a slice value into the text drawn on the slice.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
