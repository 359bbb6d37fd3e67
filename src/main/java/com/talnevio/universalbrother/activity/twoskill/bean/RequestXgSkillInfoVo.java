/*
 * Carries the parameters of a paged skill request: page number and size, an array of skill ids and
 * an array of image strings. It also holds encoding, origin and signature-type values and a
 * signature string.
 */
package com.talnevio.universalbrother.activity.twoskill.bean;

import com.talnevio.universalbrother.util.AppConfig;

public class RequestXgSkillInfoVo {
    /**
     * These three defaults are copied from AppConfig when an instance is created, and the setters
     * can override them per request.
     */
    private String encodingType = AppConfig.encodingTypeValue;//加密方式
    private String origin = AppConfig.originValue;//请求来源标志
    private String signType = AppConfig.signTypeValue;//签名类型
    /**
     * No default, so it stays null until setSignData is called.
     */
    private String signData;//签名
    /**
     * Boxed, so an unset page or size is null rather than 0.
     */
    private Integer currentPage;
    private Integer pageSize;
    /**
     * Both arrays are stored by reference, so later changes to the caller's array show up in this
     * request.
     */
    private long[] skillJson;
    private String[] skillImageJson;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public String getOrigin() {
        return origin;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignType() {
        return signType;
    }

    public String[] getSkillImageJson() {
        return skillImageJson;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSkillImageJson(String[] skillImageJson) {
        this.skillImageJson = skillImageJson;
    }

    public void setSkillJson(long[] skillJson) {
        this.skillJson = skillJson;
    }
}
