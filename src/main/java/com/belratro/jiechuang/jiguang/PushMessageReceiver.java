/*
 * Receives push broadcasts and turns two actions into EventBus posts. A custom message is
 * forwarded as a JPushMsgEvent carrying its text. A notification tap has its JSON extras parsed
 * and is forwarded as a page-open event, but only when a path is present. Every other action is
 * ignored.
 */
package com.belratro.jiechuang.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belratro.jiechuang.custom.MessageExtras;
import com.belratro.jiechuang.event.NotificationMessageClickOpenPageEvent;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收器：收到自定义消息转发给页面，点击通知则打开附加字段中的页面。
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // The message extra may be absent, in which case the event carries null.
            EventBus.getDefault().post(new JPushMsgEvent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // The null check below covers extras that parse to nothing.
            MessageExtras extras = GsonUtils.fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), MessageExtras.class);
            // A path made only of whitespace counts as absent, so no event is posted.
            if (extras != null && !StringUtils.isTrimEmpty(extras.getPath())) {
                EventBus.getDefault().post(new NotificationMessageClickOpenPageEvent(extras.getPath()));
            }
        }
    }
}
