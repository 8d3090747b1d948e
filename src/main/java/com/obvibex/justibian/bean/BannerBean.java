/*
 * Home page carousel data: a linked list of banners, each with an id, picture and link, and a
 * title read through getTargetWebPageTitle.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

/**
 * <p>Description: 主页轮播信息</p>
 */

public class BannerBean {

    public static class DataBean {

        public LinkedList<BannerListBean> bannerList;

        public static class BannerListBean {

            public int bannerId;
            private String bannerName;
            public String bannerPic;
            public String bannerUrl;

            public String getTargetWebPageTitle() {
                return bannerName;
            }
        }
    }
}
