/*
 * Holds version info under data, exposing the content publicly and the download address through a
 * getter.
 */
package com.obvibex.justibian.bean;

public class VersionBean {


    public DataBean data;


    public static class DataBean {

        private int appVersionEnable;
        private String appVersionDownloadurl;
        public String appVersionContent;

        /**
         * Returns true when appVersionEnable is below 1: 0 gives true and 1 gives false.
         */
        public boolean isMastUpdate(){
            return appVersionEnable<1;

        }

        public String getDownLoadUrl(){
            return appVersionDownloadurl;
        }
    }

}
