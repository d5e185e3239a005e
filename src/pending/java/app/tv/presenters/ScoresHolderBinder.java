package app.tv.presenters;

import g8.DvrViewModel;

public final class ScoresHolderBinder {
	
	/**
	 * Only assigns the holder's field. No binding or refresh happens here.
	 */
	public static void setModel(DvrItemPresenter.DvrItemViewHolder holder, DvrViewModel model) {
		holder.viewModel = model;
	}
}
