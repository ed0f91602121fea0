/*
 * Converts dip values to whole pixels by multiplying by the system display density and rounding;
 * for example, 10 at density 2.0 gives 20.
 */
package com.galbevia.game.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {
    
    dip {
		@Override
		public int valueOf(float value) {
			return Math.round(m.density * value);
		}
    };
    
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
    
    public abstract int valueOf(float value);
}
