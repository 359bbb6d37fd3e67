/*
 * Generic id, name and payload holder; the shorter constructors leave the unassigned fields null.
 */
package com.talnevio.universalbrother.bean;

import java.io.Serializable;

/**
 * Serializing fails unless params is null or itself Serializable.
 */
public class BaseParams<T> implements Serializable{
    public String id;
    public String name;
    public T params;

    public BaseParams() {
    }

    public BaseParams(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * @param name   展示的名字
     * @param params 对应的数据
     */
    public BaseParams(String id, String name, T params) {
    	this.id=id;
        this.name = name;
        this.params = params;
    }
    
}
