/*
 * Holds a third-party user profile: open id, nickname, int sex code, language, location strings,
 * head image address and union id, all as public fields.
 */
package com.obvibex.justibian.bean;

public class WXUserInfoBean {

    public String openid;

    public String nickname;

    public int sex;

    public String language;


    public String city;


    public String province;


    public String country;


    public String headimgurl;

    public String unionid;

    /**
     * Builds a debug string of every field; the string values are quoted while sex is not, and a
     * null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "WXUserInfoBean{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", language='" + language + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
