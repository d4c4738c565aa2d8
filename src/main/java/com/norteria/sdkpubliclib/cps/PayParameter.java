/*
 * Describes one order for CPS payment events. from builds it from an OrderInfo's role, server and
 * product fields. The caller then adds the user and channel through the setters before passing it
 * to payTrainEvent or payResultEvent.
 */
package com.norteria.sdkpubliclib.cps;

import com.norteria.sdkpubliclib.db.OrderInfo;

/**
 * An order as the CPS SDK reports it (serialised as JSON).
 */
public class PayParameter {
    private String pay_type;
    private String user_id;
    private String app_role_id;
    private String app_role_name;
    private String server_id;
    private String product_id;
    private String product;
    private String jh_channel;

    /**
     * Copies the role id and name, server id, product id and product from the order. user_id and
     * jh_channel stay null until the caller sets them. A null orderInfo throws
     * NullPointerException.
     */
    public static PayParameter from(OrderInfo orderInfo) {
        PayParameter param = new PayParameter();
        param.app_role_id = orderInfo.getApp_role_id();
        param.app_role_name = orderInfo.getApp_role_name();
        param.server_id = orderInfo.getServer_id();
        param.product_id = orderInfo.getProduct_id();
        param.product = orderInfo.getProduct();
        return param;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_role_id() {
        return app_role_id;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public String getApp_role_name() {
        return app_role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getJh_channel() {
        return jh_channel;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }
}
