/*
 * A Glide transformation that passes each bitmap to CircleTransform.circle with a ring. The
 * constructor turns the border width from dp into pixels once. equals, hashCode and the disk-cache
 * key are all built from that same width and colour, so transformations with equal settings share
 * cached results.
 */
package com.zendenex.dating.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops a Glide image to a circle with a border borderWidth dp wide in borderColor. */
public class GlideCircleWithBorder extends BitmapTransformation {
	private final float borderWidth;
	private final int borderColor;

	public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
		// At density 2, a width of 3 dp becomes 6 pixels.
		this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
		this.borderColor = borderColor;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// The pool and the target sizes are not used, so the result is a square with the input's
		// smaller side.
		return CircleTransform.circle(toTransform, borderWidth, borderColor);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideCircleWithBorder && ((GlideCircleWithBorder) o).borderWidth == borderWidth
				&& ((GlideCircleWithBorder) o).borderColor == borderColor;
	}

	@Override
	public int hashCode() {
		return id().hashCode();
	}

	private String id() {
		// The width is appended as its float pixel value, so 6 pixels with colour 255 give
		// "GlideCircleWithBorder6.0255".
		return "GlideCircleWithBorder" + borderWidth + borderColor;
	}
}
