/*
 * Wraps one health history entry with its title, content, id and a list of image URLs; archiveId
 * is private and has no getter.
 */
package com.obvibex.justibian.bean;

import java.util.List;

/**
 * <p>Description: 个人体征 - 》历史详情 实体</p>
 */

public class HealthHistoryDetailBean {

    public DataBean data;

    public static class DataBean {
        public HealthHistoryBean healthHistory;
        public static class HealthHistoryBean {


            public String healthHistoryTitle;

            public String healthHistoryContent;
            private int archiveId;
            public int healthHistoryId;
            public List<ImgListBean> imgList;

            public static class ImgListBean {
                public String imgUrl;

            }
        }
    }
}
