package com.lanvino.common.controller.settings.core.storage;

/**
 * One row of the settings table: a setting's value for one owner, in its stored text form.
 */
public class SettingDataRecord {
    private Long mId;
    private String mOwner;
    private String mSettingStr;
    private String mOwnerTypeStr;
    private String mData;
    private String mDataTypeId;
    private String mOriginStr;

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    /** The user the value belongs to; "" for the application's own settings. */
    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getSettingStr() {
        return mSettingStr;
    }

    public void setSettingStr(String settingStr) {
        mSettingStr = settingStr;
    }

    public String getOwnerTypeStr() {
        return mOwnerTypeStr;
    }

    public void setOwnerTypeStr(String ownerTypeStr) {
        mOwnerTypeStr = ownerTypeStr;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getDataTypeId() {
        return mDataTypeId;
    }

    public void setDataTypeId(String dataTypeId) {
        mDataTypeId = dataTypeId;
    }

    public String getOriginStr() {
        return mOriginStr;
    }

    public void setOriginStr(String originStr) {
        mOriginStr = originStr;
    }
}
