/*
 * Holds search results under data, each with a title, content and symptom id that are read only
 * through getters.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

public class SearchResultBean {


    public DataBean data;

    public static class DataBean {



        public LinkedList<SearchListBean> searchList;

        public static class SearchListBean {


            private String content;
            private int symptomId;
            private String title;

            public String getSearchResultTitle(){
                return title;
            }

            public String getSearchResultContent(){
                return content;
            }

            /**
             * symptomId is a plain int, so a result left unassigned reports 0.
             */
            public int getSymptomId() {
                return symptomId;
            }
        }
    }
}
