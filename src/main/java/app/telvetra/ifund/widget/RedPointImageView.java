/*
 * Draws an optional point and an optional number over the ImageView's normal content. Both are
 * painted in onDraw at a fixed spot near the top-right corner, using paints that every constructor
 * sets up once through init.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RedPointImageView extends ImageView {
	private Paint drawPointPaint;
	private Paint drawTextPaint;

	boolean isShowPoint=false;

	boolean isShowNum=false;

	int msgNum=0;

	public RedPointImageView(Context context) {
		super(context);
		init();
	}
	
	public RedPointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RedPointImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * 设置是否显示红点，通过true,false来设置隐藏或显示红点
	 * @param isSHow
     */
	public void setIsShowPoint(boolean isSHow){
		// No invalidate here, unlike setMsgNum, so the change shows on the next redraw.
		// setIsShowNum behaves the same way.
		isShowPoint=isSHow;
	}

	public void setMsgNum(int num){
		msgNum=num;
		this.invalidate();
	}

	public void setIsShowNum(boolean isShowNum){
		this.isShowNum=isShowNum;
	}

	private void init() {
		drawPointPaint = new Paint();
		drawPointPaint.setColor(0xFFFA0000);
		drawPointPaint.setAntiAlias(true);

		drawTextPaint=new Paint();
		drawTextPaint.setColor(0xFFFFFFFF);
		// The text size and the offsets in onDraw are raw pixels, not scaled for screen density.
		drawTextPaint.setTextSize(21);
		drawTextPaint.setFakeBoldText(true);
		drawTextPaint.setAntiAlias(true);
		drawTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radios=18;
		// The circle centre sits 50 px left of the right edge and one radius below the top, so it
		// touches the top edge. For example, a width of 200 puts it at (150, 18).
		float pointX = this.getWidth()-50;
		float pointY = radios;
		if(isShowPoint) {
			canvas.drawCircle(pointX, pointY, radios, drawPointPaint);
		}
		if(isShowNum){
			drawTextPaint.measureText(String.valueOf(msgNum));
			// CENTER alignment centres the number horizontally on pointX. Its baseline sits 8 px
			// below the circle centre.
			canvas.drawText(String.valueOf(msgNum),pointX,pointY+8,drawTextPaint);
		}

	}
}
