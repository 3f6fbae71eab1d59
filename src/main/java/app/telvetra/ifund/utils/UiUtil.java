/*
 * Static helpers shared by screens. A show and dismiss pair handles the loading dialog, where show
 * returns the dialog that dismiss later closes. Other helpers size a ListView to all its rows so
 * it can sit inside a scrolling parent, and map server status and type codes to display text or
 * icons. The rest build round or downscaled bitmaps and open the action sheet, the camera or the
 * gallery, using request codes from Constants. It also holds one mutable static, the cart count,
 * which any caller may read or write.
 */
package app.telvetra.ifund.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.widget.ActionSheet;

public class UiUtil {

	/**
	 * 购物车中的商品总数，显示在购物车角标上
	 */
	public static int cartCommodityNum = 0;

	public static ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.info_loading));
		// Touches outside do not close it, so it stays up until dismissProgressDialog is called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		// Accepts null and an already closed dialog, so callbacks can call it without checking
		// first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 按所有行的高度设置ListView的高度，用于嵌在ScrollView中的ListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		int width = listView.getWidth();
		// Once the list is laid out, rows are measured at exactly its width; before that its width
		// is 0 and rows are measured with no width limit.
		setListViewHeight(listView, width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 同上，用于列表项中的ListView：此时它还未布局，行按屏幕宽度测量
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		// Uses the screen width as an upper bound because the list has no width of its own yet.
		int width = listView.getResources().getDisplayMetrics().widthPixels;
		setListViewHeight(listView,
				View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
	}

	private static void setListViewHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inflates a fresh view for each row, passing no convertView, purely to measure it.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds dividers between rows and the list's padding. Three 50px rows with a 2px divider
		// and 8px top and bottom padding give 150 + 2*2 + 16 = 170. The max keeps an empty adapter
		// at just the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 订单状态
	 */
	public static void setOrderStatus(TextView view, String status) {
		String text;
		// Null is mapped to an empty string because a switch on a null String throws; unknown
		// codes and null both clear the text.
		switch (status == null ? "" : status) {
		case "0": text = "已关闭"; break;
		case "1": text = "待付款"; break;
		case "2": text = "已付款"; break;
		case "3": text = "待发货"; break;
		case "4": text = "配送中"; break;
		case "5": text = "已完成"; break;
		case "-1": text = "退货中"; break;
		case "-2": text = "退货成功"; break;
		case "-3": text = "已取消"; break;
		case "-4": text = "已取消"; break;
		case "-5": text = "退款中"; break;
		case "-6": text = "退款成功"; break;
		default: text = "";
		}
		view.setText(text);
	}

	/**
	 * 支付方式
	 */
	public static String getPayType(Context context, String type) {
		// Both "1" and "zhifubao" give the same label; null or any unknown code gives an empty
		// string.
		switch (type == null ? "" : type) {
		case "0": return "钱包";
		case "1":
		case "zhifubao": return "支付宝";
		case "2": return "微信支付";
		case "3": return "易宝";
		default: return "";
		}
	}

	/**
	 * 订单商品的退货状态
	 */
	public static String getOrderCommodityReturnStatus(String status) {
		// Anything other than "1" or "2", including null, is reported as still being processed.
		switch (status == null ? "" : status) {
		case "1": return "已退货";
		case "2": return "退货被拒";
		default: return "退货处理中";
		}
	}

	/**
	 * 身份认证状态
	 */
	public static void setVerifyInfo(TextView view, String status) {
		String text;
		// Null and unknown codes show the unverified label.
		switch (status == null ? "" : status) {
		case "1": text = "认证审核中"; break;
		case "2": text = "已认证"; break;
		case "3": text = "认证未通过"; break;
		default: text = "未认证";
		}
		view.setText(text);
	}

	/**
	 * 项目类型图标：1融资中，2预热中，3已完成
	 */
	public static int getPrjTypeImg(String fenlei) {
		switch (fenlei == null ? "" : fenlei) {
		case "1": return R.mipmap.icon_prj_type_financing;
		case "2": return R.mipmap.icon_prj_type_preheat;
		case "3": return R.mipmap.icon_prj_type_finished;
		// Unknown or null codes return 0, which is not a valid resource id.
		default: return 0;
		}
	}

	/**
	 * 圆形图片
	 */
	public static Drawable getRoundedBitmap(Context context, Bitmap bitmap) {
		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
				context.getResources(), bitmap);
		// Shows the bitmap inside a circle rather than with rounded corners.
		drawable.setCircular(true);
		return drawable;
	}

	public static Drawable getRoundedBitmap(Context context, int resId) {
		return getRoundedBitmap(context,
				BitmapFactory.decodeResource(context.getResources(), resId));
	}

	/**
	 * 读取本地图片并缩放为width x height，读取失败返回null
	 */
	public static Bitmap getScaledBitmapFromLocal(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while one more halving still covers the target. A 4000x3000 file for
		// 500x500 goes 1, 2, 4 and stops because 3000/8 = 375 is below 500, so it decodes at
		// 1000x750. A file that cannot be read leaves the loop at 1, and the second decode returns
		// null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// extractThumbnail scales and centre-crops to exactly width x height, so a different
		// aspect ratio is cropped, not stretched.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/**
	 * 底部弹出选择框，选项为字符串资源id
	 */
	public static void showActionSheet(Context context, int[] stringIds,
			ActionSheet.ActionSheetListener listener) {
		new ActionSheet(context, stringIds, listener).show();
	}

	/**
	 * 拍照，返回的缩略图在结果Intent的"data"中
	 */
	public static void startCamera(Activity activity) {
		// The result reaches the caller's onActivityResult with LAUNCH_CAMERA_CODE, while
		// startDCIM uses LAUNCH_DCIM_CODE, so one handler can tell the two apart.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				Constants.LAUNCH_CAMERA_CODE);
	}

	/**
	 * 从相册选择图片
	 */
	public static void startDCIM(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.LAUNCH_DCIM_CODE);
	}
}
