// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which no
// registry here serves: the app only switches it off, and the stand-in chart draws no
// description text.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
