/*
 * Holds one article's title, content and title picture under spInfo, all as public fields.
 */
package com.obvibex.justibian.bean;

public class PopularScienceWebBean {


    public SpInfoBean spInfo;


    public static class SpInfoBean {

        public String spInfoTitle;
        public String spInfoContent;
        public String spInfoTitlepic;
    }
}
