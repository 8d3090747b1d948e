/*
 * Holds like and collection flags as ints, plus counts from a nested info object that are read
 * through getters rather than through fields.
 */
package com.obvibex.justibian.bean;

public class PopularScienceDetailBean {

    /**
     * 1 means liked; isLiked checks for exactly 1, and setLiked can only set the flag, with no way
     * in this class to clear it.
     */
    private int isClickAgree;

    public boolean isLiked(){
        return isClickAgree==1;
    }

    public void setLiked(){
        isClickAgree=1;
    }

    private int isCollection;

    public void setCollected(){
        isCollection=1;
    }

    public boolean isCollected(){
        return isCollection==1;
    }

    private SpInfoBean spInfo;





    public static class SpInfoBean {
        private int spCommentCount;
        private int spInfoId;
        private int spInfoUpcount;
        private int spTypeId;
        private int spInfoViewcount;


    }

    /**
     * The three count getters read through spInfo, so each throws NullPointerException if spInfo
     * was never set.
     */
    public int getViewCount(){
        return spInfo.spInfoViewcount;
    }

    public int getCommentCount(){
        return spInfo.spCommentCount;
    }

    public int getLikeCount(){
        return spInfo.spInfoUpcount;
    }
}
