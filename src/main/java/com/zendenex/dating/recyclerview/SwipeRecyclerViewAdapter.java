package com.zendenex.dating.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendenex.dating.R;

/**
 * The adapter of a SwipeRecyclerView: the subclass's rows, then one last row, which its
 * getItemViewType makes the footer while the rows fill the list and an empty row otherwise.
 */
public abstract class SwipeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** The rows fill the list, so the last row is the footer. SwipeRecyclerView keeps it true. */
	public boolean isFullScreen = true;
	/** No load of the next page is running. */
	public boolean isComplete = true;
	/**
	 * Null until the footer row has been created. SwipeRecyclerView checks this before using it.
	 */
	public FooterViewHolder footerHolder;

	/**
	 * The subclass's rows only, without the last row.
	 */
	public abstract int GetItemCount();

	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		// One more than the rows, for the footer or the empty row. An empty list still has that
		// one row.
		return GetItemCount() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is passed through unchanged. The subclass must create the footer and empty rows
		// too.
		return onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindItemViewHolder(holder, position);
	}

	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		public RotateImageView footerRiv;

		public FooterViewHolder(View itemView) {
			super(itemView);
			footerRiv = itemView.findViewById(R.id.footerRiv);
		}
	}

	public static class NullViewHolder extends RecyclerView.ViewHolder {
		public NullViewHolder(View itemView) {
			super(itemView);
		}
	}
}
