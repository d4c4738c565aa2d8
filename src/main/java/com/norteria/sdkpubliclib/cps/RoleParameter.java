/*
 * Holds a role's id, name, level, server, server creation time and VIP level for role events.
 * Every value, including the level, is stored as text, and only setters are provided.
 */
package com.norteria.sdkpubliclib.cps;

public class RoleParameter {
    private String roleid;
    private String rolename;
    private String level;
    private String serverid;
    private String serverCreatedTime;
    private String vip_level;

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }
}
