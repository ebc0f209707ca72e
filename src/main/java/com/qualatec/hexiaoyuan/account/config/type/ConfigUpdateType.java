/*
 * Base of the config update types: each instance holds a ConfigStatus pairing its RequestType with
 * an update time. Subclasses supply the type and the request that refreshes it. fromStatus builds
 * a type from a status that already carries a time, while create builds one from a RequestType and
 * takes the time from preferences or zero. Both factories map the same five request types and
 * return null for any other.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.thrift.cloudcampus.ConfigStatus;
import com.qualatec.thrift.cloudcampus.RequestType;

public abstract class ConfigUpdateType {

    private ConfigStatus status;


    /**
     * With firstLogin true the time is 0; otherwise it is the long saved under the type's string
     * followed by the user id, defaulting to 0. getUpdateType is called here before the subclass
     * constructor body runs, so subclasses must return a constant from it.
     */
    public ConfigUpdateType(boolean firstLogin) {
        long updateTime = 0;
        if (!firstLogin) {
            long uid = AccountManager.getInstance().getUserId();
            updateTime = (long) PreferenceUtil.get(AppContext.getContext(), getUpdateType().toString() + uid, (long) 0);
        }
        setUpdateTime(updateTime);
    }

    public ConfigUpdateType(long updateTime) {
        setUpdateTime(updateTime);
    }

    /**
     * Replaces status with a new ConfigStatus rather than changing the old one, so a status
     * obtained earlier from getStatus keeps the previous time.
     */
    public void setUpdateTime(long updateTime) {
        status = new ConfigStatus(getUpdateType(), updateTime);
    }

    public ConfigStatus getStatus() {
        return status;
    }

    public static ConfigUpdateType fromStatus(ConfigStatus status) {
        ConfigUpdateType updateType = null;
        switch (status.getType()) {
            case UpdateAddressBook:
                updateType = new AddressBookConfigType(status.getUpdateTime());
                break;
            case UpdateClasInfo:
                updateType = new ClassInfoConfigType(status.getUpdateTime());
                break;
            case UpdateSplashScreen:
                updateType = new SplashConfigUpdater(status.getUpdateTime());
                break;
            case UpdateBehavior:
                updateType = new PerformanceConfigType(status.getUpdateTime());
                break;
            case UpdateScore:
                updateType = new ScoreConfigUpdater(status.getUpdateTime());
                break;
            default:
                break;
        }
        return updateType;
    }

    /**
     * firstLaunch is passed to each constructor as its firstLogin flag.
     */
    public static ConfigUpdateType create(RequestType requestType, boolean firstLaunch) {
        ConfigUpdateType updateType = null;
        switch (requestType) {
            case UpdateAddressBook:
                updateType = new AddressBookConfigType(firstLaunch);
                break;
            case UpdateClasInfo:
                updateType = new ClassInfoConfigType(firstLaunch);
                break;
            case UpdateSplashScreen:
                updateType = new SplashConfigUpdater(firstLaunch);
                break;
            case UpdateBehavior:
                updateType = new PerformanceConfigType(firstLaunch);
                break;
            case UpdateScore:
                updateType = new ScoreConfigUpdater(firstLaunch);
                break;
            default:
                break;
        }
        return updateType;
    }

    abstract public void requestUpdate(ConfigUpdateRequest listener);

    abstract protected RequestType getUpdateType();

    @Override
    public String toString() {
        return getStatus().toString();
    }
}
