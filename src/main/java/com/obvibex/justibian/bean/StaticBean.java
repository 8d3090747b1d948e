/*
 * Holds one row's title, value, boolean status and int liftIcon.
 */
package com.obvibex.justibian.bean;

public class StaticBean {
    public String title;
    public String value;
    public boolean status;
    public int liftIcon;

}
