/*
 * Draws the rows of dataList rowHeight apart, shifted up by offsetY. The row nearest the view's
 * centre line is the current one and is drawn larger and darker. Dragging changes offsetY between
 * the first and last row and reports each change of current row through selecting. Lifting or
 * cancelling snaps to a whole row and reports endSelect. setData copies the texts and resets the
 * selection to row 0.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical wheel of texts. Dragging scrolls it; releasing snaps to the nearest row, which becomes
 * the selection and is reported through endSelect. setDefault selects a row without notifying.
 */
public class ScrollerNumberPicker extends View {
	private static final int VISIBLE_ROWS = 5;

	private final ArrayList<String> dataList = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private final float textSize;
	/**
	 * Scroll distance in pixels; row i sits on the centre line when offsetY equals i * rowHeight.
	 */
	private float offsetY;
	private float lastY;
	private int selected;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40dp rows and 16sp text, converted to pixels for this display.
		rowHeight = 40 * getResources().getDisplayMetrics().density;
		textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void setData(ArrayList<String> data) {
		dataList.clear();
		dataList.addAll(data);
		setDefault(0);
	}

	public void setDefault(int index) {
		selected = index;
		// The index is stored as given; getSelectedText returns an empty string when it lies
		// beyond the data.
		offsetY = index * rowHeight;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected < dataList.size() ? dataList.get(selected) : "";
	}

	public int getListSize() {
		return dataList.size();
	}

	private int currentRow() {
		// Rounds to the nearest row and clamps it to the data. With 40px rows, offsetY 59 gives
		// row 1 and 61 gives row 2. With no data the inner min is -1, so the result is 0.
		return Math.max(0, Math.min(dataList.size() - 1, Math.round(offsetY / rowHeight)));
	}

	private String textOf(int row) {
		return row < dataList.size() ? dataList.get(row) : "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
		canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
		int current = currentRow();
		for (int i = 0; i < dataList.size(); i++) {
			float y = centerY + i * rowHeight - offsetY;
			// Skips rows lying more than one row height outside the view.
			if (y < -rowHeight || y > getHeight() + rowHeight) {
				continue;
			}
			paint.setColor(i == current ? 0xFF333333 : 0xFFAAAAAA);
			paint.setTextSize(i == current ? textSize * 1.2f : textSize);
			// Shifting by half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(dataList.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from intercepting the drag that starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int before = currentRow();
			// Moving the finger up raises offsetY toward later rows; the clamp lets the first and
			// last rows reach the centre line but not pass it.
			offsetY = Math.max(0, Math.min((dataList.size() - 1) * rowHeight, offsetY + lastY - event.getY()));
			lastY = event.getY();
			invalidate();
			if (onSelectListener != null && currentRow() != before) {
				onSelectListener.selecting(currentRow(), textOf(currentRow()));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// setDefault snaps offsetY to the row and updates selected before the listener reads
			// it.
			setDefault(currentRow());
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		// Consumes every event so the move and up events of the gesture keep coming to this view.
		return true;
	}
}
