/*
 * Looks up layout, style and view ids by name in the app's own package through
 * Resources.getIdentifier, which returns 0 when nothing of that name and type exists.
 */
package com.galbevia.game.lib.util;

import android.content.Context;

/**
 * 按名称查找应用资源的 id
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
