/*
 * Groups the fixed kinds passed with CPS login, register and pay events.
 */
package com.norteria.sdkpubliclib.cps;

/**
 * Kinds used in CPS events.
 */
public class CPSType {

    public enum LoginState {
        Success
    }

    public enum RegisterType {
        mobile
    }

    public enum PayType {
        wechat,
        alipay,
        other;

        // pay_type text of the page
        public static PayType get(String type) {
            // A switch on a null String throws NullPointerException, so null is answered before
            // the switch.
            if (type == null) {
                return other;
            }
            switch (type) {
                case "wxpay":
                case "weixin":
                case "wechat":
                    return wechat;
                case "alipay":
                    return alipay;
                default:
                    return other;
            }
        }
    }
}
