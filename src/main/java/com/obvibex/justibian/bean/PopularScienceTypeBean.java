/*
 * Pairs an article type id with its display name.
 */
package com.obvibex.justibian.bean;

public class PopularScienceTypeBean {

    public int spTypeId;
    public String spTypeName;
}
