/*
 * Holds the SDK's shared runtime state as public fields in one lazily created instance. HYGameImp
 * writes the init config, the login session and the role values, and other classes read and write
 * the fields directly.
 */
package com.nordevik.utils;

import android.app.Activity;

/**
 * SDK运行时的设置：游戏页面、初始化配置、当前登录会话和角色信息
 */
public class HYGameSettings {

    private static HYGameSettings settings;

    public static HYGameSettings instance() {
        if (settings == null) {
            settings = new HYGameSettings();
        }
        return settings;
    }

    public Activity gameActivity;

    //初始化配置
    public int registerType = 0;           //0:账号注册和快速注册 1:仅手机注册 2:账号注册和手机注册
    public boolean isShowRzxx = false;      //账号列表中是否显示实名信息
    public boolean isSupportPnsLogin = false;
    public boolean userAgentFlag = false;   //是否显示用户协议
    public String userAgentUrl;
    public String privacyUrl;

    //当前登录会话
    public String userId;
    public String accessToken;
    public String username;
    /**
     * Text flag where "1" means bound; HYGameImp uses it to pick the floating button image.
     */
    public String isBindPhone;

    //游戏刷新用户中心时给出的角色信息
    public String packageId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
