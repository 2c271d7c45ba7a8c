/*
 * Immutable order that SDK007Manager.pay hands to the channel proxy; the fields keep their
 * snake_case names and each has a plain getter.
 */
package com.galnolix.lib.channel.bean;

/**
 * A channel order; the amount is in fen.
 */
public class CchOrder {
    private final String cp_order_sn;
    private final String product_id;
    private final String props_name;
    private final String amount;
    private final String role_id;
    private final String role_level;
    private final String role_name;
    private final String server_id;
    private final String server_name;

    /**
     * All arguments are strings and positional, in the order SDK007Manager passes them: order id,
     * product id, product name, amount in whole fen such as "99", then role id, level, name,
     * server id and server name. The role and server values may be null when no role was reported.
     */
    public CchOrder(String cp_order_sn, String product_id, String props_name, String amount, String role_id,
                    String role_level, String role_name, String server_id, String server_name) {
        this.cp_order_sn = cp_order_sn;
        this.product_id = product_id;
        this.props_name = props_name;
        this.amount = amount;
        this.role_id = role_id;
        this.role_level = role_level;
        this.role_name = role_name;
        this.server_id = server_id;
        this.server_name = server_name;
    }

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }
}
