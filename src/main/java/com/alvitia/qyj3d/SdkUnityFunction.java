package com.alvitia.qyj3d;

import com.unity3d.player.UnityPlayer;

/**
 * 把 SDK 的结果发给 Unity
 */
public class SdkUnityFunction {
	/** Unity 中接收 SDK 消息的 GameObject */
	public static final String UNITY_GAME_OBJECT = "SdkManager";

	public static void CBUnity(String method, String message) {
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, message);
	}
}
