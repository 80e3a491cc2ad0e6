/*
 * Callback through which HYGameWebApi delivers each response on the main thread.
 */
package com.nordevik.interfaces;

/**
 * 网络请求结果：服务器返回的文本，服务器无法访问时为 null
 */
public interface HYGameWebResult {

    void result(String content);
}
