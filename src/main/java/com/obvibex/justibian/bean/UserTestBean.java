/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.obvibex.justibian.bean;

public class UserTestBean {
}
