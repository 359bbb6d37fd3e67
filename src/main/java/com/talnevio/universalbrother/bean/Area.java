/*
 * Wraps one areaParams string, given at construction and replaceable through the setter.
 */
package com.talnevio.universalbrother.bean;

/**
 * 区域
 */
public class Area {
private String areaParams;

    public Area(String areaParams) {
        this.areaParams = areaParams;
    }

	public String getAreaParams() {
		return areaParams;
	}

	public void setAreaParams(String areaParams) {
		this.areaParams = areaParams;
	}

	@Override
    public String toString() {
        // String concatenation prints a null areaParams as areaParams='null'.
        return "Area{" +
                "areaParams='" + areaParams + '\'' +
                '}';
    }
}
