package com.zendenex.dating.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenex.dating.common.Dialog_Loading;

/**
 * The base of the app's screens. A screen sets its own content view, hands its root layout to
 * SetContentLayout and chooses with showTopLayout whether a title bar is put on top of it, all
 * before calling onCreate here.
 */
public class ActivityBase extends Activity {
	/** The app's preferences: the signed-in user's token, is_vip and like_unviewed_cnt. */
	protected SharedPreferences sp;
	/** The signed-in user's token, which sign-in saves in sp under "token". */
	protected String token;
	protected Dialog_Loading dialog_loading;

	private LinearLayout layout_content;
	private boolean show_top = true;

	public void SetContentLayout(LinearLayout layout) {
		layout_content = layout;
	}

	public void showTopLayout(boolean show) {
		show_top = show;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once, here; "" when sign-in has saved no token. A token saved later is only seen
		// once the screen is created again.
		token = sp.getString("token", "");
		dialog_loading = new Dialog_Loading(this);
		// A title appears only if SetContentLayout ran before this onCreate. Index 0 puts it above
		// the screen's own views.
		if (show_top && layout_content != null) {
			TextView title = new TextView(this);
			title.setText(getTitle());
			layout_content.addView(title, 0);
		}
	}
}
