/*
 * Holds the user id, name, channel and device id sent with a CPS register event. Name and imei can
 * only be written; id and channel can also be read back.
 */
package com.norteria.sdkpubliclib.cps;

public class UserParameter {
    private String userId;
    private String userName;
    private String jh_channel;
    private String imei;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJh_channel() {
        return jh_channel;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
