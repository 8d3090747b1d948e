/*
 * One page of the user's collected popular-science items, each pairing a collection id with the
 * item's info.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

/**
 * <p>Description: 收藏的科普实体</p>
 */

public class CollPopularScienceBean {

    public int pageSize;
    /**
     * pageIndex and totalPage have no getters, so only pageSize and the list can be read from
     * outside.
     */
    private int pageIndex;
    private int totalPage;
    public LinkedList<SpCollectionListBean> spCollectionList;

    public static class SpCollectionListBean {
        public int spCollectionId;
        public SpInfoBean spInfo;

        public static class SpInfoBean {

            private int spInfoId;
            private int spTypeId;
            private String spTypeName;
            private String spInfoTitle;
            private String spInfoTitlepic;
            private int spInfoViewcount;

            /**
             * The getters expose the view count, title, title picture, id and type name under
             * reader-facing names.
             */
            public int getReadCount() {
                return spInfoViewcount;
            }

            public String getTitle() {
                return spInfoTitle;
            }

            public String getThumbUrl() {
                return spInfoTitlepic;
            }

            public int getId() {
                return spInfoId;
            }

            public String getType() {
                return spTypeName;
            }
        }
    }
}
