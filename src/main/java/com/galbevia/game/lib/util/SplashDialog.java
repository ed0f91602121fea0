/*
 * Shows a full-screen splash dialog whose background is a JPEG loaded from the app's assets,
 * choosing a landscape or portrait image by the flag given to the constructor. show() builds the
 * layout and its background first, then calls the base show, and only after that stretches the
 * window to fill its parent.
 */
package com.galbevia.game.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galbevia.game.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class SplashDialog extends Dialog {

	/**
	 * Context used by show() to create the layout and to open the asset images.
	 */
	Context mContext;
	/**
	 * True selects the landscape image, false the portrait one; the three-argument constructor
	 * leaves it false.
	 */
	boolean across;

	public SplashDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public SplashDialog(Context context, boolean across) {
		// The dialog style is looked up by resource name rather than by a generated resource id.
		super(context, ResourceUtil.getStyleId(context, "galbevia_style_Dialog"));
		this.mContext = context;
		this.across = across;
	}
	
	@Override
	public void show() {
		LinearLayout linearLayout = new LinearLayout(mContext);
		// The layout's own size is fixed at 1280 by 720 pixels; the window is resized to match its
		// parent after showing.
		ViewGroup.LayoutParams linearLP = new ViewGroup.LayoutParams(1280, 720);
		linearLayout.setLayoutParams(linearLP);
		
		try {
			if (across) {
				InputStream in = mContext.getAssets().open("galbevia_splash_l.jpg");
				linearLayout.setBackgroundDrawable(Drawable.createFromStream(in, null));
				in.close();
				LogUtil.showLog("SplashActivity - Landscape");
			} else {
				InputStream in = mContext.getAssets().open("galbevia_splash_p.jpg");
				linearLayout.setBackgroundDrawable(Drawable.createFromStream(in, null));
				in.close();
				LogUtil.showLog("SplashActivity - Portrait");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		setContentView(linearLayout);
		super.show();
		
		// The window size is changed after super.show(), so the splash covers the full width and
		// height of the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);
	}
}
