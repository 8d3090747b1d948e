/*
 * Generic response envelope holding a numeric code, a message and a typed payload in data.
 */
package com.obvibex.justibian.base;

/**
 * 网络返回数据模型
 */
public class BaseResponseBean<T> {
    public int code;
    public String msg;
    public T data;
}
