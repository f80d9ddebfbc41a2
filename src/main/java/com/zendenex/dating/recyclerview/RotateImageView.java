/*
 * An ImageView that spins on startRotate: it loads the turnaround animation, gives it an even
 * speed with a LinearInterpolator and starts it on itself. clearAnimation, which
 * SwipeRecyclerView.completeLoad calls, stops it.
 */
package com.zendenex.dating.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zendenex.dating.R;

/** The list footer's spinner. */
public class RotateImageView extends ImageView {
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRotate() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.turnaround);
		animation.setInterpolator(new LinearInterpolator());
		startAnimation(animation);
	}
}
