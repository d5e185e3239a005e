/*
 * Shows a list of VPA items in a RecyclerView backed by a VPAListAdapter, with a close button and
 * a no-alerts message. The adapter is created in onCreate, before any view exists, and list
 * updates made while detached are stored in it. The show, hide and update methods post their view
 * changes to the UI thread. Show and hide also start or stop the adapter's previews and set its
 * visible flag, which updateVPAList reads. The adapter reports back through
 * VPAListAdapter.Callback, and dismissals reach the host through the Callback given to
 * setCallBack.
 */
package com.caldelin.ott.controllers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.VPAManager;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.widget.VPAListAdapter;

import java.util.List;

public class VPAFragment extends Fragment implements VPAListAdapter.Callback {
    private static final String TAG = "VPAFragment";

    private Context mContext;

    // Data
    private VPAListAdapter mVPAListAdapter;

    // UI variables
    private View rootView;
    RecyclerView rvVPAList;
    private Button btnClose;
    private ImageView btnCloseBorder;
    private TextView tvNoAlerts;


    //region Callback
    public interface Callback {
        void hideVPAStack();
    }

    private Callback mCallback;
    //endregion


    //region fragment lifecycle
    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach; onCreateView uses it to check isPortal and to load the
        // close button font.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mVPAListAdapter == null) {
            mVPAListAdapter = new VPAListAdapter();
            mVPAListAdapter.setCallback(this);
            mVPAListAdapter.setActivity(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vpa_list, container, false);

        rvVPAList = (RecyclerView)rootView.findViewById(R.id.rvVPAList);
        rvVPAList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVPAList.setAdapter(mVPAListAdapter);


        btnClose = (Button)rootView.findViewById(R.id.btnCloseVPA);
        // When isPortal is true the close button is removed and btnCloseBorder is never looked up;
        // the listeners that use btnCloseBorder are attached only in the else branch, so it is
        // always set when they run.
        if (CNCDeviceUtil.isPortal(mContext)) {
            btnClose.setVisibility(View.GONE);
        } else {
            btnClose.setTypeface(FontUtils.getProximaNovaSemibold(mContext));
            btnCloseBorder = (ImageView) rootView.findViewById(R.id.ivCloseVPABorder);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VPAManager is told of the manual dismiss before the host hides the stack.
                    VPAManager.getInstance().vpaEvent_manualDismiss();
                    if (mCallback != null) {
                        mCallback.hideVPAStack();
                    }
                }
            });

            btnClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        btnCloseBorder.setVisibility(View.VISIBLE);
                        // bringToFront raises the border above its siblings so the focus frame is
                        // drawn over them.
                        btnCloseBorder.bringToFront();
                    } else {
                        btnCloseBorder.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        tvNoAlerts = (TextView)rootView.findViewById(R.id.tvNoAlerts);
        tvNoAlerts.setVisibility(View.GONE);

        return rootView;
    }
    //endregion


    //region VPAFragment
    public void updateVPAList(final List<? extends CNBVPAItem> vpaList) {
        // Playing previews are stopped on the calling thread, before the list change is posted.
        if (mVPAListAdapter.isVPAVisible()) {
            mVPAListAdapter.stopAllPreviews();
        }

        // The data changes on the UI thread, just before the list is refreshed.
        // When detached, the data is still replaced but the list is neither refreshed nor focused.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVPAListAdapter.populateVPAList(vpaList);
                    mVPAListAdapter.notifyDataSetChanged();

                    setFocusOnFirstVPA();
                }
            });
        } else {
            mVPAListAdapter.populateVPAList(vpaList);
        }
    }

    public void clearVPAList() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVPAListAdapter.clearVPAList();
                    mVPAListAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mVPAListAdapter.clearVPAList();
        }
    }

    public void showVPAFragment() {
        LogUtils.d(TAG, "showVPAFragment");
        // Does nothing until the view exists and the fragment is attached, so an early show is
        // dropped rather than queued.
        if (getActivity() != null && rootView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.VISIBLE);

                    // Previews restart before the visible flag is set, and focus then goes to the
                    // list or the close button after the delay.
                    mVPAListAdapter.restartAllPreviews();
                    mVPAListAdapter.setVPAVisible(true);

                    setFocusOnFirstVPA();
                }
            });
        }
    }

    public void hideVPAFragment() {
        LogUtils.d(TAG, "hideVPAFragment");
        if (getActivity() != null && rootView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Previews stop before the view is hidden, and clearing the flag lets later
                    // list updates skip stopping them.
                    mVPAListAdapter.stopAllPreviews();
                    rootView.setVisibility(View.GONE);
                    mVPAListAdapter.setVPAVisible(false);
                }
            });
        }
    }

    @Override
    public void hideVPAFromActivity() {
        LogUtils.d(TAG, "hideVPAFromActivity");
        if (mCallback != null) {
            mCallback.hideVPAStack();
        }
    }

    @Override
    public void vpaEvent_manualSelect(CNBVPAItem vpaItem, int index) {
        // A selection from the adapter is passed to VPAManager unchanged, with its position in the
        // list.
        VPAManager.getInstance().vpaEvent_manualSelect(vpaItem, index);
    }
    //endregion


    //region No Alerts
    public void setNoAlerts(final boolean hasNoAlerts) {
        if (getActivity() != null && rootView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasNoAlerts) {
                        // INVISIBLE keeps the list's space in the layout while the message shows;
                        // focus moves to the close button because the list has nothing to focus.
                        rvVPAList.setVisibility(View.INVISIBLE);
                        tvNoAlerts.setVisibility(View.VISIBLE);
                        btnClose.requestFocus();
                    } else {
                        rvVPAList.setVisibility(View.VISIBLE);
                        tvNoAlerts.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    //endregion


    //region Local functions
    //after a short delay, focus the list if it has items, otherwise the close button
    private void setFocusOnFirstVPA() {
        // Each call posts its own task to the main thread, so repeated calls each request focus
        // 500 ms after they were made, and the last request takes effect.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run before onCreateView has set these views.
                if (rvVPAList == null || btnClose == null) {
                    return;
                }
                // The item count is read when the task runs, not when it was posted, so data
                // changed during the delay decides the target.
                if (mVPAListAdapter.getItemCount() > 0) {
                    rvVPAList.requestFocus();
                    rvVPAList.scrollToPosition(0);
                } else {
                    btnClose.requestFocus();
                }
            }
        }, 500);
    }
    //endregion


    //region Set CallBack
    public void setCallBack(Callback callback) {
        // May be null; every use checks for null, so clearing it just stops dismissals from
        // reaching the host.
        this.mCallback = callback;
    }
    //endregion
}
