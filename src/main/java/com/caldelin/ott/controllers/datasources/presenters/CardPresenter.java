/*
 * Picks which card view class renders a given item and returns that class's name as the card view
 * identifier. CardPresenterSelector passes each CNBBaseItem here to tell card kinds apart.
 */
package com.caldelin.ott.controllers.datasources.presenters;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.ott.views.BannerAdCardView;
import com.caldelin.ott.views.ChannelCardView;
import com.caldelin.ott.views.ComingUpCardView;
import com.caldelin.ott.views.LiveCardView;
import com.caldelin.ott.views.LiveDvrCardView;
import com.caldelin.ott.views.LiveRowCardView;
import com.caldelin.ott.views.PlaylistCardView;
import com.caldelin.ott.views.ShowCardView;
import com.caldelin.ott.views.VodCardView;

import controllers.datasources.presenters.CNUBaseCardPresenter;

/**
 * @desc A CardPresenter is used to generate Views and bind Objects to those Views.
 *
 * Note : the card view identifier is the class name of the card view returned by
 * static String cardViewIdentifierMapper(CNBBaseItem cnbBaseItem)
 */
public class CardPresenter extends CNUBaseCardPresenter {
    private static final String TAG = CardPresenter.class.getSimpleName();

    /**
     * Maps an item to the class name of the card view that renders it, or null if none applies.
     */
    static String cardViewIdentifierMapper(CNBBaseItem cnbBaseItem) {
        
        String componentIdentifier = null;
        
        if(cnbBaseItem == null) {
            return componentIdentifier;
        } else if(cnbBaseItem instanceof CNBChannelItem) {
            // Checked ahead of CNBVideoItem, so an item that is both maps to ChannelCardView.
            return ChannelCardView.class.getName();
        } else if (cnbBaseItem instanceof CNBVideoItem) {
            CNBVideoItem cnbVideoItem = (CNBVideoItem) cnbBaseItem;
            CNBVideoType videoType = cnbVideoItem.getVideoType();
            // String.valueOf yields the text "null" for a null view, so the equals below cannot
            // throw.
            String compViewType = String.valueOf(cnbVideoItem.getComponentView());
            // Video items go by video type: vod to VodCardView, dvr to LiveDvrCardView, and live
            // by the checks below.
            if(videoType == CNBVideoType.vod){
                return VodCardView.class.getName();
            } else if(videoType == CNBVideoType.live) {
                // Rundown items take the DVR card whatever their component view, ahead of the
                // tall-row check.
                if(cnbVideoItem.isRundownItem()){
                    return LiveDvrCardView.class.getName();
                }
                else if(compViewType.equals("ott_live_row_tall"))
                    return LiveRowCardView.class.getName();
                else
                    return LiveCardView.class.getName();
            } else if(videoType == CNBVideoType.dvr){
                return LiveDvrCardView.class.getName();
            }
        } else if(cnbBaseItem instanceof CNBShowlistItem) {
            return ShowCardView.class.getName();
        } else if(cnbBaseItem instanceof CNBPlaylistItem) {
            return PlaylistCardView.class.getName();
        } else if (cnbBaseItem instanceof CNBSponsorAdItem) {
            return BannerAdCardView.class.getName();
        } else if (cnbBaseItem instanceof CNBComingupItem) {
            return ComingUpCardView.class.getName();
        }

        
        // Reached for unknown item classes and for video items whose type is none of vod, live or
        // dvr.
        return componentIdentifier;
    }
}
