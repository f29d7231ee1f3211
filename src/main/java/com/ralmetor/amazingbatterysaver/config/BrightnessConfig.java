package com.ralmetor.amazingbatterysaver.config;

/**
 * Settings of the customised saving mode, stored as JSON under "adMode_data": brightness in
 * percent, the screen timeout as an index 0..5, option A turns Wi-Fi off, option B Bluetooth.
 */
public class BrightnessConfig {
    /**
     * Gson builds the object through the default constructor, so stored JSON without brightness
     * keeps 25. The value is a percent, scaled to 0..255 only when applied.
     */
    private int brightness = 25;
    /**
     * Used as an index into the timeout table in AppFlags, so it must stay within 0..5.
     */
    private int standbyIndex;
    private boolean modeOptionA;
    private boolean modeOptionB;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbyIndex() {
        return standbyIndex;
    }

    public void setStandbyIndex(int standbyIndex) {
        this.standbyIndex = standbyIndex;
    }

    public boolean isModeOptionA() {
        return modeOptionA;
    }

    public void setModeOptionA(boolean modeOptionA) {
        this.modeOptionA = modeOptionA;
    }

    public boolean isModeOptionB() {
        return modeOptionB;
    }

    public void setModeOptionB(boolean modeOptionB) {
        this.modeOptionB = modeOptionB;
    }
}
