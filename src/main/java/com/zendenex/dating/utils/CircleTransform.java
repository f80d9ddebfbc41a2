/*
 * Cuts a bitmap to a circle. circle crops the centred square, paints it through a shader as a
 * filled circle and can stroke a ring just inside the edge. transform calls it with no ring for
 * Picasso, and GlideCircleWithBorder calls it with one.
 */
package com.zendenex.dating.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** Crops a Picasso image to the largest centred circle. */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap circle = circle(source, 0, 0);
		// Picasso requires the source to be recycled when a new bitmap is returned.
		source.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}

	/** The largest centred circle of source, in a ring of borderWidth pixels of borderColor. */
	static Bitmap circle(Bitmap source, float borderWidth, int borderColor) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// A 300 by 200 source gives size 200 and a crop that starts at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		if (borderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderWidth);
			border.setColor(borderColor);
			// A stroke is centred on its path, so shrinking the radius by half the width keeps the
			// ring inside the bitmap: width 4 on size 200 strokes radius 98, covering 96 to 100.
			canvas.drawCircle(radius, radius, radius - borderWidth / 2, border);
		}
		// createBitmap can return the source itself when the crop covers all of it, and that
		// bitmap must not be recycled here.
		if (square != source) {
			square.recycle();
		}
		return result;
	}
}
