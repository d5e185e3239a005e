package app.tv.presenters;

import g8.LayoutViewModel;

public final class LayoutHolderBinder {
	
	/**
	 * Only assigns the holder's field. No binding or refresh happens here.
	 */
	public static void setModel(LiveItemPresenter.LiveItemViewHolder holder, LayoutViewModel model) {
		holder.viewModel = model;
	}
}
