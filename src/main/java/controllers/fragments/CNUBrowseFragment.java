/*
 * Hosts a leanback browse screen whose rows come from a datasource container made by the subclass,
 * and moves focus to a given row and column on request. The constructor builds the event handler
 * and registers this fragment as its callback. onCreate then creates the container and runs
 * setupUIElements once. The first non-empty row adapter reported through didReceiveRowFeed becomes
 * the fragment's adapter. scrollAt checks the indexes against the container and selects the row;
 * when the target card is not laid out yet, it retries on the main thread every half second until
 * the card is found or the retry limit is reached.
 */
package controllers.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;

import controllers.datasources.CNUBaseDatasource;
import controllers.datasources.CNUBrowseFragmentEventHandler;
import controllers.datasources.CNUDatasourceContainer;
import controllers.datasources.CNUEventDelegate;

abstract public class CNUBrowseFragment extends BrowseSupportFragment implements
        CNUBaseDatasource.Callback, CNUBrowseFragmentEventHandler.Callback
{

	private static final String TAG = CNUBrowseFragment.class.getSimpleName();

	// DataSource Service Container for datasource of view
	protected CNUDatasourceContainer mDatasourceContainer;

	// Event Handler
	private CNUBrowseFragmentEventHandler mEventHandler;

	/**
	 * Guards setupUIElements so it runs only once, even if onCreate is called again on this
	 * instance.
	 */
	private boolean mIsSetupUICalled = false;

	/**
	 * Count of retries posted since the last scrollAt. scrollAt resets it to 0, and
	 * startFocusRetryScheduler increments it before posting.
	 */
	private int mFocusRetryCount = 0;

	/**
	 * Both fields are null when no retry is pending; cancelFocusRetryScheuler clears them
	 * together.
	 */
	private Handler mFocusRetryHandler;
	private Runnable mFocusRetryRunnable;

	/**************************
	 *   Object Lifecycle
	 **************************/

	public CNUBrowseFragment()
	{
		if (mEventHandler == null)
		{
			// Created in the constructor rather than in onCreate, so setEventDelegate finds a
			// handler even before the fragment is attached.
			mEventHandler = createViewEventHandler();
			mEventHandler.callback = this;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The container is created once per instance; a later onCreate on the same object keeps
		// the existing one.
		if (mDatasourceContainer == null)
		{
			mDatasourceContainer = createDatasouceContainer();
		}

		// Default setupUIElements
		if (!mIsSetupUICalled)
		{
			mIsSetupUICalled = true;
			setupUIElements();
		}

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// Removes any pending retry so scrollAndSetFocus does not run after the fragment is
		// destroyed.
		cancelFocusRetryScheuler();
		super.onDestroy();
	}

	/**************************
	 *   Public Methods
	 **************************/

	public void loadContents(CNCRequest reqBody)
	{
		if (mDatasourceContainer != null)
		{
			mDatasourceContainer.loadContents(reqBody);
		}
		else
		{
			LogUtils.d(TAG, "No loadContents with mDatasourceContainer is null");
		}
	}

	public void loadInjectedContents(final CNCRequest reqBody)
	{
		if (mDatasourceContainer != null)
		{
			mDatasourceContainer.loadInjectedContents(reqBody);
		}
		else
		{
			LogUtils.d(TAG, "No loadContents with mDatasourceContainer is null");
		}
	}

	public void setEventDelegate(CNUEventDelegate ed, String pageId)
	{
		if (mEventHandler != null)
		{
			mEventHandler.delegate = ed;
			mEventHandler.pageId = pageId;
		}
	}

	public boolean isContentsLoaded()
	{
		if (mDatasourceContainer != null)
		{
			return mDatasourceContainer.isContentsLoaded();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns null, and logs which step failed, when the rows fragment is missing or the row at
	 * rowIndex has no ListRowPresenter view holder.
	 */
	public HorizontalGridView getGridView(int rowIndex)
	{
		HorizontalGridView horiGridView = null;
		final RowsSupportFragment rowsFragment = getRowsSupportFragment();
		if (rowsFragment != null)
		{
			final RowPresenter.ViewHolder rowVH = rowsFragment.getRowViewHolder(rowIndex);
			if (rowVH != null && rowVH instanceof ListRowPresenter.ViewHolder)
			{
				horiGridView = ((ListRowPresenter.ViewHolder) rowVH).getGridView();
			}
			else
			{
				if (rowVH == null)
				{
					LogUtils.d(TAG +" [FOCUS]", "getGridView() Error! ViewHolder is null. rowIndex: " + rowIndex +", mFocusRetryCount: " + mFocusRetryCount);
				}
				else
				{
					LogUtils.d(TAG +" [FOCUS]", "getGridView() Error! ViewHolder is not a ListRowPresenter. rowIndex: " + rowIndex +", mFocusRetryCount: " + mFocusRetryCount);
				}
			}
		}else{
			LogUtils.d(TAG +" [FOCUS]", "getGridView() Error! rowsFragment is null. rowIndex: " + rowIndex +", mFocusRetryCount: " + mFocusRetryCount);
		}

		return horiGridView;
	}

	public View getColumnView(int rowIndex, int colIndex)
	{
		View columnView = null;

		final HorizontalGridView horiGridView = getGridView(rowIndex);

		if (horiGridView != null)
		{
			// findViewHolderForAdapterPosition gives null while that column is not laid out;
			// scrollAndSetFocus answers that case with a retry.
			RecyclerView.ViewHolder holder = horiGridView.findViewHolderForAdapterPosition(colIndex);
			if (holder != null)
			{
				columnView = holder.itemView;
			}
			else
			{
				LogUtils.d(TAG +" [FOCUS]", "getColumnView() Error! holder is null. rowIndex: " + rowIndex + "   colIndex: " + colIndex);
			}
		}
		else
		{
			LogUtils.d(TAG +" [FOCUS]", "getColumnView() Error! horiGridView is null. rowIndex: " + rowIndex + "   colIndex: " + colIndex);
		}

		return columnView;
	}

	public boolean scrollAt(final int rowIndex, final int colIndex)
	{
		// A new request replaces any pending retry for an earlier target and restarts the retry
		// count.
		cancelFocusRetryScheuler();
		mFocusRetryCount = 0;

		LogUtils.d(TAG +" [FOCUS]", "scrollAt(), FOCUS START.  rowIndex: " + rowIndex + ", colIndex: " + colIndex);

		if(rowIndex < 0 || rowIndex >= mDatasourceContainer.getRowCount()) {
			LogUtils.d(TAG +" [FOCUS]", "scrollAt() Error! Invalid rowIndex. rowIndex: " + rowIndex + ", colIndex: " + colIndex);

			return false;
		}

		// Set only vertical position
		if(colIndex < 0) {
			// A negative colIndex selects only the row: no card focus is requested and no retry
			// starts.
			setSelectedPosition(rowIndex);

			return true;
		}

		// Make sure colIndex is valid range.
		int maxCols = mDatasourceContainer.getColumnCountAtRowIndex(rowIndex);
		// Example: a row with 4 columns accepts colIndex 0 to 3, while colIndex 4 returns false
		// without scrolling.
		if(colIndex >= maxCols) {
			LogUtils.d(TAG +" [FOCUS]", "scrollAt() Error! Invalid colIndex. rowIndex: " + rowIndex + ", colIndex: " + colIndex);

			return false;
		}

		// scroll and set focus.
		return scrollAndSetFocus(rowIndex, colIndex);
	}

	private boolean scrollAndSetFocus(final int rowIndex, final int colIndex)
	{
		final RowsSupportFragment rowsFragment = getRowsSupportFragment();
		if (rowsFragment != null)
		{
			// Selects the row with smooth scrolling and asks the row presenter to select column
			// colIndex once its view holder exists. The card view is then looked up immediately so
			// it can be given focus.
			rowsFragment.setSelectedPosition(rowIndex, true, new ListRowPresenter.SelectItemViewHolderTask(colIndex));
			View columnView = getColumnView(rowIndex, colIndex);
			if(columnView != null) {
				LogUtils.d(TAG +" [FOCUS]", "scrollAndSetFocus(),  success.   rowIndex: " + rowIndex + ", colIndex: " + colIndex + ", mFocusRetryCount: " + mFocusRetryCount);

				columnView.requestFocus();
				didRequestFocusSuccess(rowIndex, colIndex);
			}
			else {
				LogUtils.d(TAG +" [FOCUS]", "scrollAndSetFocus(),  failed!    Cannot find columnView. rowIndex: " + rowIndex + ", colIndex: " + colIndex + ", mFocusRetryCount: " + mFocusRetryCount);

				// The method still returns true here because a retry has been scheduled. A final
				// failure shows only as the absence of a didRequestFocusSuccess call.
				startFocusRetryScheduler(rowIndex, colIndex);
			}
		}
		else
			return false;

		return true;
	}

	// Retries scrollAndSetFocus every 500 ms, at most 5 times.
	private void startFocusRetryScheduler(final int rowIndex, final int colIndex)
	{
		LogUtils.d(TAG +" [FOCUS]", "startFocusRetryScheduler(),  rowIndex: " + rowIndex + ", colIndex: " + colIndex + ",  mFocusRetryCount: " + mFocusRetryCount);

		cancelFocusRetryScheuler();

		// Trace: the first failure raises the count to 1 and posts a retry. Failures after retries
		// one to four post retries two to five. The failure after retry five raises the count to 6
		// and stops, so there are six attempts in all.
		if (++mFocusRetryCount > 5) {
			return;
		}

		// The delayed retry runs on the main looper, where view lookups and requestFocus have to
		// happen.
		mFocusRetryHandler = new Handler(Looper.getMainLooper());
		mFocusRetryRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				scrollAndSetFocus(rowIndex, colIndex);
			}
		};

		mFocusRetryHandler.postDelayed(mFocusRetryRunnable, 500);
	}

	private void cancelFocusRetryScheuler() {
		if (mFocusRetryHandler != null) {
			// removeCallbacks drops the pending post of this runnable, if there is one; a retry
			// that is already running is not affected.
			mFocusRetryHandler.removeCallbacks(mFocusRetryRunnable);
			mFocusRetryHandler = null;
			mFocusRetryRunnable = null;
		}
	}

	/**************************
	 *   Private methods
	 **************************/

	private CNUBrowseFragmentEventHandler createViewEventHandler() {

		CNUBrowseFragmentEventHandler eventHandler = new CNUBrowseFragmentEventHandler();
		// Passes this fragment to setupEventListeners during construction, before onCreate has
		// run.
		eventHandler.setupEventListeners(this);

		return eventHandler;
	}

	/**************************
	 *   Callback Implements
	 **************************/

	@Override
	public void didReceiveRowFeed(int rowIndex, ArrayObjectAdapter rowObjectAdapter, CNBComponentItem componentItem)
	{
		LogUtils.d(TAG, "didReceiveRowFeed");

		// Use the first non-empty adapter as the main adapter.
		if (rowObjectAdapter != null && rowObjectAdapter.size() > 0 && getAdapter() == null)
		{
			// Once set, getAdapter is non-null, so later feeds, even non-empty ones, never replace
			// this adapter.
			setAdapter(rowObjectAdapter);
			LogUtils.d(TAG, "  -- setAdapter");
		}
	}

	@Override
	public void completeLoadContents(int rowIndex) {

	}

	@Override
	public int getRowIndexByListRow(ListRow listRow)
	{
		return mDatasourceContainer.getRowIndexByListRow(listRow);
	}

	@Override
	public void customizeRow(int rowIndex, CNBComponentItem item) {
		// Override point for each child class
	}

	/**************************
	 *   Override point methods
	 **************************/

	protected void didRequestFocusSuccess(int rowIndex, int colIndex)
	{
		// Override point for child class.
	}

	// Abstract Methods
	abstract public void setupUIElements();

	abstract protected CNUDatasourceContainer createDatasouceContainer();

}
