/*
 * Pairs a group label with the item list shown under it. The public list field holds the caller's
 * list by reference, not a copy, so edits through either side affect the same list.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * 维修项目分组：组名和该组的项目。
 */
public class MaintenanceProjectKindBean {

    private String name;
    public List<MaintenanceProjectBean.DataBean.Bean> list;

    public MaintenanceProjectKindBean(String name, List<MaintenanceProjectBean.DataBean.Bean> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }
}
