/*
 * Callback through which a subject hands each listener a BleDevice.
 */
package com.belratro.jiechuang.comm;

import com.clj.fastble.data.BleDevice;

public interface Observer {
    //这个方法用来接收主题改动后传来的数据
    public void disConnected(BleDevice bleDevice);
}
