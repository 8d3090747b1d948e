/*
 * One page of health test topics; each entry exposes its title, id and cover picture through
 * getters, while pageIndex and totalPage stay private without getters.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

/**
 * <p>Description: 个人体征-》健康检测 实体</p>
 */

public class DetectionHealthBean {

    public int pageSize;
    private int pageIndex;
    private int totalPage;
    public LinkedList<TestSubListBean> testSubList;

    public static class TestSubListBean {

        private String testSubTitle;
        private int testSubId;

        private String testSubTitlepic;

        public String getCoverImgUrl() {
            return testSubTitlepic;
        }

        public String getTestPageTitle() {
            return testSubTitle;
        }

        public int getTestPageId() {
            return testSubId;
        }
    }
}
