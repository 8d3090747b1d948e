/*
 * Holds one page of article summaries: pageSize and totalPage describe the paging, and spInfoList
 * holds entries with title, picture, type and view count.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

public class PopularScienceBean {


    public int pageSize;

    public int totalPage;

    public LinkedList<SpInfoListBean> spInfoList;

    public static class SpInfoListBean {

        public int spInfoId;
        public String spInfoTitle;
        public String spInfoTitlepic;
        public int spTypeId;
        public String spTypeName;
        public int spInfoViewcount;
        public String spInfoUpdatetime;
    }

}
