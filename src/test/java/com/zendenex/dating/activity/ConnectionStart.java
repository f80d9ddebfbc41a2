package com.zendenex.dating.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendenex.dating.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start (README): opens the screen with -Dindex=1 or 2 as the stand-in's sample user, waits
 * for the load and prints what it shows, on a screen tall enough for a whole page. Plain `mvn test` does not run it.
 */
@Config(qualifiers = "h1600dp")
public class ConnectionStart extends ScreenTest {
	private static final int[] MARKS = {R.id.img_renzheng, R.id.img_vip, R.id.img_online, R.id.img_likeme};
	private static final String[] MARK_NAMES = {"verified", "VIP", "online", "not viewed yet"};

	@Test
	public void start() throws Exception {
		// Stays 1 when -Dindex is unset or not a number.
		int index = Integer.getInteger("index", 1);
		open("sample-token", index);
		// The loading layout going GONE marks the end of the first load. idle() then lays out the
		// rows.
		waitFor(() -> activity.findViewById(R.id.layout_refresh).getVisibility() == View.GONE);
		idle();
		boolean likeYou = activity.findViewById(R.id.layout_likeyou_data).getVisibility() == View.VISIBLE;
		TextView badge = activity.findViewById(R.id.tv_unread_cnt);
		System.out.println("Tab: " + (likeYou ? "like you" : "you like") + "; unread badge: "
				+ (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
		if (activity.findViewById(likeYou ? R.id.layout_noinfo_likeyou : R.id.layout_noinfo_youlike).getVisibility() == View.VISIBLE) {
			System.out.println("No info");
			return;
		}
		RecyclerView list = list(likeYou ? R.id.listview_likeyou : R.id.listview_youlike);
		// Only laid-out rows are children; the tall screen qualifier lets a whole page be laid
		// out.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Skips the footer or the empty last row, which have no name.
			if (row.findViewById(R.id.tv_name) == null) {
				continue;
			}
			// Any sex image other than female prints as male.
			StringBuilder line = new StringBuilder(text(row, R.id.tv_name))
					.append(imageRes(row, R.id.img_sex) == R.mipmap.female ? ": female" : ": male");
			for (int m = 0; m < MARKS.length; m++) {
				if (row.findViewById(MARKS[m]).getVisibility() == View.VISIBLE) {
					line.append(", ").append(MARK_NAMES[m]);
				}
			}
			System.out.println(line);
		}
	}
}
