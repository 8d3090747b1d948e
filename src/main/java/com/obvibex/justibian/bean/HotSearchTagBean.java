/*
 * Wraps a list of hot search entries under data; only searchTopKeyword is public, and the other
 * fields have no accessors in this class.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

public class HotSearchTagBean {

    public DataBean data;

    public static class DataBean {


        public LinkedList<SearchTopListBean> searchTopList;

        public static class SearchTopListBean {

            private int searchTopId;
            private int searchTopIndex;
            public String searchTopKeyword;
            private int searchTopOperid;
            private String searchTopPinyin;
        }
    }
}
