/*
 * Resolves resources in the app's own package by name and type through Resources.getIdentifier. It
 * then reads a string or a color, or returns the raw id for ids and layouts.
 */
package com.nordevik.tools;

import android.content.Context;

/**
 * 按名称查找应用包中的资源
 */
public class HYGameRes {

    private static HYGameRes res;

    public static HYGameRes instance() {
        if (res == null) {
            res = new HYGameRes();
        }
        return res;
    }

    public String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches. getId and getLayoutId pass that 0 on,
        // while getString and getColor then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
