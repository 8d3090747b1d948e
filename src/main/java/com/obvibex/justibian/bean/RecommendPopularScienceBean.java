/*
 * Wraps a recommended article whose private fields are read only through getters with shorter
 * names; for example, getThumbUrl returns spInfoTitlepic and getReadCount returns spInfoViewcount.
 */
package com.obvibex.justibian.bean;

public class RecommendPopularScienceBean {


    public static class DataBean {
        private int spInfoId;
        /**
         * spTypeId has no getter; only the type name is exposed, through getType.
         */
        private int spTypeId;
        private String spInfoTitlepic;
        private String spTypeName;
        private int spInfoViewcount;
        private String spInfoContent;
        private String spInfoTitle;

        public int getId() {
            return spInfoId;
        }

        public String getContent(){
            return spInfoContent;
        }

        public String getTitle(){
            return spInfoTitle;
        }

        public String getThumbUrl(){
            return spInfoTitlepic;
        }

        public int getReadCount(){
            return spInfoViewcount;
        }

        public String getType(){
            return spTypeName;
        }
    }
}
