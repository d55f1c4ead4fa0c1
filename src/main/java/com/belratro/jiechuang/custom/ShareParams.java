package com.belratro.jiechuang.custom;

/**
 * Plain holder. scene starts at zero, and the other fields stay null until assigned.
 */
public class ShareParams {

    public String title;
    public String description;
    public String imgUrl;
    public String path;
    public int scene = 0x00000000;
}
