package com.bravano.vvportal.entity;

/** One item of a panel: a series, a book or a journal issue. Type 14 is a series. */
public class PanelItem {
    public int id;
    public String name;
    public int type;
}
