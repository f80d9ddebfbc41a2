/*
 * Robolectric tests of the Connections screen's two lists, each opened through ScreenTest's open
 * against the local ApiServer. The "sample-token" account has 20 "like you" rows on page one and
 * 27 in all, plus 4 "you like" rows. "lonely-token" gets empty lists and "unknown-token" a failed
 * call. Each test waits for an adapter with the expected rows plus the footer row, then clicks,
 * scrolls, drags or broadcasts and checks visibility, adapters and row contents.
 */
package com.zendenex.dating.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zendenex.dating.R;
import com.zendenex.dating.recyclerview.SwipeRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The two lists: loading, tabs, badge, refresh, next page and the broadcasts. */
public class ListsTest extends ScreenTest {

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Sends the intent through the activity, then runs the main looper so that the screen's
	 * receiver handles it before the next assert.
	 */
	private void broadcast(Intent intent) {
		activity.sendBroadcast(intent);
		idle();
	}

	@Test
	public void opensOnLikeYouWithFirstPageAndMarks() throws Exception {
		// With no index extra the screen opens on "like you".
		open("sample-token", null);
		waitForRows(R.id.listview_likeyou, 20);
		assertEquals(GONE, visibility(R.id.layout_refresh));
		assertEquals(VISIBLE, visibility(R.id.layout_likeyou_data));
		assertEquals(GONE, visibility(R.id.layout_youlike_data));

		// Anna has the verified, VIP and online marks and no unviewed-like mark, and Cleo has the
		// reverse, so each mark follows its own field.
		View anna = row(R.id.listview_likeyou, 0);
		assertEquals("Anna", text(anna, R.id.tv_name));
		assertEquals(R.mipmap.female, imageRes(anna, R.id.img_sex));
		for (int mark : new int[] {R.id.img_renzheng, R.id.img_vip, R.id.img_online}) {
			assertEquals(VISIBLE, anna.findViewById(mark).getVisibility());
		}
		assertEquals(GONE, anna.findViewById(R.id.img_likeme).getVisibility());

		View cleo = row(R.id.listview_likeyou, 2);
		assertEquals(R.mipmap.female, imageRes(cleo, R.id.img_sex));
		for (int mark : new int[] {R.id.img_renzheng, R.id.img_vip, R.id.img_online}) {
			assertEquals(GONE, cleo.findViewById(mark).getVisibility());
		}
		assertEquals(VISIBLE, cleo.findViewById(R.id.img_likeme).getVisibility());
		// Ben's row has the male icon, so both gender values are covered.
		View ben = row(R.id.listview_likeyou, 1);
		assertEquals(R.mipmap.male, imageRes(ben, R.id.img_sex));
	}

	@Test
	public void emptyListAndFailedCallShowNoInfo() throws Exception {
		// An empty page and a failed call both end the loading view, show the no-info view and
		// hide the list.
		for (String token : new String[] {"lonely-token", "unknown-token"}) {
			open(token, 1);
			waitFor(() -> visibility(R.id.layout_refresh) == GONE);
			assertEquals(VISIBLE, visibility(R.id.layout_noinfo_likeyou));
			assertEquals(GONE, visibility(R.id.swipe_refresh_widget_likeyou));
		}
	}

	@Test
	public void tabsShowAndLoadTheirListOnFirstVisit() throws Exception {
		// Index 2 opens "you like". "like you" has no adapter until its tab is shown for the first
		// time.
		open("sample-token", 2);
		waitForRows(R.id.listview_youlike, 4);
		assertEquals(VISIBLE, visibility(R.id.layout_youlike_data));
		assertEquals(GONE, visibility(R.id.layout_likeyou_data));
		assertNull(list(R.id.listview_likeyou).getAdapter());
		assertEquals("Bo", text(row(R.id.listview_youlike, 0), R.id.tv_name));

		activity.findViewById(R.id.layout_likeyou).performClick();
		// On a tab's first visit the loading view shows at once.
		assertEquals(VISIBLE, visibility(R.id.layout_refresh));
		waitForRows(R.id.listview_likeyou, 20);
		assertEquals(VISIBLE, visibility(R.id.layout_likeyou_data));
		assertEquals(GONE, visibility(R.id.layout_youlike_data));

		RecyclerView.Adapter youLike = list(R.id.listview_youlike).getAdapter();
		activity.findViewById(R.id.layout_youlike).performClick();
		// A second visit shows no loading view and keeps the same adapter, so nothing is fetched
		// again.
		assertEquals(GONE, visibility(R.id.layout_refresh));
		idle();
		assertSame(youLike, list(R.id.listview_youlike).getAdapter());
		assertEquals(VISIBLE, visibility(R.id.layout_youlike_data));
	}

	@Test
	public void unreadBadgeCapsAt99AndItsBroadcastReloadsLikeYou() throws Exception {
		// 150 unviewed likes are stored before the screen opens, and the badge shows at most 99.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("like_unviewed_cnt", 150).commit();
		open("sample-token", 1);
		assertEquals("99", text(activity.findViewById(R.id.layout_likeyou), R.id.tv_unread_cnt));
		assertEquals(VISIBLE, visibility(R.id.tv_unread_cnt));
		waitForRows(R.id.listview_likeyou, 20);

		RecyclerView.Adapter before = list(R.id.listview_likeyou).getAdapter();
		// A count of 0 hides the badge and also reloads "like you", which shows as a new adapter.
		broadcast(new Intent("com.zendenex.dating.like_unread_cnt").putExtra("cnt", 0));
		assertEquals(GONE, visibility(R.id.tv_unread_cnt));
		waitFor(() -> list(R.id.listview_likeyou).getAdapter() != before);
		// A later count under the cap is shown as it is.
		broadcast(new Intent("com.zendenex.dating.like_unread_cnt").putExtra("cnt", 7));
		assertEquals("7", text(activity.findViewById(R.id.layout_likeyou), R.id.tv_unread_cnt));
	}

	/** Scrolls to the end of "like you": page 2 is appended, the footer spinning meanwhile. */
	private void loadSecondPage() {
		RecyclerView list = list(R.id.listview_likeyou);
		SwipeRecyclerViewAdapter adapter = (SwipeRecyclerViewAdapter) list.getAdapter();
		// Scrolling far past the end makes the footer the last visible row, which starts the page
		// load.
		list.scrollBy(0, 100000);
		View footer = adapter.footerHolder.footerRiv;
		assertEquals(VISIBLE, footer.getVisibility());
		// The spinner runs while page 2 loads and is cleared once its 7 rows are appended.
		assertTrue(footer.getAnimation() != null);
		waitForRows(R.id.listview_likeyou, 27);
		assertNull(footer.getAnimation());
		// With all 27 rows loaded the footer's spinner is hidden, so scrolling further starts no
		// load.
		list.scrollBy(0, 100000);
		assertEquals(GONE, adapter.footerHolder.footerRiv.getVisibility());
		assertTrue(adapter.isComplete);
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageUntilAllAreLoaded() throws Exception {
		open("sample-token", 1);
		waitForRows(R.id.listview_likeyou, 20);
		loadSecondPage();

		// a later visit to the tab loads no page again
		activity.findViewById(R.id.layout_youlike).performClick();
		waitForRows(R.id.listview_youlike, 4);
		activity.findViewById(R.id.layout_likeyou).performClick();
		// Gives any unwanted reload time to arrive before the rows are counted.
		Thread.sleep(500);
		idle();
		// 27 rows plus the footer: the tab kept both pages.
		assertEquals(28, list(R.id.listview_likeyou).getAdapter().getItemCount());
	}

	@Test
	public void pullToRefreshReplacesTheListWithPageOne() throws Exception {
		open("sample-token", 1);
		waitForRows(R.id.listview_likeyou, 20);
		loadSecondPage();
		// A drag starts a refresh only from the top of the list.
		list(R.id.listview_likeyou).scrollToPosition(0);
		idle();
		View swipe = activity.findViewById(R.id.swipe_refresh_widget_likeyou);
		long t = SystemClock.uptimeMillis();
		// A 400-pixel downward drag in 20-pixel steps, far enough to set off the refresh.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
		// Robolectric runs no view animation: end the spinner's, whose end calls the listener
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
		// The refresh replaces both pages with page one alone: 20 rows, with Anna first.
		waitForRows(R.id.listview_likeyou, 20);
		assertEquals("Anna", text(row(R.id.listview_likeyou, 0), R.id.tv_name));
	}

	@Test
	public void refreshImageLoadsAnEmptyTabAgain() throws Exception {
		// On an empty tab the refresh image shows the loading view, fetches again and ends back on
		// the no-info view.
		open("lonely-token", 2);
		waitFor(() -> visibility(R.id.layout_noinfo_youlike) == VISIBLE);
		activity.findViewById(R.id.img_refresh_youlike).performClick();
		assertEquals(VISIBLE, visibility(R.id.layout_refresh));
		waitFor(() -> visibility(R.id.layout_refresh) == GONE);
		assertEquals(VISIBLE, visibility(R.id.layout_noinfo_youlike));
	}

	@Test
	public void broadcastsReloadListsAndTurnToLikeYou() throws Exception {
		open("sample-token", 2);
		waitForRows(R.id.listview_youlike, 4);
		RecyclerView.Adapter youLike = list(R.id.listview_youlike).getAdapter();
		// block_user reloads "you like" and leaves the unvisited "like you" tab unloaded.
		broadcast(new Intent("com.zendenex.dating.block_user"));
		waitFor(() -> list(R.id.listview_youlike).getAdapter() != youLike);
		assertNull(list(R.id.listview_likeyou).getAdapter());

		// turnpage2 switches to "like you" and hides "you like" at once.
		broadcast(new Intent("com.zendenex.dating.turnpage2"));
		assertEquals(GONE, visibility(R.id.layout_youlike_data));
		waitForRows(R.id.listview_likeyou, 20);
		assertEquals(VISIBLE, visibility(R.id.layout_likeyou_data));

		RecyclerView.Adapter reloaded = list(R.id.listview_youlike).getAdapter();
		// refreshlikelist reloads "you like" even while "like you" is the tab shown.
		broadcast(new Intent("com.zendenex.dating.refreshlikelist"));
		waitFor(() -> list(R.id.listview_youlike).getAdapter() != reloaded);
		assertNotSame(reloaded, list(R.id.listview_youlike).getAdapter());
	}
}
