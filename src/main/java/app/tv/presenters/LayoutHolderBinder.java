/*
 * Static helper that replaces the view model held by a live item view holder.
 */
package app.tv.presenters;

import viewmodel.LiveItemViewModel;

public final class LayoutHolderBinder {
	
	public static void setModel(LiveItemPresenter.LiveItemViewHolder holder, LiveItemViewModel model) {
		holder.viewModel = model;
	}
}
