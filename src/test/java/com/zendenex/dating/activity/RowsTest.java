/*
 * Robolectric tests of a row's clicks on the Connections screen and of leaving it, built on
 * ScreenTest. A long press asks through a dialog before deleting. Avatar and message clicks start
 * ActivityUserHomePage, ActivityMessage or ActivityPayVIP_New, or show a toast when the account is
 * disabled. On "like you" the is_vip preference and an installed Google Play decide where the
 * avatar leads. The last test checks which image library loads each avatar.
 */
package com.zendenex.dating.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.zendenex.dating.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** A row's actions and avatar, and leaving the screen. */
public class RowsTest extends ScreenTest {

	/**
	 * Opens on "like you" for the sample account and returns the row once all 20 rows are bound.
	 */
	private View likeYouRow(int position) throws IOException {
		open("sample-token", 1);
		waitForRows(R.id.listview_likeyou, 20);
		return row(R.id.listview_likeyou, position);
	}

	private void click(View row, int id) {
		row.findViewById(id).performClick();
		idle();
	}

	/** The activity that the screen started, checked to be cls. */
	private Intent started(Class<?> cls) {
		// getNextStartedActivity also takes the intent off the shadow's queue, so each call checks
		// one start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private AlertDialog longPressAndAnswer(View row, int button) {
		row.performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's title must be the delete question. The chosen button is clicked and the
		// looper idles so that its call goes out.
		assertEquals(activity.getString(R.string.message_delete_tip), shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void longPressDeletesOnYesAndOnlyClosesOnCancel() throws Exception {
		// Cancel closes the dialog and leaves Anna first in the list.
		AlertDialog dialog = longPressAndAnswer(likeYouRow(0), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals("Anna", text(row(R.id.listview_likeyou, 0), R.id.tv_name));

		RecyclerView.Adapter before = list(R.id.listview_likeyou).getAdapter();
		longPressAndAnswer(row(R.id.listview_likeyou, 0), DialogInterface.BUTTON_POSITIVE);
		// Yes shows the loading dialog, a plain Dialog rather than an AlertDialog, while the
		// delete runs. Once the list reloads, that dialog is closed and Ben is first.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading instanceof AlertDialog);
		waitFor(() -> list(R.id.listview_likeyou).getAdapter() != before);
		idle();
		assertFalse(loading.isShowing());
		assertEquals("Ben", text(row(R.id.listview_likeyou, 0), R.id.tv_name));
	}

	@Test
	public void failedDeleteClosesTheLoadingDialogAndIsReported() throws Exception {
		View row = likeYouRow(0);
		// With the server stopped the delete fails, yet the loading dialog still closes, and
		// BaseCallback's default onFail writes to the log.
		server.stop();
		server = null;
		longPressAndAnswer(row, DialogInterface.BUTTON_POSITIVE);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading instanceof AlertDialog);
		waitFor(() -> !loading.isShowing());
		assertFalse(ShadowLog.getLogsForTag("BaseCallback").isEmpty());
	}

	@Test
	public void youLikeAvatarOpensTheHomePageUnlessTheAccountIsDisabled() throws Exception {
		open("sample-token", 2);
		waitForRows(R.id.listview_youlike, 4);
		// Bo's avatar opens the home page with user_id 30, the nickname and show_like false.
		click(row(R.id.listview_youlike, 0), R.id.img_head);
		Intent intent = started(ActivityUserHomePage.class);
		assertEquals(30, intent.getIntExtra("user_id", 0));
		assertEquals("Bo", intent.getStringExtra("nickname"));
		assertFalse(intent.getBooleanExtra("show_like", true));

		// Row 2's account is disabled, so the click shows the toast and starts nothing.
		click(row(R.id.listview_youlike, 2), R.id.img_head);
		assertEquals(activity.getString(R.string.disable_account_tip_1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void likeYouAvatarOpensTheHomePageOnlyForAVip() throws Exception {
		View anna = likeYouRow(0);
		click(anna, R.id.img_head);
		// With no is_vip and no Google Play, the click starts nothing and shows a dialog with the
		// zhifu_tip message.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.zhifu_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Once Google Play is installed, the same click opens ActivityPayVIP_New instead.
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(play);
		click(anna, R.id.img_head);
		started(ActivityPayVIP_New.class);

		// With is_vip set to 1, the click opens Anna's home page with user_id 3.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("is_vip", 1).commit();
		click(anna, R.id.img_head);
		assertEquals(3, started(ActivityUserHomePage.class).getIntExtra("user_id", 0));
	}

	@Test
	public void messageIconOpensTheMessagesUnlessTheAccountIsDisabled() throws Exception {
		// The message icon passes user_id 3 to ActivityMessage, while row 2's disabled account
		// gets the toast instead.
		click(likeYouRow(0), R.id.img_message);
		assertEquals(3, started(ActivityMessage.class).getIntExtra("user_id", 0));
		click(row(R.id.listview_likeyou, 2), R.id.img_message);
		assertEquals(activity.getString(R.string.disable_account_tip_1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backButtonAndBackKeyCloseTheScreen() throws Exception {
		// The title bar's left button and the back key both finish the activity, and onKeyDown
		// returns true for the back key.
		open("sample-token", 1).findViewById(R.id.layout_title_left).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(open("sample-token", 1).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vipAvatarsLoadThroughGlideOthersThroughPicassoAndNoPhotoLoadsNone() throws Exception {
		// Anna, a VIP, loads through Glide, which keeps its Request in the view's tag. Ben loads
		// through Picasso, seen by its PicassoDrawable. Row 3 has no photo, so it has no tag and
		// shows the default head image.
		ImageView vip = likeYouRow(0).findViewById(R.id.img_head);
		assertTrue(vip.getTag() instanceof Request);
		ImageView other = row(R.id.listview_likeyou, 1).findViewById(R.id.img_head);
		waitFor(() -> other.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		View none = row(R.id.listview_likeyou, 3);
		assertNull(none.findViewById(R.id.img_head).getTag());
		assertEquals(R.mipmap.head_default, imageRes(none, R.id.img_head));
	}
}
