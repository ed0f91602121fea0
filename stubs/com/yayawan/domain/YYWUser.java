package com.yayawan.domain;

/**
 * Stand-in for the YaYaWan channel SDK's signed-in user.
 */
public class YYWUser {
	public String uid;
	public String token;
	public String userName;
}
