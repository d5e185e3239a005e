/*
 * Connects a CNBRequestScheduler to one DSContainer. The constructor creates the scheduler,
 * registers its callback, and registers the scheduler with the app when the app is a CNBAppOTT.
 * When the scheduler asks for a network call, a FeedOperation loads the URL, and the JSON, or null
 * on error, goes back through didReceiveJsonData. The scheduler then reports the main feed, row
 * feeds, injected rows, banner ads, load-more results, completion or failure, and each handler
 * forwards these to the container, its delegate or the load-more helper. Work that touches the
 * container runs on the main thread: it is posted through a main-looper Handler when the callback
 * comes from another thread. setDSLoadMore must be called before row feeds or load-more results
 * arrive, because those handlers use mDSLoadMore directly.
 */
package com.caldelin.ott.controllers.datasources;

import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.managers.RundownFeedManager;
import com.caldelin.ott.models.sponsor.SponsorAdManager;

import java.util.List;
import java.util.Map;

/**
 * DSContainer_FeedScheduler is used with DSContainer to interact with
 * the CNBRequestScheduler feed scheduler in business logic.
 *
 */

public class DSContainer_FeedScheduler {
    private static final String TAG = DSContainer_FeedScheduler.class.getSimpleName();

    /**
     * Set once in the constructor; every handler reads its delegate and page id through this
     * field.
     */
    private DSContainer mDSContainer;
    private CNBRequestScheduler mRequestScheduler;
    /**
     * Null until setDSLoadMore is called, and used without a null check in the row-feed and
     * load-more handlers.
     */
    private DSContainer_LoadMore mDSLoadMore;

    public DSContainer_FeedScheduler(DSContainer dsContainer) {
        mRequestScheduler = new CNBRequestScheduler();
        mDSContainer = dsContainer;

        // The callback is registered before the scheduler is handed out, so no request can start
        // without a listener.
        this.mRequestScheduler.addCallback(requestSchedulerCallback);

        CNBApp app = CNBAppManager.getApp();
        // Only a CNBAppOTT app gets the scheduler registered; for any other app type this step is
        // skipped.
        if(app instanceof CNBAppOTT) {
            ((CNBAppOTT) app).registerFeedScheduler(this.mRequestScheduler);
        }
    }

    public CNBRequestScheduler getRequestScheduler() { return mRequestScheduler; }

    /**
     * DSContainer calls this right after constructing this object, before any request is queued.
     */
    public void setDSLoadMore(DSContainer_LoadMore dsLoadMore) {
        mDSLoadMore = dsLoadMore;
    }

    /**
     * requestSchedulerCallback:
     *   This callback is how the feed scheduler reports requests and
     *   parsed feeds back to the DSContainer.
     *
     */
    private CNBRequestSchedulerCallback requestSchedulerCallback = new CNBRequestSchedulerCallback() {
        @Override
        public String getRequestSchedulerCallbackId(String url) {
            // The page id serves as the callback id, and it is null when no container is attached.
            return mDSContainer != null?mDSContainer.getPageId():null;
        }

        @Override
        public boolean requestNetworkCall(String callbackId, final CNBRequestTask task) {
            // Returns false without a network call for a null or empty URL; otherwise it returns
            // true at once, and the data arrives later by callback.
            LogUtils.d(TAG, "requestNetworkCall, requestId=" + task.getRequestId() + ", url:" + task.getRequestUrl());

            final String url = task.getRequestUrl();
            if(url == null || url.isEmpty()) {
                return false;
            }

            // The id is captured for the callbacks so the response is matched to this task even if
            // other requests are in flight.
            final int requestId = task.getRequestId();

            // Load contents for the request url
            CNCRequest req = CreateRequests.createRequest(url, null, null, null);
            // Both outcomes end in sendReceiveEvent, and a load error passes null JSON so the
            // scheduler can treat the task as failed.
            FeedOperation operation = new FeedOperation(req,  new LoadContentsCallback() {
                @Override
                public void onLoadedContents(Map<String, ?> jsonData) {
                    sendReceiveEvent(requestId, jsonData);
                }

                @Override
                public void onLoadedError() {
                    LogUtils.d(TAG, "onLoadedError(), requestId: " + requestId + ",   url: " + url);
                    sendReceiveEvent(requestId, null);
                }
            });

            // Execute the request operation.
            operation.startOperation();

            return true;
        }

        private void sendReceiveEvent(final int requestId, final Map<String, ?> jsonData) {
            // The scheduler is always fed on the main thread. Off the main looper, the call is
            // posted there; on it, the call runs inline.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestScheduler.didReceiveJsonData(requestId, jsonData);
                    }
                });
            } else {
                mRequestScheduler.didReceiveJsonData(requestId, jsonData);
            }
        }

        @Override
        public void didStartFeedRequest(final String callbackId, final CNBRequestTask task) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _didStartFeedRequest();
                    }
                });
            } else {
                _didStartFeedRequest();
            }
        }
        private void _didStartFeedRequest() {
            // A null delegate or one that does not implement DSContainer.Callback fails the
            // instanceof check, and then nothing is sent.
            if (mDSContainer.delegate instanceof DSContainer.Callback) {
                ((DSContainer.Callback)mDSContainer.delegate).didStartFeedRequest();
            }
        }

        @Override
        public void didReceiveMainFeed(String callbackId, CNBRequestTask task, CNBFeedParserInterface parser) {
            // When the parser is null, the event is only logged and the delegate is not told.
            if (parser != null) {
                final List<? extends CNBBaseItem> items = parser.getContents();
                LogUtils.i(TAG, "didReceiveMainFeed(), requestId: " + task.getRequestId() + ", items size=" +  (items == null ? "0" : items.size()));

                // Each main-feed item is cast to CNBComponentItem, so the main feed must hold
                // component items only. Their titles are recorded before the delegate hears about
                // the feed, so later row feeds can fill in missing titles.
                if (items != null && items.size()>0) {
                    for (CNBBaseItem item : items) {
                        CNBComponentItem componentItem = (CNBComponentItem) item;
                        mDSContainer.setComponentUrlTitleMapping(componentItem.getApiEndpoint(), componentItem.getComponentTitle());
                    }
                }

                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDSContainer.delegate instanceof DSContainer.Callback) {
                                ((DSContainer.Callback) mDSContainer.delegate).didReceiveMainFeed(items);
                            }
                        }
                    });
                } else {
                    if (mDSContainer.delegate instanceof DSContainer.Callback) {
                        ((DSContainer.Callback) mDSContainer.delegate).didReceiveMainFeed(items);
                    }
                }
            } else {
                LogUtils.i(TAG, "didReceiveMainFeed(), requestId: " + task.getRequestId() + ", parser is null.");
            }
        }

        // The flag is true only when a deeplink item exists and is not a single-video feed for the
        // TV app; it is passed through processRowFromFeed to addRow.
        @Override
        public void didReceiveNextRowFeed(String callbackId, CNBRequestTask task, final int rowIndex, final CNBComponentItem compItem) {
            CNBDeeplinkItem deplinkItem = PageNavigationManager.getInstance().getPageNaviManager().getDeeplinkItem();
            final boolean newDeeplinkItemVersion;
            if(deplinkItem != null) {
                newDeeplinkItemVersion = !deplinkItem.isSingleVideoFeedForTVApp();
            } else {
                newDeeplinkItemVersion = false;
            }

            // The missing title is restored on the calling thread, before the row is built, so the
            // header gets the main feed's title.
            mDSContainer.resetComponentTitle(compItem, task.getRequestUrl());

            if(Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row is stored before load-more is told about it, and comScore
                        // tracking info is saved only for live rows.
                        mDSContainer.processRowFromFeed(rowIndex, compItem, newDeeplinkItemVersion);
                        mDSLoadMore.didReceiveNextRowFeed(rowIndex);
                        if (compItem.getViewType() == CNBViewType.ott_live_row)
                            RundownFeedManager.getInstance().saveComscoreTrackingInfo(compItem);
                    }
                });
            } else {
                mDSContainer.processRowFromFeed(rowIndex, compItem, newDeeplinkItemVersion);
                mDSLoadMore.didReceiveNextRowFeed(rowIndex);
                if (compItem.getViewType() == CNBViewType.ott_live_row)
                    RundownFeedManager.getInstance().saveComscoreTrackingInfo(compItem);
            }
        }

        @Override
        public void didCompleteFeedRequest(String callbackId, final CNBRequestTask request, final int totalRowCount) {
            // The URL is read before any thread hop so the completion handler reports the same
            // request.
            final String requestUrl = request.getRequestUrl();

            LogUtils.i(TAG, "didCompleteFeedRequest(), requestId: " + request.getRequestId() + ", totlaRowCount: " + totalRowCount + ", url=" + requestUrl);

            if(Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _didCompleteFeedRequest(totalRowCount, request, requestUrl);
                    }
                });
            } else {
                _didCompleteFeedRequest(totalRowCount, request, requestUrl);
            }
        }
        // The navigation manager is told first, then the delegate, then the container with the
        // injected flag set when the task was created in loadContents or loadInjectedContents.
        private void _didCompleteFeedRequest(final int totalRowCount, final CNBRequestTask request, final String requestUrl) {
            PageNavigationManager.getInstance().feedHasBeenUpdated(mDSContainer.getPageId(), requestUrl);

            mDSContainer.delegate.completeLoadContents(totalRowCount);
            mDSContainer.allRowsHaveBeenAdded(totalRowCount, request.isInjectedRowRequest());
        }

        @Override
        public void didFailFeedRequest(String callbackId, final CNBRequestTask task, int totalRequestCount, CNBFeedSchedulerErrorCode errorCode) {
            // The logged value is the count that the scheduler passes in. With a null task, only
            // this log runs and no failure reaches the delegate.
            LogUtils.d(TAG, "didFailFeedRequest requestId=" + totalRequestCount + ", url=" + (task != null ? task.getRequestUrl() : null));
            if (task == null)
                return;
            final String finalRequestUrl = task.getRequestUrl();
            if(Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _didFailFeedRequest(finalRequestUrl);
                    }
                });
            } else {
                _didFailFeedRequest(finalRequestUrl);
            }
        }
        private void _didFailFeedRequest(String finalRequestUrl) {
            // The failure is reported to the delegate before the navigation manager is told the
            // page feed was updated, so the URL is still reported as updated even on failure.
            mDSContainer.delegate.onFeedRequestFailure(finalRequestUrl, 400);
            PageNavigationManager.getInstance().feedHasBeenUpdated(mDSContainer.getPageId(), finalRequestUrl);
        }

        @Override
        public void didReceiveInjectedRowFeedAt(String callbackId, CNBRequestTask request, final int rowIndex, final List<? extends CNBBaseItem> items) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDSContainer.injectRow(rowIndex, items);
                    }
                });
            } else {
                mDSContainer.injectRow(rowIndex, items);
            }
        }

        @Override
        public void didBannerAdFeedParse(String callbackId, CNBRequestTask request, final CNBComponentItem compItem) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDSContainer.processDidBannerAdFeedParse(compItem);
                    }
                });
            } else {
                mDSContainer.processDidBannerAdFeedParse(compItem);
            }
        }

        @Override
        public String injectRequestUrlForComponent(String callbackId, CNBComponentItem compItem) {
            String componentUrl = null;

            String tabNewsId = TabMenusUtil.TabMenus.tabNews.toString();
            if(compItem.getTypeName() != null && compItem.getTypeName().equals("ott_banner")
                    && tabNewsId.equals(mDSContainer.getPageId())) {
                componentUrl = SponsorAdManager.getInstance().buildSponsorAdFeedUrl(null, "front_door", "1740x180", true);
            }

            return componentUrl;
        }

        @Override
        public void didReceiveMoreItemsFeed(String callbackId, final CNBRequestTask request, final CNBComponentItem compItem) {
            LogUtils.i(TAG, "didRecieveMoreItemsFeed(),  requestID: " + request.getRequestId());

            if(Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDSLoadMore.didReceiveMoreItemsFeed(request, compItem);
                        mDSContainer.delegate.onLoadMoreReceived();
                    }
                });
            } else {
                mDSLoadMore.didReceiveMoreItemsFeed(request, compItem);
                mDSContainer.delegate.onLoadMoreReceived();
            }
        }

        @Override
        public void didFailLoadMoreFeedRequest(String callbackId, CNBRequestTask request, final int totalRequestCnt) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDSLoadMore.didFailLoadMoreFeedRequest(0);
                        mDSContainer.delegate.onLoadMoreFailure();
                    }
                });
            } else {
                mDSLoadMore.didFailLoadMoreFeedRequest(0);
                mDSContainer.delegate.onLoadMoreFailure();
            }
        }

        @Override
        public void feedScheduler_degugLog(String s) {

        }
    };
}
