package com.ralmetor.amazingbatterysaver.data;

/**
 * Battery details entered on the settings screen, stored as JSON under "battery_details": hours
 * of use at full charge and the capacity in mAh, each a whole number held as a String.
 */
public class BatteryDetails {
    /**
     * Gson stores the values under these field names, so renaming a field drops its saved value on
     * the next load.
     */
    private String standbyTime;
    private String phoneCallTime;
    private String networkTime;
    private String musicTime;
    private String videoTime;
    private String capacity;

    /**
     * Capacity comes first here, though it is the last field.
     */
    public BatteryDetails(String capacity, String standbyTime, String phoneCallTime,
            String networkTime, String musicTime, String videoTime) {
        this.capacity = capacity;
        this.standbyTime = standbyTime;
        this.phoneCallTime = phoneCallTime;
        this.networkTime = networkTime;
        this.musicTime = musicTime;
        this.videoTime = videoTime;
    }

    public String getStandbyTime() {
        return standbyTime;
    }

    public String getPhoneCallTime() {
        return phoneCallTime;
    }

    public String getNetworkTime() {
        return networkTime;
    }

    public String getMusicTime() {
        return musicTime;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getCapacity() {
        return capacity;
    }
}
