/*
 * Plain holder for one battery reading: eight fields with getters and setters and no checks or
 * conversions. Each value is exactly what the last setter stored, and fields never set stay 0, or
 * null for technology.
 */
package com.ralmetor.amazingbatterysaver.data;

/**
 * The last battery reading, shared by the screens through AppFlags.batteryInfo.
 */
public class BatteryInfo {
    private int health;
    /**
     * Stored as given and read together with scale; no percent is derived in this class.
     */
    private int level;
    private int plugged;
    private int scale;
    private int status;
    private String technology;
    /**
     * Kept in whatever unit the setter's caller passes; nothing here converts it.
     */
    private int temperature;
    private int voltage;

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPlugged() {
        return plugged;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
