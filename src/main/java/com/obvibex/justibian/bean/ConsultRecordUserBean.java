/*
 * Public fields holding a user's name, age and sex.
 */
package com.obvibex.justibian.bean;

/**
 * <p>Description: 生成问诊时的用户信息</p>
 */

public class ConsultRecordUserBean {

    public String consultUserName;
    public int consultUserAge;
    public String consultSex;
}
