/*
 * Holds the channel id for a CPS SDK; the setter returns the bean so calls can be chained.
 */
package com.norteria.sdkpubliclib.cps;

/**
 * Parameters the application hands to the CPS SDK at start.
 */
public class CPSBean {
    private String channelId;

    public CPSBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
