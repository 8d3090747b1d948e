/*
 * Holds the signed-in member's profile, token and ids; the birthday is private and is read only
 * through getBirthday.
 */
package com.obvibex.justibian.bean;

public class UserInfBean {


    public String memberNickname;
    public String memberHeadpic;
    public String memberMobile;
    public String token;

    /**
     * 是否成为专家
     */
    public int memberExpertId;
    public int memberType;

    /**
     * 会员id
     */
    public int memberId;

    private String  archiveBirthday;

    public String getBirthday(){

        return  archiveBirthday;

    }
}
