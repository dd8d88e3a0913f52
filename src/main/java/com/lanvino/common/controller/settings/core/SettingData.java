/*
 * Wraps a stored setting record, converting between typed fields (setting, owner type, origin,
 * value) and the string and id fields of SettingDataRecord. serialize() fills the record from the
 * typed fields and can then drop them. deserialize() rebuilds the typed fields, records each
 * mismatch as a conflict, and clears the raw fields only when asked to and conflict-free. Callers
 * then inspect conflicts and resolve them by choosing a pending storage action. Both conversions
 * and setValue are synchronized on the instance.
 */
package com.lanvino.common.controller.settings.core;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.SettingDataRecord;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Log;

import java.util.EnumSet;

/**
 * Holds metadata about setting and knows how to read and write it from and to record serialization.
 */
public class SettingData extends SettingDataRecord {
    /**
     * Conflict kinds collected by deserialize; one record can carry several at once, e.g.
     * TypeConflict together with InvalidData.
     */
    public enum ESettingDataConflict {
        InvalidSetting,
        InvalidType,
        TypeConflict,
        OwnerTypeConflict,
        InvalidData;
    }

    /**
     * Tells the storage side what to do with the record after resolution; stays None until a
     * resolve method or resolveUpgrade sets it.
     */
    public enum ESettingDataPendingStorageAction {
        None,
        Write,
        Delete;
    }

    private ESetting mSetting;
    private ESettingDataOrigin mOrigin;
    private AbstractSettingValue mValue;
    private ESettingOwner mOwnerType;
    /**
     * Created lazily by getConflicts, so null means no conflict was ever added; hasConflicts and
     * hasConflict treat null as empty.
     */
    private EnumSet<ESettingDataConflict> mConflicts;
    private ESettingDataPendingStorageAction mPendingStorageAction = ESettingDataPendingStorageAction.None;

    public EnumSet<ESettingDataConflict> getConflicts() {
        if (mConflicts == null)
            mConflicts = EnumSet.noneOf(ESettingDataConflict.class);
        return mConflicts;
    }

    public SettingData() {
    }

    public SettingData(ESetting setting,
                       String ownerId,
                       AbstractSettingValue value,
                       ESettingDataOrigin origin) {
        super();
        setId(0L);
        mSetting = setting;
        setOwner(ownerId);
        mValue = value;
        mOrigin = origin;
    }

    /**
     * Returns without writing any record field if the setting, value, origin or owner is null,
     * logging which one. With forceWithRefs the typed references are dropped after writing, so
     * getSetting and getValue return null until deserialize runs again.
     */
    public synchronized void serialize(boolean forceWithRefs) {
        if (mSetting == null) {
            Log.e("serialize - setting is null");
            return;
        }

        if (mValue == null) {
            Log.e("serialize - setting value is null");
            return;
        }

        if (mOrigin == null) {
            Log.e("serialize - origin is null");
            return;
        }

        if (getOwner() == null) {
            Log.e("serialize - owner is null");
            return;
        }

        setSettingStr(mSetting.name());
        // The owner type string comes from the setting's declared owner, not from mOwnerType.
        setOwnerTypeStr(mSetting.getOwner().name());

        setData(mValue.serialize());
        setDataTypeId(mSetting.getType().getTypeId());
        setOriginStr(mOrigin.name());

        if (forceWithRefs) {
            mSetting = null;
            mValue = null;
            mOwnerType = null;
            mOrigin = null;
        }

    }

    public synchronized void deserialize(boolean restFreeForm) {
        // Null data or type id is also the state after a conflict-free deserialize that cleared
        // the raw fields, so a second call returns here; non-null mSetting and mValue tell that
        // case apart from truly missing data.
        if (getData() == null || getDataTypeId() == null) {
            
            if (mSetting != null && mValue != null) {
                Log.i("deserialize - setting has already been deserialized on another thread: " + mSetting);
            } else {
                Log.e("deserialize - setting serialized data and/or type are null: " + mSetting);
            }
            
            return;
        }

        // An unknown name gives null and InvalidSetting, but the method goes on so the owner, type
        // and data are still checked.
        mSetting = ESetting.getValue(getSettingStr());
        if (mSetting == null) {
            getConflicts().add(ESettingDataConflict.InvalidSetting);
        }

        // Enum valueOf throws IllegalArgumentException for an unknown name; a null string leaves
        // the owner null, which conflicts with the declared owner of any known setting.
        mOwnerType = getOwnerTypeStr() == null ? null : ESettingOwner.valueOf(getOwnerTypeStr());
        if (mSetting != null && mSetting.getOwner() != mOwnerType) {
            getConflicts().add(ESettingDataConflict.OwnerTypeConflict);
        }

        if (TextUtils.isEmpty(getOriginStr())) {
            mOrigin = null;
            Log.w("deserialize - origin string is null or empty");
        } else {
            // An unknown origin name throws here, while a null or empty origin is only logged.
            mOrigin = ESettingDataOrigin.valueOf(getOriginStr());
        }

        SettingType type = SettingType.getType(getDataTypeId());
        // An unknown type id is the only conflict that returns before a value is built, leaving
        // mValue unchanged.
        if (type == null) {
            getConflicts().add(ESettingDataConflict.InvalidType);
            return;
        }
        // A mismatch is recorded, but the data is still parsed with the stored type, so mValue may
        // not have the setting's declared type.
        if (mSetting != null && !mSetting.getType().equals(type)) {
            getConflicts().add(ESettingDataConflict.TypeConflict);
        }

        // try deserialization in any case (otherwise it may be hard to debug weird serialized data)
        AbstractSettingValue v = type.getInstance();
        try {
            // A parse failure adds InvalidData and forces restFreeForm to false, yet the new
            // instance is still stored in mValue.
            v.deserialize(getData());
        } catch (final Exception e) {
            Log.e("deserialize - could not deserialize setting: " + getSettingStr() + "\n" + e);
            getConflicts().add(ESettingDataConflict.InvalidData);
            restFreeForm = false;
        }
        mValue = v;

        // it's important NOT to clear out free form fields, otherwise we might not be able to properly
        // recognize this same record conflicts on other app versions and handle them gracefully,
        // e.g. treat valid setting with invalid type as something to be of course ignored in runtime,
        // but to keep forever and never delete (if on purpose by virtue of some conflict),
        // hoping next app upgrade will fix such conflict
        if (restFreeForm && (mConflicts == null || mConflicts.isEmpty())) {
            // Example: a valid record read with restFreeForm true and no conflicts ends with all
            // five raw fields null, so serialize() must run again before they hold data.
            setSettingStr(null);
            setOwnerTypeStr(null);
            setData(null);
            setDataTypeId(null);
            setOriginStr(null);
        }

    }

    public boolean hasConflicts() {
        return mConflicts != null && !mConflicts.isEmpty();
    }

    public boolean hasConflict(ESettingDataConflict lCheck) {
        return mConflicts != null && mConflicts.contains(lCheck);
    }

    /**
     * Removes only the given conflict but always overwrites the pending action, so the last
     * resolve call decides the action.
     */
    public void resolveConflict(ESettingDataConflict lResolve, ESettingDataPendingStorageAction aAction) {
        if (mConflicts != null) {
            mConflicts.remove(lResolve);
        }
        mPendingStorageAction = aAction;
    }

    public void resolveAllConflicts(ESettingDataPendingStorageAction aAction) {
        if (mConflicts != null) {
            mConflicts.clear();
        }
        mPendingStorageAction = aAction;
    }

    public void resolveUpgrade() {
        // Marks the record for rewrite without touching its conflicts.
        mPendingStorageAction = ESettingDataPendingStorageAction.Write;
    }

    public ESettingDataPendingStorageAction getPendingStorageAction() {
        return mPendingStorageAction;
    }


    public ESetting getSetting() {
        return mSetting;
    }

    public ESettingOwner getOwnerType() {
        return mOwnerType;
    }

    public ESettingDataOrigin getOrigin() {
        return mOrigin;
    }

    public void setOrigin(final ESettingDataOrigin eValue) {
        mOrigin = eValue;
    }

    public AbstractSettingValue getValue() {
        return mValue;
    }

    public synchronized void setValue(final AbstractSettingValue value) {
        // Requires mSetting to be non-null; a value whose type differs from the setting's declared
        // type is rejected with a RuntimeException.
        if (!value.getType().equals(mSetting.getType())) {
            Log.e("setValue - invalid setting value type");
            throw new RuntimeException("setValue - invalid setting value type");
        }

        mValue = value;
    }

    @Override
    public String toString() {
        // Shows both the typed setting and the raw fields, so after a clearing deserialize the raw
        // parts print as null.
        return "SettingData: setting=" + mSetting + " settingStr=" + getSettingStr()
                + " dataType=" + getDataTypeId() + " data=" + getData();
    }
}
