package com.biz.base.model;

/** A tag shown on a legacy game list item. */
public class GameTag {
    public int id, type, count, status, sort;
    public long time;
    public String name, icon, text, color;
}
