/*
 * Shows a toast at once, short or long, from either a message string or a string resource id; the
 * four overloads differ only in duration and text source.
 */
package app.telvetra.ifund.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
