/*
 * Static helper that replaces the view model held by a sign-in action view holder.
 */
package app.tv.presenters;

import signin.SignInButtonViewModel;

public final class SignInHolderBinder {
	
	public static void setModel(SignInActionPresenter.SignInActionViewHolder holder, SignInButtonViewModel model) {
		holder.viewModel = model;
	}
}
