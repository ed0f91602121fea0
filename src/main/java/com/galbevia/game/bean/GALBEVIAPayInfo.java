package com.galbevia.game.bean;

/**
 * 支付信息
 */
public class GALBEVIAPayInfo {
	public String orderId;// 游戏订单号
	public int amount;// 交易总额（分）
	public String productId;// 游戏商品id
	public String productDesc;// 游戏商品描述
	public String productName;// 游戏商品名称
	public String serverId;// 服务器ID
	public String serverName;// 服务器名称
	public String currencyName;// 游戏内货币名称
	public int roleLevel;// 角色等级
	public String roleId;// 角色ID
	public String roleName;// 角色名称
	public String vipLevel;// vip等级
	public String balance;// 金币余额
	public String partyName;// 公会名
	public String ratio;// 兑换比例
	public String ext;// 订单自定义参数
}
