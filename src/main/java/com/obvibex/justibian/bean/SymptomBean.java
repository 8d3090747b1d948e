/*
 * Describes one body site with an id, a name and two picture addresses, exposed through
 * symptom-named getters.
 */
package com.obvibex.justibian.bean;

public class SymptomBean {

    public static class DataBean {
        private int atSiteId;
        private String atSiteName;
        private String atSiteDisablepic;
        private String atSiteAblepic;

        public int getSymptomId(){
            return atSiteId;
        }

        public String getSymptomName(){
            return atSiteName;
        }

        /**
         * getSymImgUrl returns the disabled picture and getSymImgSelectedUrl returns the enabled
         * one, so the selected state maps to the able picture.
         */
        public String getSymImgUrl(){
            return atSiteDisablepic;
        }

        public String getSymImgSelectedUrl(){
            return atSiteAblepic;
        }
    }
}
