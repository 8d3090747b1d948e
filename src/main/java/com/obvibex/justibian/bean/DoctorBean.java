/*
 * Two public strings: a doctor's name and thumbnail image URL.
 */
package com.obvibex.justibian.bean;

/**
 * <p>Description: 医生实体类</p>
 */

public class DoctorBean {

    public String doctorThumbImgUrl;
    public String doctorName;
}
