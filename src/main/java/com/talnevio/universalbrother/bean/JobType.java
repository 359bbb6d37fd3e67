/*
 * Immutable wrapper: the ids string is set once in the constructor and only read afterwards.
 */
package com.talnevio.universalbrother.bean;

/**
 * EventBus 事件：选中的服务类型 id，逗号分隔。
 */
public class JobType {
    private String jobType;

    public JobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobType() {
        return jobType;
    }
}
