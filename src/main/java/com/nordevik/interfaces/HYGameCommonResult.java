/*
 * Two-way outcome callback in which each branch receives a single string.
 */
package com.nordevik.interfaces;

public interface HYGameCommonResult {

    void onSuccess(String info);

    void onFailed(String info);
}
