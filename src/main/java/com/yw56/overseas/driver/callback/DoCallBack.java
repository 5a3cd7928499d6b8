/*
 * Callback with one method that passes a text message to whoever implements it.
 */
package com.yw56.overseas.driver.callback;

public interface DoCallBack {
    public void sendMsg(String msg);
}
