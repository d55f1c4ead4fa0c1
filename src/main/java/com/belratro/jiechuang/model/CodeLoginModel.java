/*
 * Read-only holder for a login key and a list of tenant strings. It has no setters and no
 * constructor taking values, so both fields stay null unless something fills them by reflection,
 * as JSON mappers do.
 */
package com.belratro.jiechuang.model;

import java.util.List;

/**
 * 验证码登录返回：登录凭证与可选租户列表。
 */
public class CodeLoginModel {

    private String loginKey;
    private List<String> tenant;

    public String getLoginKey() {
        return loginKey;
    }

    public List<String> getTenant() {
        return tenant;
    }
}
