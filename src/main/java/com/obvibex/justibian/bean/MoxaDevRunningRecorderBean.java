/*
 * Write-only holder for one device's usage statistics. Callers fill it through setters and read it
 * back only as JSON, because toString serializes every field with Gson, the nested heat-therapy
 * records included.
 */
package com.obvibex.justibian.bean;

import com.google.gson.Gson;

import java.util.LinkedList;

/**
 * 设备自身统计数据，toString是上传的JSON
 */
public class MoxaDevRunningRecorderBean {
    private String deviceMac;
    private String deviceSerial;
    private String useMobile;
    private String vibrationFrequency;
    private String mugwortNumber;
    /**
     * Each entry pairs a temperature with a duration; Gson writes the list as a JSON array in
     * insertion order.
     */
    private LinkedList<HyperthermiaRecordBean> hyperthermiaRecord;

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setUseMobile(String useMobile) {
        this.useMobile = useMobile;
    }

    public void setVibrationFrequency(String vibrationFrequency) {
        this.vibrationFrequency = vibrationFrequency;
    }

    public void setMugwortNumber(String mugwortNumber) {
        this.mugwortNumber = mugwortNumber;
    }

    public void setHyperthermiaRecord(LinkedList<HyperthermiaRecordBean> hyperthermiaRecord) {
        this.hyperthermiaRecord = hyperthermiaRecord;
    }

    @Override
    public String toString() {
        // A new Gson with default settings is built on each call, so fields that are still null
        // are left out of the JSON.
        return new Gson().toJson(this);
    }

    public static class HyperthermiaRecordBean {
        private String temperature;
        private String duration;

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
