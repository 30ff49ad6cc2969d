package com.ralvovo.dragon.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * The action bar's icon button: its icon, with its content description (the item's title) written
 * under it, so icon-only items show their word. The button is at least as wide as its word.
 */
public class TitledImageButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	private int wordWidth() {
		return getContentDescription() == null ? 0 : (int) Math.ceil(paint.measureText(getContentDescription().toString())) + 4;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// a fixed width, such as the action bar's square cell, grows to the word's
		if (params.width > 0 && params.width < wordWidth()) {
			params.width = wordWidth();
		}
		super.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() < wordWidth()) {
			setMeasuredDimension(resolveSize(wordWidth(), widthMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - paint.descent() - 2, paint);
		}
	}
}
