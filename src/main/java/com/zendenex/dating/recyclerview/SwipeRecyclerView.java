/*
 * Joins a SwipeRefreshLayout and the paging of a SwipeRecyclerViewAdapter to one listener. A pull
 * calls onRefresh. Each scroll checks whether the rows fill the list and whether the last row, the
 * footer, is in view with its spinner shown. The adapter's isComplete flag allows only one page
 * load at a time: the scroll check sets it false before onUpLoad, and completeLoad sets it true
 * and stops the spinner.
 */
package com.zendenex.dating.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that reloads on a pull of its SwipeRefreshLayout and asks for the next page once it is
 * scrolled to its last row, while the footer there shows that rows remain.
 */
public class SwipeRecyclerView extends RecyclerView {

	public interface OnRefreshAndLoadListener {
		void onRefresh();

		void onUpLoad();
	}

	public SwipeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshAndLoadListener(SwipeRefreshLayout swipeRefreshLayout, final OnRefreshAndLoadListener listener) {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The adapter must be a SwipeRecyclerViewAdapter or the cast throws; with no
				// adapter set the scroll is ignored.
				final SwipeRecyclerViewAdapter adapter = (SwipeRecyclerViewAdapter) getAdapter();
				if (adapter == null) {
					return;
				}
				// A list can scroll in either direction only when its rows are taller than it is,
				// so that counts as filling the screen.
				boolean fullScreen = canScrollVertically(-1) || canScrollVertically(1);
				if (fullScreen != adapter.isFullScreen) {
					adapter.isFullScreen = fullScreen;
					// The footer row is rebound in a later frame, because RecyclerView does not
					// allow change notifications while it handles a scroll.
					post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyItemChanged(adapter.getItemCount() - 1);
						}
					});
				}
				int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
				SwipeRecyclerViewAdapter.FooterViewHolder footer = adapter.footerHolder;
				// A load starts only when none is running, the footer is the last visible row and
				// its spinner is VISIBLE; any other spinner visibility blocks loading.
				if (fullScreen && adapter.isComplete && last == adapter.getItemCount() - 1
						&& footer != null && footer.footerRiv.getVisibility() == VISIBLE) {
					// Cleared before onUpLoad, so scroll events that arrive during the load cannot
					// start a second one.
					adapter.isComplete = false;
					footer.footerRiv.startRotate();
					listener.onUpLoad();
				}
			}
		});
	}

	/** Ends the load of a page that onUpLoad started. */
	public void completeLoad() {
		SwipeRecyclerViewAdapter adapter = (SwipeRecyclerViewAdapter) getAdapter();
		if (adapter != null) {
			adapter.isComplete = true;
			if (adapter.footerHolder != null) {
				adapter.footerHolder.footerRiv.clearAnimation();
			}
		}
	}
}
