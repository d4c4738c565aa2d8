/*
 * A plain holder for an order's role id and name, server id, product id and product, with a getter
 * and setter for each. PayParameter.from copies all five fields into a payment event. Every field
 * starts null and no value is checked, so an unset field reaches the CPS report as null.
 */
package com.norteria.sdkpubliclib.db;

/**
 * An order placed by the page.
 */
public class OrderInfo {
    private String app_role_id;
    private String app_role_name;
    private String server_id;
    private String product_id;
    private String product;

    public String getApp_role_id() {
        return app_role_id;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public String getApp_role_name() {
        return app_role_name;
    }

    public void setApp_role_name(String app_role_name) {
        this.app_role_name = app_role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
