package app.telvetra.ifund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Strip under a row of two tabs: a bar one tab wide that follows the pager through setOffset.
 */
public class ScrollTabView extends View {
	private static final int TAB_COUNT = 2;

	private final Paint paint = new Paint();
	private float offset;

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFF25B42);
	}

	/**
	 * Page index plus the 0-1 fraction dragged towards the next page.
	 */
	public void setOffset(int position, float positionOffset) {
		offset = position + positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float tabWidth = getWidth() / (float) TAB_COUNT;
		canvas.drawRect(offset * tabWidth, 0, (offset + 1) * tabWidth, getHeight(), paint);
	}
}
