/*
 * Shows a vertical RecyclerView of live channel logos, fed by updateLiveCardList with a map from
 * channel id to logo path in display order. The first update rebuilds the whole list and adds two
 * blank rows at its end; later updates change only rows whose logo differs, matched by the key's
 * position in the map. getIndexForLiveRow turns a channel id into a row index through its logo
 * path, and scrollToRow smooth-scrolls that row to the top and tells the adapter which row it is.
 */
package com.caldelin.ott.controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.models.widget.LiveListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LiveCardListFragment extends Fragment {
    private static final String TAG = LiveCardListFragment.class.getSimpleName();

    private Activity mActivity;
    private RecyclerView listView;
    /**
     * Backing list handed to the adapter; after a rebuild it holds the logos in map order followed
     * by two "" rows.
     */
    private List<String> liveLogoPaths;
    /**
     * Null until the first updateLiveCardList, and that null is what selects a full rebuild.
     */
    private LinkedHashMap<String, String> mLiveChannelMap;
    private LiveListAdapter liveListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.SmoothScroller smoothScroller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_livecard_list, container, false);

        liveLogoPaths = new ArrayList<String>();
        liveListAdapter = new LiveListAdapter(liveLogoPaths);
        linearLayoutManager = new LinearLayoutManager((mActivity));

        listView = (RecyclerView) view.findViewById(R.id.lvLiveCardList);
        listView.setAdapter(liveListAdapter);
        listView.setLayoutManager(linearLayoutManager);

        // SNAP_TO_START makes the target row settle at the top of the list instead of just coming
        // into view.
        smoothScroller = new LinearSmoothScroller(mActivity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onDestroy();
    }

    public void updateLiveCardList(LinkedHashMap<String, String> liveMap) {
        LogUtils.d(TAG, "updateLiveCardList");

        // Returns if onCreateView has not run yet, since mActivity and listView are both set
        // there.
        if (mActivity == null) return;

        if (mLiveChannelMap == null) {
            LogUtils.d(TAG, "  -- updating all");

            updateListFromMap(liveMap);

            // The adapter and layout manager are detached and reattached so the RecyclerView binds
            // every row again from the rebuilt list.
            listView.setAdapter(null);
            listView.setLayoutManager(null);

            if (liveListAdapter != null) {
                liveListAdapter.setLogoPaths(liveLogoPaths);
            } else {
                liveListAdapter = new LiveListAdapter(liveLogoPaths);
            }
            listView.setAdapter(liveListAdapter);
            listView.setLayoutManager(linearLayoutManager);
        } else {
            // update_id counts every key in map order, including unchanged or null ones, so row n
            // matches the n-th key; if only the third channel's logo changes, row 2 is updated.
            int update_id = 0;

            for (String channelId : liveMap.keySet()) {
                String logoPath = null;

                if (channelId != null) {
                    logoPath = liveMap.get(channelId);

                    // Compared against the last stored logos; mLiveChannelMap is refreshed here
                    // whenever a row's logo changes.
                    if (logoPath != null && !logoPath.equals(mLiveChannelMap.get(channelId))) {
                        mLiveChannelMap.put(channelId, logoPath);
                        if (liveListAdapter.getItemCount() > update_id) {
                            liveListAdapter.setLogoPath(update_id, logoPath);
                        } else {
                            // A changed key beyond the adapter's current item count is appended as
                            // a new row.
                            liveListAdapter.addLogoPath(logoPath);
                        }

                        LogUtils.d(TAG, "updating one: " + update_id);
                        liveListAdapter.notifyItemRangeChanged(update_id, 1);
                    }
                }

                update_id++;
            }
        }
    }

    /**
     * Returns the first row showing the channel's logo; unknown channels, empty lists or a logo
     * not in the list all give 0, the same value as the first row.
     */
    public int getIndexForLiveRow(String channelId) {
        if (mLiveChannelMap != null && liveLogoPaths != null) {
            if (mLiveChannelMap.isEmpty() || liveLogoPaths.isEmpty()) return 0;

            String logoPath = mLiveChannelMap.get(channelId);
            if (logoPath == null) return 0;

            if (liveLogoPaths.contains(logoPath)) return liveLogoPaths.indexOf(logoPath);
        }

        return 0;
    }

    public void scrollToRow(int row) {
        LogUtils.d(TAG, "scrollToRow " + row);

        // Negative rows are ignored; after the scroll starts the adapter is told the target row
        // and redraws every item.
        if (listView != null && row >= 0) {
            smoothScroller.setTargetPosition(row);
            listView.getLayoutManager().startSmoothScroll(smoothScroller);
            liveListAdapter.setScrollToRow(row);
            liveListAdapter.notifyDataSetChanged();
        }
    }

    private void updateListFromMap(LinkedHashMap<String, String> liveMap) {
        if (mLiveChannelMap == null) {
            mLiveChannelMap = new LinkedHashMap<String, String>();
        } else {
            mLiveChannelMap.clear();
        }

        if (liveLogoPaths == null) {
            liveLogoPaths = new ArrayList<>();
        } else {
            liveLogoPaths.clear();
        }

        // Values enter the list in the LinkedHashMap's insertion order, which fixes each channel's
        // row.
        mLiveChannelMap.putAll(liveMap);
        liveLogoPaths.addAll(liveMap.values());

        // two blank trailing rows
        if (liveLogoPaths.size() > 0) {
            liveLogoPaths.add("");
            liveLogoPaths.add("");
        }
    }

}
