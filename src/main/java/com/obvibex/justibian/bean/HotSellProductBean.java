/*
 * Holds a list of hot-sale items, each exposing its picture address through getPicUrl and its path
 * through getTargetUrl.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

public class HotSellProductBean {


    public LinkedList<DataBean> data;

    public static class DataBean {
        private int hotSaleId;
        private String hotSalePath;
        private String hotSalePic;

        public String getPicUrl(){
            return hotSalePic;
        }

        public String getTargetUrl(){
            return hotSalePath;
        }
    }
}
