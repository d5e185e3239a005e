/*
 * Static helper that replaces the view model held by a DVR item view holder.
 */
package app.tv.presenters;

import viewmodel.DvrItemViewModel;

public final class ScoresHolderBinder {
	
	public static void setModel(DvrItemPresenter.DvrItemViewHolder holder, DvrItemViewModel model) {
		holder.viewModel = model;
	}
}
