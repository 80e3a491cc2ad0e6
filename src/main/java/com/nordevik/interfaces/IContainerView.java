/*
 * Contract for a screen hosted by ContainerActivity. It mirrors the activity callbacks for keys,
 * back, activity results, destroy, resume and permission results, and adds getIdentifier, which
 * maps a resource name and type to an int.
 */
package com.nordevik.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * ContainerActivity 中显示的界面，由 ContainerActivity 转交生命周期和按键事件
 */
public interface IContainerView {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onBackPressed();

    void onResult(int requestCode, int resultCode, Intent data);

    void onDestory();

    void onResume();

    int getIdentifier(String name, String type);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
