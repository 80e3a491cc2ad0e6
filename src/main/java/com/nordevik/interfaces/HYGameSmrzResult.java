/*
 * Single callback that reports identity status as true or false.
 */
package com.nordevik.interfaces;

/**
 * 实名认证页面关闭后，用户的实名状态
 */
public interface HYGameSmrzResult {

    void result(boolean isIdentity);
}
