package com.bravano.vvportal.entity;

import java.util.ArrayList;
import java.util.List;

/** One panel of a page, with its items. Type 15 is a journal. */
public class Panel {
    public int id;
    public String name;
    public int type;
    public int order;
    public int orgId;
    public List<PanelItem> items = new ArrayList<>();
}
