/*
 * Completion callback with no arguments and no result value.
 */
package com.nordevik.interfaces;

public interface HYGameCb {

    void complete();
}
