/*
 * Button that draws a badge image with a shared file count in its top-left corner whenever that
 * count is above zero.
 */
package com.renvitro.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import cn.solmevia.R;

public class DButton extends Button {
	/**
	 * The bitmap and paint are static, so all DButtons share them. Each new instance reloads them
	 * and also resets FileCount to 0.
	 */
	private static Bitmap bitmap;
	private static Paint paint;
	public static int FileCount = 0;

	public DButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		FileCount = 0;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tips);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * @param bl true++,false--
	 */
	public static void updateCount(boolean bl) {
		
		// Decrements stop at 0. The new count shows only when the button next redraws, since
		// nothing here calls invalidate.
		if (bl) {
			FileCount++;

		} else {
			FileCount--;
			if(FileCount < 0) {
				FileCount = 0;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(FileCount > 0){
		 canvas.drawBitmap(bitmap, 8, 8, null);
         canvas.drawText(String.valueOf(FileCount), 16, 25, paint);
		 }

	}
}
