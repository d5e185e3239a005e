/*
 * Static helper that replaces the view model held by a toggle action view holder.
 */
package app.tv.presenters;

import viewmodel.RowViewModel;

public final class ToggleHolderBinder {
	
	public static void setModel(ToggleActionPresenter.ToggleActionViewHolder holder, RowViewModel model) {
		holder.viewModel = model;
	}
}
