/*
 * Starts crash reporting after the channel SDK's application setup has run in onCreate.
 */
package com.galbevia.game;

import com.yayawan.impl.YYApplication;

public class GALBEVIAApplication extends YYApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		GALBEVIA.getInstance().application(this);
	}
}
