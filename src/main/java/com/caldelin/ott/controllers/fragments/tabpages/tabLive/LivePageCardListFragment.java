/*
 * Shows the live cards as a vertical RecyclerView driven by one LiveListAdapter. The adapter is
 * created in onCreate and reattached whenever the view is rebuilt. Callers set a card's logo path
 * by adapter index, and after loading they clear the logo paths at the next two positions. They
 * scroll to a row with a smooth scroller that aligns that row with the top of the list, and the
 * adapter is told which row was targeted.
 */
package com.caldelin.ott.controllers.fragments.tabpages.tabLive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.widget.LiveListAdapter;

public class LivePageCardListFragment extends Fragment {
    private static final String TAG = LivePageCardListFragment.class.getSimpleName();

    private RecyclerView mListView;
    private LiveListAdapter mLiveListAdapter;
    private RecyclerView.SmoothScroller mSmoothScroller;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and survives view recreation. Because
        // of this, updateLiveCard can be called before or between onCreateView calls.
        if (mLiveListAdapter == null) {
            mLiveListAdapter = new LiveListAdapter();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_livepage_cardlist, container, false);
        mLinearLayoutManager = new LinearLayoutManager(activity);

        mListView = layout.findViewById(R.id.lvLiveCardList);
        mListView.setAdapter(mLiveListAdapter);
        mListView.setLayoutManager(mLinearLayoutManager);
        // The scroller is rebuilt with each view, alongside mListView. scrollToRow depends on both
        // being set.
        mSmoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START. The target row's top is aligned with
                // the list's top edge.
                return -1;
            }
        };

        return layout;
    }

    public void updateLiveCard(int adapterIndex, CNBComponentItem componentItem) {
        String imagePath = componentItem.getThumbnailImageUrl();
        mLiveListAdapter.updateLogoPath(adapterIndex, imagePath);
    }

    public void didCompleteLoadContents(int nextPos) {
        // With nextPos=3, the paths at positions 3 and 4 are set to the empty string. A nextPos of
        // 0 or less leaves the adapter untouched.
        if (nextPos > 0) {
            mLiveListAdapter.updateLogoPath(nextPos, "");
            mLiveListAdapter.updateLogoPath(nextPos + 1, "");
        }
    }

    public void scrollToRow(int rowIndex) {
        LogUtils.d(TAG, "scrollToRow " + rowIndex);
        // Before onCreateView has assigned mListView this is a no-op, and the same holds for a
        // negative rowIndex.
        if (mListView != null && rowIndex >= 0) {
            mSmoothScroller.setTargetPosition(rowIndex);
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            layoutManager.startSmoothScroll(mSmoothScroller);

            // The target row is recorded after the scroll starts. The full rebind lets every
            // visible card reflect the new row.
            mLiveListAdapter.setScrollToRow(rowIndex);
            mLiveListAdapter.notifyDataSetChanged();
        }
    }
}
