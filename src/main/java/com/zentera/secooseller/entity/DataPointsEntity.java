/*
 * Collects the fields of one page-click tracking record, which DataPointsHelper.postRequest sends
 * as form body parameters. Setters return this so a record can be built in one chained expression,
 * and getters read the values back for the request.
 */
package com.zentera.secooseller.entity;

public class DataPointsEntity {

    private String applicationType;
    private String block;
    private String clickType;
    private String devicesType;
    private String page;
    private String position;
    private String userCode;
    private String pageVersion;

    /**
     * Every field starts non-null: applicationType is "0", devicesType is "1" and the rest are
     * empty strings, so a record sent without further setters still carries all eight keys.
     */
    public DataPointsEntity() {
        this.applicationType = "0";
        this.block = "";
        this.clickType = "";
        this.devicesType = "1";
        this.page = "";
        this.position = "";
        this.userCode = "";
        this.pageVersion = "";
    }

    /**
     * Each fluent setter stores the given value as is, including null, and returns this for
     * chaining.
     */
    public DataPointsEntity setPageVersion(String pageVersion) {
        this.pageVersion = pageVersion;
        return this;
    }

    public DataPointsEntity setApplicationType(String applicationType) {
        this.applicationType = applicationType;
        return this;
    }

    public DataPointsEntity setBlock(String block) {
        this.block = block;
        return this;
    }

    public DataPointsEntity setClickType(String clickType) {
        this.clickType = clickType;
        return this;
    }

    public DataPointsEntity setDevicesType(String devicesType) {
        this.devicesType = devicesType;
        return this;
    }

    public DataPointsEntity setPage(String page) {
        this.page = page;
        return this;
    }

    public DataPointsEntity setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * DataPointsHelper.postRequest does not read this value; it sends the app id from
     * LoginInitModel as userCode instead.
     */
    public DataPointsEntity setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public String getBlock() {
        return block;
    }

    public String getClickType() {
        return clickType;
    }

    public String getDevicesType() {
        return devicesType;
    }

    public String getPage() {
        return page;
    }

    public String getPosition() {
        return position;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    /**
     * pageVersion is left out of this string even though it is part of the sent record.
     */
    @Override
    public String toString() {
        return "DataPointsEntity{" +
                "applicationType='" + applicationType + '\'' +
                ", block='" + block + '\'' +
                ", clickType='" + clickType + '\'' +
                ", devicesType='" + devicesType + '\'' +
                ", page='" + page + '\'' +
                ", position='" + position + '\'' +
                ", userCode='" + userCode + '\'' +
                '}';
    }
}
