// Stand-in for the xUtils image library (not served by any registry), written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an http URL or a local file path off the main thread and shows it in an ImageView. When a
 * view is given a new URL before an older load ends, only the newest result reaches it.
 */
public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private final Map<ImageView, Object> pending = new WeakHashMap<ImageView, Object>();

	/**
	 * The context is ignored here; xUtils uses it to set up a memory and disk cache, which this
	 * stub lacks, so each call loads the image anew.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, new DefaultBitmapLoadCallBack<ImageView>());
	}

	public <T extends ImageView> void display(final T container, final String uri,
			final BitmapDisplayConfig config, final DefaultBitmapLoadCallBack<T> callBack) {
		final Object request = new Object();
		pending.put(container, request);
		callBack.onLoading(container, uri, config, 0, 0);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, config.isAutoRotation());
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (pending.get(container) != request) {
							return;
						}
						pending.remove(container);
						if (bitmap != null) {
							// The source is always reported as URI, since there is no cache to
							// report from, unlike xUtils.
							callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri, boolean autoRotation) {
		try {
			byte[] data;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
				try {
					data = readAll(connection.getInputStream());
				} finally {
					connection.disconnect();
				}
			} else {
				data = readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
			}
			// Decodes at full size, whereas xUtils scales the image down to the config's maximum
			// bitmap size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null || !autoRotation) {
				return bitmap;
			}
			int orientation = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
