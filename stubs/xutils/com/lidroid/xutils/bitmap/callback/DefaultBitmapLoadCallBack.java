// Stand-in for the xUtils image library (not served by any registry), written for this project.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Called on the main thread: onLoading when a load starts, then onLoadCompleted or onLoadFailed.
 */
public class DefaultBitmapLoadCallBack<T extends ImageView> {

	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	public void onLoadFailed(T container, String uri, Drawable drawable) {
		container.setImageDrawable(drawable);
	}
}
