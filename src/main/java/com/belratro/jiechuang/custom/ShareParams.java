package com.belratro.jiechuang.custom;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Plain holder. scene starts as a chat share (WXSceneSession), and the other fields stay null
 * until assigned.
 */
public class ShareParams {

    public String title;
    public String description;
    public String imgUrl;
    public String path;
    public int scene = SendMessageToWX.Req.WXSceneSession;
}
