package com.galbevia.game.bean;

/**
 * 角色信息
 */
public class GALBEVIARoleInfo {
	public String serverId;// 区服ID
	public String serverName;// 区服名称
	public String roleId;// 角色ID
	public String roleName;// 角色名称
	public int roleLevel;// 角色等级
	public String roleType;// 角色类型
	public String partyName;// 门派名称
	public String vipLevel;// VIP等级
	public String balance;// 金币余额
	public long roleCTime;// 角色创建时间(时间戳)
	public long rolechangeTime;// 角色等级变化时间(时间戳)
}
