/*
 * Declares a JPush JCommonService subclass that adds no members.
 */
package com.belratro.jiechuang.jiguang;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {
}
