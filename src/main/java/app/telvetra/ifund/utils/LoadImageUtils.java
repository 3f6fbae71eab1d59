/*
 * Loads remote images into ImageViews through one shared xUtils BitmapUtils, using auto-rotation
 * and R.mipmap.failed as the default failure image. getInstance builds the instance on first use,
 * and each display method then passes the view, the URL and a config to BitmapUtils. display adds
 * CustomBitmapLoadCallBack, which shows the failure drawable as a placeholder while loading and
 * fades the bitmap in once it arrives. displayRounded passes every stage through
 * UiUtil.getRoundedBitmap instead.
 */
package app.telvetra.ifund.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import app.telvetra.ifund.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class LoadImageUtils  {
 
	/**
	 * Single shared instance, assigned only inside the locked block of getInstance.
	 */
	private static LoadImageUtils utils = null;
	/**
	 * Fully transparent first layer for the fade-in, shared by every transition.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(0);
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig defaultConfig = null;

	private LoadImageUtils(Context context) {
		bitmapUtils = new BitmapUtils(context);
		defaultConfig = new BitmapDisplayConfig();
		defaultConfig.setAutoRotation(true);
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(
				R.mipmap.failed));
	}

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one. The application
	 * context is kept, so the instance does not hold on to the caller's Activity.
	 */
	public static LoadImageUtils getInstance(Context context) {
		if (utils == null) {
			synchronized (LoadImageUtils.class) {
				if (utils == null)
					utils = new LoadImageUtils(context.getApplicationContext());

			}
		}
		return utils;
	}

	public void show(ImageView view, String url) {
		bitmapUtils.display(view, url, defaultConfig);
	}

	/**
	 * Builds a fresh config on each call so the caller's failure image res does not replace the
	 * shared default.
	 */
	public void show(Context context, ImageView view, String url,int res) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setAutoRotation(true);
		config.setLoadFailedDrawable(context.getResources().getDrawable(res));
		bitmapUtils.display(view, url, config);
	}
	
	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url, defaultConfig, new CustomBitmapLoadCallBack());

	}

	public void displayRounded(final Context context, ImageView container,
			String url) {
		bitmapUtils.display(container, url, defaultConfig,
				new DefaultBitmapLoadCallBack<ImageView>() {

					// While loading, the rounded failure image serves as the placeholder.
					@Override
					public void onLoading(ImageView container, String uri,
							BitmapDisplayConfig config, long total,
							long current) {
						container.setImageDrawable(UiUtil.getRoundedBitmap(
								context, R.mipmap.failed));
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageDrawable(UiUtil.getRoundedBitmap(context,
								bitmap));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						container.setImageDrawable(UiUtil.getRoundedBitmap(context,
								R.mipmap.failed));
					}
				});
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			container.setImageDrawable(drawable);
			Log.d("loadImg", "failed");
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
			Log.d("loadImg", "complete");
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			loadImageDisplay(total, current, container, config);

			Log.d("loadImg", "loading");
		}
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layer 0 is transparent and layer 1 is the loaded bitmap; startTransition cross-fades
		// between them, so the image appears gradually.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500); // 这里设置过度效果的时长 500ms
	}

	/**
	 * Reuses the config's failure drawable as the in-progress placeholder; total and current are
	 * not read, so no progress is shown.
	 */
	private void loadImageDisplay(long total, long current,
			ImageView container, BitmapDisplayConfig config) {
		container.setImageDrawable(config.getLoadFailedDrawable());
	}
}
