/*
 * Holds the channel SDK version as a public, mutable static string.
 */
package com.galbevia.game;

public class GALBEVIALibConfig {
	/**
	 * 渠道SDK版本号
	 */
	public static String channelSdk_version = "2.0.0";
}
