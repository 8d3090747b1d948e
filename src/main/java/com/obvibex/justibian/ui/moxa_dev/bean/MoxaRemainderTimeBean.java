/*
 * Records one recharge of a device: a row id, device MAC, device serial, recharge duration and
 * recharge time, with every value except the id kept as a string. Getters and setters keep the
 * underscore field names, for example getRecharge_duration.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

public class MoxaRemainderTimeBean {
    /**
     * Boxed Long, so it stays null until an id is assigned.
     */
    private Long _id;
    private String device_mac;
    private String device_serial;
    /**
     * Both recharge values are stored as strings, and nothing here parses or checks their format.
     */
    private String recharge_duration;
    private String recharge_time;

    public MoxaRemainderTimeBean(Long _id, String device_mac, String device_serial, String recharge_duration, String recharge_time) {
        this._id = _id;
        this.device_mac = device_mac;
        this.device_serial = device_serial;
        this.recharge_duration = recharge_duration;
        this.recharge_time = recharge_time;
    }

    public MoxaRemainderTimeBean() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(String device_serial) {
        this.device_serial = device_serial;
    }

    public String getRecharge_duration() {
        return recharge_duration;
    }

    public void setRecharge_duration(String recharge_duration) {
        this.recharge_duration = recharge_duration;
    }

    public String getRecharge_time() {
        return recharge_time;
    }

    public void setRecharge_time(String recharge_time) {
        this.recharge_time = recharge_time;
    }
}
