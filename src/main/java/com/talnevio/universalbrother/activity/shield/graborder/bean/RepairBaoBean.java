/*
 * Pairs a section title with its inspection results. getBeanList returns the same public list
 * field, which holds the caller's list by reference rather than a copy.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * 巡检报告分组：标题（基础包/附加包）和该组的巡检结果。
 */
public class RepairBaoBean {

    private String title;
    public List<ReportMyBean.DataBean.PackageBean> list;

    public RepairBaoBean(String title, List<ReportMyBean.DataBean.PackageBean> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public List<ReportMyBean.DataBean.PackageBean> getBeanList() {
        return list;
    }
}
