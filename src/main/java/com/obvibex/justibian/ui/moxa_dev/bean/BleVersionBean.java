/*
 * Mirrors a version-check reply: a status code plus the version number, path, usable flag and
 * description text.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

public class BleVersionBean {

    public int code;
    public DataBean data;

    public static class DataBean {

        public float version;
        public String path;
        public boolean usable;
        public String content;
    }
}
