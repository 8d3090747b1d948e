/*
 * Wraps a list of search keywords under data; data itself is private and has no accessor in this
 * class.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

public class SearchKeyBean {

    private DataBean data;

    public static class DataBean {

        public LinkedList<KeywordListBean> keywordList;

        public static class KeywordListBean {

            public String keyword;
        }
    }
}
