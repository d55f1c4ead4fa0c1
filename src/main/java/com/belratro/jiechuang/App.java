/*
 * Application entry point. In onCreate it stores itself as a static instance, initialises the
 * utility and storage helpers, registers a saved tenant URL as the LocalUrl domain, starts JPush,
 * and creates a device id if none is stored. It also holds the current printer connection for
 * other screens to share.
 */
package com.belratro.jiechuang;

import android.app.Application;

import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import net.posprinter.IDeviceConnection;

/**
 * 应用入口：初始化存储、工具库、请求层与推送，并保存当前蓝牙打印机连接
 */
public class App extends Application {
    private static App instance;
    /**
     * 已连接的蓝牙打印机 mac
     */
    public String bleConnectMac = "";
    public boolean isBleConnect;
    public IDeviceConnection curConnect;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance already works during the init calls below; before onCreate it
        // returns null.
        instance = this;
        Utils.init(this);
        SystemScopeUtil.init(this);
        // The helpers must be initialised before getLocalUrl and getDeviceId read from them below.
        MmkvLoginScopeUtil.init(this);
        // 已保存的租户地址注册为 LocalUrl 域名
        if (!StringUtils.isTrimEmpty(SystemScopeUtil.getLocalUrl())) {
            RetrofitUrlManager.getInstance().putDomain("LocalUrl", SystemScopeUtil.getLocalUrl());
        }
        JPushInterface.init(this);
        // A random UUID is stored only when the saved id is blank, so an existing id is never
        // replaced.
        if (StringUtils.isTrimEmpty(SystemScopeUtil.getDeviceId())) {
            SystemScopeUtil.setDeviceId(UUID.randomUUID().toString());
        }
    }

    public IDeviceConnection getCurConnect() {
        return curConnect;
    }

    public void setCurConnect(IDeviceConnection curConnect) {
        this.curConnect = curConnect;
    }
}
