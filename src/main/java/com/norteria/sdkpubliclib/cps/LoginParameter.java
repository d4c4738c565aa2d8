/*
 * Holds the device id and channel that go with a CPS login event; the imei can be set but not read
 * back here.
 */
package com.norteria.sdkpubliclib.cps;

public class LoginParameter {
    private String imei;
    private String jh_channel;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getJh_channel() {
        return jh_channel;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }
}
