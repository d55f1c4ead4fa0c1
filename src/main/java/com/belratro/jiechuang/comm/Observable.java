/*
 * Contract for a subject that keeps Observer registrations and pushes a BleDevice to them through
 * notifyObserver.
 */
package com.belratro.jiechuang.comm;

import com.clj.fastble.data.BleDevice;

public interface Observable {
    //添加Observer（观察者对象），表示注册了一个主题，只有注册后才能感知主题的动态
    public void addObserver(Observer o);
    //删除注册的主题对象
    public void deleteObserver(Observer o);
    //当主题状态发生改变的时候，执行通知所有的观察者方法。
    public void notifyObserver(BleDevice bleDevice);
}
