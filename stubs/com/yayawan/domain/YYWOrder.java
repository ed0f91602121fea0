package com.yayawan.domain;

/**
 * Stand-in for the YaYaWan channel SDK's order.
 */
public class YYWOrder {
	public String id;
	public String goods;
	public long money;// 单位（分）
	public String ext;

	public YYWOrder(String id, String goods, long money, String ext) {
		this.id = id;
		this.goods = goods;
		this.money = money;
		this.ext = ext;
	}
}
