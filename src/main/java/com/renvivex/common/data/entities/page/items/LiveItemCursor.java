/*
 * Writes LiveItem objects into an ObjectBox store through a native cursor. put first stores a
 * pending Channel relation target, then pushes the item's values to the native side in a fixed
 * chain of collect calls: strings four at a time, then the dates, ints and channel id, and last
 * the four booleans. The last call carries the object id and returns the id the store assigned,
 * which is written back into the entity. Three converters turn the tag list, the pre-event
 * LiveItem and the highlights into single column values before they are sent.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class LiveItemCursor extends Cursor<LiveItem> {

    @Override
    protected long getId(LiveItem entity) {
        // Reads the object id through the id getter from LiveItem_, so base-class code can get an
        // entity's id without knowing its type.
        return ID_GETTER.getId(entity);
    }

  private static final LiveItem_.LiveItemIdGetter ID_GETTER = LiveItem_.idGetter;

  /**
   * Property ids are read once from the LiveItem_ meta class; put passes them to say which column
   * each value fills, and passes 0 instead when a value is null, so a real id is never 0.
   */
  private static final int __ID_id = LiveItem_.id.id;

  private static final int __ID_headline = LiveItem_.headline.id;

  private static final int __ID_shortHeadline = LiveItem_.shortHeadline.id;

  private static final int __ID_description = LiveItem_.description.id;

  private static final int __ID_url = LiveItem_.url.id;

  private static final int __ID_trackingId = LiveItem_.trackingId.id;

  private static final int __ID_viacomContentId = LiveItem_.viacomContentId.id;

  private static final int __ID_thumbnail = LiveItem_.thumbnail.id;

  private static final int __ID_publishedDate = LiveItem_.publishedDate.id;

  private static final int __ID_title = LiveItem_.title.id;

  private static final int __ID_requiresPreroll = LiveItem_.requiresPreroll.id;

  private static final int __ID_restricted = LiveItem_.restricted.id;

  private static final int __ID_order = LiveItem_.order.id;

  private static final int __ID_authentication = LiveItem_.authentication.id;

  private static final int __ID_network = LiveItem_.network.id;

  private static final int __ID_playbackType = LiveItem_.playbackType.id;

  private static final int __ID_daiAPIKey = LiveItem_.daiAPIKey.id;

  private static final int __ID_daiId = LiveItem_.daiId.id;

  private static final int __ID_daiOv = LiveItem_.daiOv.id;

  private static final int __ID_daiOt = LiveItem_.daiOt.id;

  private static final int __ID_daiApto = LiveItem_.daiApto.id;

  private static final int __ID_requiresDai = LiveItem_.requiresDai.id;

  private static final int __ID_autoplay = LiveItem_.autoplay.id;

  private static final int __ID_eventStart = LiveItem_.eventStart.id;

  private static final int __ID_eventStatus = LiveItem_.eventStatus.id;

  private static final int __ID_postEventVideoId = LiveItem_.postEventVideoId.id;

  private static final int __ID_preEventVideo = LiveItem_.preEventVideo.id;

  private static final int __ID_prefix = LiveItem_.prefix.id;

  private static final int __ID_upcomingEventImage = LiveItem_.upcomingEventImage.id;

  private static final int __ID_networkName = LiveItem_.networkName.id;

  private static final int __ID_networkLogo = LiveItem_.networkLogo.id;

  private static final int __ID_cellNetworkLogo = LiveItem_.cellNetworkLogo.id;

  private static final int __ID_segmentTitle = LiveItem_.segmentTitle.id;

  private static final int __ID_classification = LiveItem_.classification.id;

  private static final int __ID_isDvr = LiveItem_.isDvr.id;

  private static final int __ID_gameId = LiveItem_.gameId.id;

  private static final int __ID_highlights = LiveItem_.highlights.id;

  private static final int __ID_parentChannelId = LiveItem_.parentChannelId.id;

  /**
   * One converter of each kind per cursor, reused by every put on it, and only called for values
   * that are non-null.
   */
  private final StringListConverter stringListConverter = new StringListConverter();

  private final VideoStageConverter videoStageConverter = new VideoStageConverter();

  private final HighlightsConverter highlightsConverter = new HighlightsConverter();

  public LiveItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    // Binds the cursor to its transaction and native cursor handle, using LiveItem_.__INSTANCE to
    // describe the entity.
    super(tx, cursor, LiveItem_.__INSTANCE, boxStore);
  }

  @Override
  public long put(LiveItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    // The channel is stored before any column is collected, so getTargetId(), read into
    // parentChannelId near the end, holds the channel's assigned id; closing the target cursor in
    // finally releases it even if that put throws.
    if (toOne != null && toOne.internalRequiresPutTarget()) {
      Cursor targetCursor = getRelationTargetCursor(Channel.class);
      try {
        toOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    // Properties are written in batches; a zero id skips a null value.
    String id = entity.getName();
    // The id column takes its value from getName().
    int __id_id = id != null ? __ID_id : 0;
    String headline = entity.getHeadline();
    int __id_headline = headline != null ? __ID_headline : 0;
    String shortHeadline = entity.getShortHeadline();
    int __id_shortHeadline = shortHeadline != null ? __ID_shortHeadline : 0;
    String description = entity.getDescription();
    int __id_description = description != null ? __ID_description : 0;
    // Flag 1 opens the chain of collect calls for one object, and the 0L key is not used until the
    // completing call. Example: with headline null, __id_headline is 0, that pair is skipped and
    // the column gets no value.
    Cursor.collect400000(cursor, 0L, 1, __id_id, id, __id_headline, headline, __id_shortHeadline, shortHeadline, __id_description, description);
    String url = entity.getUrl();
    int __id_url = url != null ? __ID_url : 0;
    String trackingId = entity.getTrackingId();
    int __id_trackingId = trackingId != null ? __ID_trackingId : 0;
    String viacomContentId = entity.getViacomContentId();
    int __id_viacomContentId = viacomContentId != null ? __ID_viacomContentId : 0;
    String thumbnail = entity.getThumbnail();
    int __id_thumbnail = thumbnail != null ? __ID_thumbnail : 0;
    // Middle calls pass flag 0 and only add values to the pending object.
    Cursor.collect400000(cursor, 0L, 0, __id_url, url, __id_trackingId, trackingId, __id_viacomContentId, viacomContentId, __id_thumbnail, thumbnail);
    String title = entity.getTitle();
    int __id_title = title != null ? __ID_title : 0;
    // The authentication column holds getTags(), written as text made by stringListConverter.
    List<String> authentication = entity.getTags();
    int __id_authentication;
    if (authentication != null) {
      __id_authentication = __ID_authentication;
    } else {
      __id_authentication = 0;
    }
    String network = entity.getNetwork();
    int __id_network = network != null ? __ID_network : 0;
    String playbackType = entity.getPlaybackType();
    int __id_playbackType = playbackType != null ? __ID_playbackType : 0;
    // The converter runs only when the id is nonzero, so a null tag list is never converted and
    // its column is skipped.
    Cursor.collect400000(cursor, 0L, 0, __id_title, title, __id_authentication, __id_authentication != 0 ? this.stringListConverter.convertToDatabaseValue(authentication) : null, __id_network, network, __id_playbackType, playbackType);
    String daiAPIKey = entity.getDaiAPIKey();
    int __id_daiAPIKey = daiAPIKey != null ? __ID_daiAPIKey : 0;
    String daiId = entity.getDaiId();
    int __id_daiId = daiId != null ? __ID_daiId : 0;
    String daiOv = entity.getDaiOv();
    int __id_daiOv = daiOv != null ? __ID_daiOv : 0;
    String daiOt = entity.getDaiOt();
    int __id_daiOt = daiOt != null ? __ID_daiOt : 0;
    Cursor.collect400000(cursor, 0L, 0, __id_daiAPIKey, daiAPIKey, __id_daiId, daiId, __id_daiOv, daiOv, __id_daiOt, daiOt);
    String eventStatus = entity.getEventStatus();
    int __id_eventStatus = eventStatus != null ? __ID_eventStatus : 0;
    String postEventVideoId = entity.getPostEventVideoId();
    int __id_postEventVideoId = postEventVideoId != null ? __ID_postEventVideoId : 0;
    // preEventVideo is itself a LiveItem, stored in one column of this object through
    // videoStageConverter rather than as a separate object.
    LiveItem preEventVideo = entity.getPreEventVideo();
    int __id_preEventVideo;
    if (preEventVideo != null) {
      __id_preEventVideo = __ID_preEventVideo;
    } else {
      __id_preEventVideo = 0;
    }
    String prefix = entity.getPrefix();
    int __id_prefix = prefix != null ? __ID_prefix : 0;
    Cursor.collect400000(cursor, 0L, 0, __id_eventStatus, eventStatus, __id_postEventVideoId, postEventVideoId, __id_preEventVideo, __id_preEventVideo != 0 ? this.videoStageConverter.convertToDatabaseValue(preEventVideo) : null, __id_prefix, prefix);
    String upcomingEventImage = entity.getUpcomingEventImage();
    int __id_upcomingEventImage = upcomingEventImage != null ? __ID_upcomingEventImage : 0;
    String networkName = entity.getNetworkName();
    int __id_networkName = networkName != null ? __ID_networkName : 0;
    String networkLogo = entity.getNetworkLogo();
    int __id_networkLogo = networkLogo != null ? __ID_networkLogo : 0;
    String cellNetworkLogo = entity.getCellNetworkLogo();
    int __id_cellNetworkLogo = cellNetworkLogo != null ? __ID_cellNetworkLogo : 0;
    Cursor.collect400000(cursor, 0L, 0, __id_upcomingEventImage, upcomingEventImage, __id_networkName, networkName, __id_networkLogo, networkLogo, __id_cellNetworkLogo, cellNetworkLogo);
    String segmentTitle = entity.getSegmentTitle();
    int __id_segmentTitle = segmentTitle != null ? __ID_segmentTitle : 0;
    String classification = entity.getClassification();
    int __id_classification = classification != null ? __ID_classification : 0;
    String gameId = entity.getGameId();
    int __id_gameId = gameId != null ? __ID_gameId : 0;
    Highlights highlights = entity.getHighlights();
    int __id_highlights;
    if (highlights != null) {
      __id_highlights = __ID_highlights;
    } else {
      __id_highlights = 0;
    }
    // Same skip rule as the tag list: highlightsConverter is called only for a non-null value.
    Cursor.collect400000(cursor, 0L, 0, __id_segmentTitle, segmentTitle, __id_classification, classification, __id_gameId, gameId, __id_highlights, __id_highlights != 0 ? this.highlightsConverter.convertToDatabaseValue(highlights) : null);
    // Scalar batch with flag 0: the long slots carry publishedDate, eventStart and the channel
    // target id, the int slots carry getVersion() under the order property, daiApto, and
    // requiresPreroll as 1 or 0; the string, byte, float and double slots have id 0 and are
    // unused. Primitives have no null skip and are always written, and getChannelRelation() must
    // be non-null here.
    Cursor.collect313311(cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, __ID_publishedDate, entity.getPublishedDate(), __ID_eventStart, entity.getEventStart(), __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), __ID_daiApto, entity.getDaiApto(), __ID_requiresPreroll, entity.isRequiresPreroll() ? 1 : 0, 0, 0.0F, 0, 0.0D);
    // Completing call, flag 2, with the current object id: an id of 0 makes the store assign a new
    // one, while a nonzero id overwrites that object. Booleans go in as 1L or 0L, so isDvr() true
    // writes 1L.
    long __assignedId = Cursor.collect004000(cursor, entity.getObjBoxId(), 2, __ID_restricted, entity.isRestricted() ? 1L : 0L, __ID_requiresDai, entity.getRequiresDai() ? 1L : 0L, __ID_autoplay, entity.isAutoplay() ? 1L : 0L, __ID_isDvr, entity.isDvr() ? 1L : 0L);
    // Writing the assigned id back makes a later put of the same instance an update instead of an
    // insert.
    entity.setObjBoxId(__assignedId);
    // Attaching the store lets the entity's relations, such as the channel ToOne, resolve their
    // targets later.
    entity.__boxStore = boxStoreForEntities;
    return __assignedId;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<LiveItem> {
    @Override
    public Cursor<LiveItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Builds a cursor for a given transaction and native cursor handle whenever ObjectBox needs
      // one for LiveItem.
      return new LiveItemCursor(tx, cursor, boxStore);
    }
  }
}
