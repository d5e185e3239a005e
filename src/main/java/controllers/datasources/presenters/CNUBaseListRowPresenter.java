/*
 * Extends ListRowPresenter with one optional listener that is told after each row view holder has
 * been bound.
 */
package controllers.datasources.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public class CNUBaseListRowPresenter extends ListRowPresenter
{

	/**************************
	 *   Object Lifecycle
	 **************************/
	public Callback		delegate = null;

	public interface Callback
	{
		public void didOnBindRowViewHolder(RowPresenter.ViewHolder vh, Object item);
	}

	/**************************
	 *   Override Methods
	 **************************/

	@Override
	protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item)
	{
		super.onBindRowViewHolder(vh, item);

		// The superclass binds first, so the callback sees a fully bound row. With no delegate
		// set, the bind proceeds as usual.
		if (delegate != null)
		{
			delegate.didOnBindRowViewHolder(vh, item);
		}

	}

}
