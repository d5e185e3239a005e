/*
 * Hosts the live tab as two child fragments, a rows fragment and a card list, and links them so
 * the rows fragment holds a reference to the card list. It implements TabPageInterface by
 * forwarding nearly every call to the rows fragment. scrollRowList also scrolls the card list to
 * the same index, and didItemClicked does nothing. The children are added in onStart and removed
 * in onStop, so they are attached only while the container is started. Forwarding calls need
 * mRowFragment to exist, which newInstance ensures up front.
 */
package com.caldelin.ott.controllers.fragments.tabpages.tabLive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.fragments.tabpages.base.PrefferedFocusMethod;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;

import controllers.datasources.CNUEventDelegate;

import java.util.List;
import java.util.Map;

public class LivePageContainerFragment extends Fragment implements TabPageInterface {
    private final static String TAG = LivePageContainerFragment.class.getSimpleName();

    private LivePageRowsFragment mRowFragment;
    private LivePageCardListFragment mCardListFragment;

    /**
     * The children are created eagerly, so delegate setters and data calls can be forwarded before
     * the fragment is attached or started.
     */
    public static LivePageContainerFragment newInstance() {
        LivePageContainerFragment pageFragment = new LivePageContainerFragment();
        pageFragment.initializeLivePageContainerFragment();
        return pageFragment;
    }

    private void initializeLivePageContainerFragment() {
        mRowFragment = LivePageRowsFragment.newInstance();
        mCardListFragment = new LivePageCardListFragment();
        // This gives the rows fragment the card list instance that this container places beside
        // it.
        mRowFragment.setLiveCardLiveFragment(mCardListFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_livepage_container, container, false);
        // setPadding takes raw pixels, so this top offset is 270 px on every screen density.
        layout.setPadding(0,270,0,0);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // A container recreated by the framework through its no-arg constructor skips newInstance.
        // In that case the children are built here before being added.
        if (mRowFragment == null || mCardListFragment == null) {
            initializeLivePageContainerFragment();
        }
        // Each start adds the same two instances into their layout slots. The remove in onStop
        // must run first, or the next start would add fragments that are already attached.
        transaction.add(R.id.layout_livepage_rows, mRowFragment);
        transaction.add(R.id.layout_livepage_cardlist, mCardListFragment);
        transaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction= childFragmentManager.beginTransaction();
        transaction.remove(mRowFragment);
        transaction.remove(mCardListFragment);
        // onStop can run after the state has been saved, and a plain commit() would then throw
        // IllegalStateException. commitAllowingStateLoss accepts losing this removal from saved
        // state.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void viewWillAppear() {
        mRowFragment.viewWillAppear();
    }

    @Override
    public void viewWillDisappear() {
        mRowFragment.viewWillDisappear();
    }

    @Override
    public void setUserEventDelegate(CNUEventDelegate eventDelegate, String viewTitle) {
        mRowFragment.setEventDelegate(eventDelegate, viewTitle);
        // The rows fragment's mCallback is assigned only when the delegate also implements
        // RowsFragment.Callback; otherwise it keeps its previous value.
        if (eventDelegate instanceof RowsFragment.Callback) {
            mRowFragment.mCallback = (RowsFragment.Callback)eventDelegate;
        }
    }

    @Override
    public String getPageId() {
        return mRowFragment.getPageId();
    }

    @Override
    public void setSelectedItem(CNBBaseItem selectedItem) {
        mRowFragment.setSelectedItem(selectedItem);
    }

    @Override
    public CNBBaseItem getSelectedItem() {
        return mRowFragment.getSelectedItem();
    }

    @Override
    public void loadTabPageContents(CNCRequest aRequest) {
        mRowFragment.loadContents(aRequest);
    }

    @Override
    public boolean scrollRowList(int yPos, int dur) {
        // The card list treats yPos as a row index and scrolls to it. The return value comes only
        // from the rows fragment's scrollAt.
        mCardListFragment.scrollToRow(yPos);
        return mRowFragment.scrollAt(yPos, dur);
    }

    @Override
    public CNBPreferredVideo getPreferredVideoItem(CNBPageNode pageNode, String callerScreenId) {
        return mRowFragment.getPreferredVideoItem(pageNode, callerScreenId);
    }

    @Override
    public int getRowIndexByVideoItem(CNBVideoItem videoItem) {
        return mRowFragment.getRowIndexByVideoItem(videoItem);
    }

    @Override
    public CNBComponentItem getComponentItem(int aRowIdx) {
        return mRowFragment.getComponentItem(aRowIdx);
    }

    @Override
    public void didFocusUpdate(int aRowIdx, int aColIdx, CNBBaseItem cnbBaseItem) {
        mRowFragment.didFocusUpdate(aRowIdx, aColIdx, cnbBaseItem);
    }

    @Override
    public boolean requestFocusForPageFragment(PrefferedFocusMethod prefferedFocusMethod, Map<String, String> dataMap) {
        return mRowFragment.requestFocusForPageFragment(prefferedFocusMethod, dataMap);
    }

    @Override
    public int getColumnIndexByItemIdentifier(String itemIdentifier, int rowIdx) {
        return mRowFragment.getColumnIndexByItemIdentifier(itemIdentifier, rowIdx);
    }

    @Override
    public List<CNBBaseItem> getRowItems(int rowIdx) {
        return mRowFragment.getRowItems(rowIdx);
    }

    @Override
    public boolean needToIgnoreDPad(int rowIdx) {
        return mRowFragment.needToIgnoreDPad(rowIdx);
    }

    /**
     * Clicks are not forwarded: this container ignores them.
     */
    @Override
    public void didItemClicked(CNBBaseItem aCNBBaseItem, int aRowIdx, int aColIdx) {

    }

    /**
     * The focus indices come from the rows fragment, since the card list keeps no focus state.
     */
    @Override
    public int getLastFocusedRowIndex() {
        return mRowFragment.getLastFocusedRowIndex();
    }

    @Override
    public int getLastFocusedColIndexForFirstRow() {
        return mRowFragment.getLastFocusedColIndexForFirstRow();
    }

    @Override
    public void resetData() {
        // Reset calls reach only the rows fragment. The card list's adapter keeps its logo paths
        // and scroll row.
        mRowFragment.resetData();
    }

    @Override
    public void resetInjectedRowIndex() {
        mRowFragment.resetInjectedRowIndex();
    }

    @Override
    public void hideErrorMessage() {
        mRowFragment.hideErrorMessage();
    }

}
