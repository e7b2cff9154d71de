/*
 * Immutable like the order bean: each constructor argument goes into a public final field, and
 * formOf makes the uploadRole form from the fields, keyed by their snake_case names. Every value
 * is a string except type, which Gson writes as the enum constant's name.
 */
package com.torsatro.qcfx.common.model;

/**
 * A role report from the game, signed by the host. The field names are the keys the report goes
 * to the server under.
 */
public class RoleInfoBean {

    /**
     * Sent as the constant's name, for example "CREATE_ROLE", so renaming a constant changes the
     * value the server receives.
     */
    public enum UploadType {
        JOIN_SERVER, CREATE_ROLE, UPGRADE, EXIT
    }

    public final String appid;
    public final String server_id;
    public final String server_name;
    public final String role_id;
    public final String role_name;
    public final String level;
    public final String balance;
    public final String vip;
    public final String party_name;
    public final String turn_level;
    public final String power;
    public final String profession;
    public final String is_unlock;
    public final String time;
    public final UploadType type;
    public final String sign;

    /**
     * The arguments fill the fields by position, not by name, so their order must match the
     * fields.
     */
    public RoleInfoBean(String appid, String serverId, String serverName, String roleId, String roleName,
                        String level, String balance, String vip, String partyName, String turnLevel,
                        String power, String profession, String isUnlock, String time, UploadType type, String sign) {
        this.appid = appid;
        this.server_id = serverId;
        this.server_name = serverName;
        this.role_id = roleId;
        this.role_name = roleName;
        this.level = level;
        this.balance = balance;
        this.vip = vip;
        this.party_name = partyName;
        this.turn_level = turnLevel;
        this.power = power;
        this.profession = profession;
        this.is_unlock = isUnlock;
        this.time = time;
        this.type = type;
        this.sign = sign;
    }
}
