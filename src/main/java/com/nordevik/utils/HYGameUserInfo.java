/*
 * One saved account with its password, last login time and identity flag, where only "1" counts as
 * verified.
 */
package com.nordevik.utils;

/**
 * 本地保存的账号，按最近登录时间排序（最近的在前）
 */
public class HYGameUserInfo implements Comparable<HYGameUserInfo> {

    public String username;
    private String password;
    private long logintime;
    private String isIdentity;

    public HYGameUserInfo(String username, String password, long logintime, String isIdentity) {
        this.username = username;
        this.password = password;
        this.logintime = logintime;
        this.isIdentity = isIdentity;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getLogintime() {
        return logintime;
    }

    public boolean isSMRZSuccess() {
        return "1".equals(isIdentity);
    }

    @Override
    public int compareTo(HYGameUserInfo other) {
        // Arguments are swapped for descending order: this at 200 and other at 100 gives
        // Long.compare(100, 200) = -1, so the newer login sorts first.
        return Long.compare(other.logintime, logintime);
    }
}
