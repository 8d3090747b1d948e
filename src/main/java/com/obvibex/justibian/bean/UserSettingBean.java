/*
 * Pairs a setting's title with an int icon for one settings row.
 */
package com.obvibex.justibian.bean;

public class UserSettingBean {

    public  String settingTitle;

    public   int settingIcon;

}
