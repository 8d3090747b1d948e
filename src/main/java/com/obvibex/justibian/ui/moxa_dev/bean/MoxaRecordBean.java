/*
 * One usage record per device connection, holding the device MAC, user mobile, connection,
 * disconnect and log times, temperature, vibration mode and mugwort presence. It is a plain holder
 * with getters and setters, built either empty or through the full constructor. Only recordId is
 * boxed, so it can be null before an id is given, while every other number defaults to 0.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

public class MoxaRecordBean {
    /**
     * Boxed Long, so it stays null until an id is assigned.
     */
    private Long recordId;
    private long connectionTime;
    private String deviceMac;
    private long disconnectTime;
    /**
     * Stored as an int rather than a boolean; no meaning is given to its values here.
     */
    private int existsMugwort;
    private long logTime;
    private int temperature;
    private String userMobile;
    private int vibrationMode;

    /**
     * connectionTime, disconnectTime and logTime are all long, so the compiler will not catch two
     * of them passed in swapped order.
     */
    public MoxaRecordBean(Long recordId, long connectionTime, String deviceMac, long disconnectTime, int existsMugwort, long logTime, int temperature, String userMobile, int vibrationMode) {
        this.recordId = recordId;
        this.connectionTime = connectionTime;
        this.deviceMac = deviceMac;
        this.disconnectTime = disconnectTime;
        this.existsMugwort = existsMugwort;
        this.logTime = logTime;
        this.temperature = temperature;
        this.userMobile = userMobile;
        this.vibrationMode = vibrationMode;
    }

    public MoxaRecordBean() {
    }

    public long getConnectionTime() {
        return connectionTime;
    }

    public void setConnectionTime(long connectionTime) {
        this.connectionTime = connectionTime;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public int getExistsMugwort() {
        return existsMugwort;
    }

    public void setExistsMugwort(int existsMugwort) {
        this.existsMugwort = existsMugwort;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public int getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(int vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    @Override
    public String toString() {
        // recordId is not printed. Each field goes on its own line ending in a tab and ";", and
        // userMobile comes last with no terminator.
        return
                "connectionTime:" + connectionTime + "\t;\n" +
                        "deviceMac::" + deviceMac + "\t;\n" +
                        "logTime:" + logTime + "\t;\n" +
                        "temperature:" + temperature + "\t;\n" +
                        "vibrationMode:" + vibrationMode + "\t;\n" +
                        "disconnectTime:" + disconnectTime + "\t;\n" +
                        "existsMugwort:" + existsMugwort + "\t;\n" +
                        "userMobile:" + userMobile;
    }
}
