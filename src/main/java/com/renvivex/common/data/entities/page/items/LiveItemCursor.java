package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Writes a LiveItem through ObjectBox's native collect calls. Seven calls together form one put of
 * this object.
 */
public final class LiveItemCursor extends Cursor<LiveItem> {

    @Override
    protected long getId(LiveItem entity) {
        return ID_GETTER.getId(entity);
    }

  private static final LiveItem_.LiveItemIdGetter ID_GETTER = LiveItem_.idGetter;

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
   * Each converter runs only for a non-null value. A null value leaves its property id at 0 and
   * passes null instead, so the converters never receive null from this cursor.
   */
  private final StringListConverter stringListConverter = new StringListConverter();

  private final VideoStageConverter videoStageConverter = new VideoStageConverter();

  private final HighlightsConverter highlightsConverter = new HighlightsConverter();

  public LiveItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, LiveItem_.__INSTANCE, boxStore);
  }

  /**
   * Returns the id the object was stored under and writes it back into the entity. Flag 1 on the
   * first collect call opens the put, 0 continues it, and 2 on the last call completes it. Only
   * the completing call carries the object's own id; the others pass 0.
   */
  @Override
  public long put(LiveItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    if (toOne != null && toOne.internalRequiresPutTarget()) {
      // The cursor is closed in finally, so it is released even when the channel write throws.
      Cursor cursor = getRelationTargetCursor(Channel.class);
      try {
        toOne.internalPutTarget(cursor);
      } finally {
        cursor.close();
      }
    }
    // Properties are written in batches; a zero id skips a null value.
    String str1 = entity.getName();
    int i1 = str1 != null ? __ID_id : 0;
    String str2 = entity.getHeadline();
    int i2 = str2 != null ? __ID_headline : 0;
    String str3 = entity.getShortHeadline();
    int i3 = str3 != null ? __ID_shortHeadline : 0;
    String str4 = entity.getDescription();
    int i4 = str4 != null ? __ID_description : 0;
    // Flag 1 starts the put, so this call has to stay first.
    Cursor.collect400000(cursor, 0L, 1, i1, str1, i2, str2, i3, str3, i4, str4);
    String str5 = entity.getUrl();
    int i5 = str5 != null ? __ID_url : 0;
    String str6 = entity.getTrackingId();
    int i6 = str6 != null ? __ID_trackingId : 0;
    String str7 = entity.getViacomContentId();
    int i7 = str7 != null ? __ID_viacomContentId : 0;
    String str8 = entity.getThumbnail();
    int i8 = str8 != null ? __ID_thumbnail : 0;
    Cursor.collect400000(cursor, 0L, 0, i5, str5, i6, str6, i7, str7, i8, str8);
    String str10 = entity.getTitle();
    int i10 = str10 != null ? __ID_title : 0;
    List<String> list = entity.getTags();
    int iList;
    if (list != null) {
      iList = __ID_authentication;
    } else {
      iList = 0;
    }
    String str17 = entity.getNetwork();
    int i17 = str17 != null ? __ID_network : 0;
    String str18 = entity.getPlaybackType();
    int i18 = str18 != null ? __ID_playbackType : 0;
    // The list is stored as the JSON text made by stringListConverter, in a string slot.
    Cursor.collect400000(cursor, 0L, 0, i10, str10, iList, iList != 0 ? this.stringListConverter.convertToDatabaseValue(list) : null, i17, str17, i18, str18);
    String str19 = entity.getDaiAPIKey();
    int i19 = str19 != null ? __ID_daiAPIKey : 0;
    String str20 = entity.getDaiId();
    int i20 = str20 != null ? __ID_daiId : 0;
    String str21 = entity.getDaiOv();
    int i21 = str21 != null ? __ID_daiOv : 0;
    String str22 = entity.getDaiOt();
    int i22 = str22 != null ? __ID_daiOt : 0;
    Cursor.collect400000(cursor, 0L, 0, i19, str19, i20, str20, i21, str21, i22, str22);
    String str23 = entity.getEventStatus();
    int i23 = str23 != null ? __ID_eventStatus : 0;
    String str24 = entity.getPostEventVideoId();
    int i24 = str24 != null ? __ID_postEventVideoId : 0;
    LiveItem liveItem = entity.getPreEventVideo();
    int iItem;
    if (liveItem != null) {
      iItem = __ID_preEventVideo;
    } else {
      iItem = 0;
    }
    String str26 = entity.getPrefix();
    int i26 = str26 != null ? __ID_prefix : 0;
    // getPreEventVideo() is stored as the value made by videoStageConverter, in a string slot.
    Cursor.collect400000(cursor, 0L, 0, i23, str23, i24, str24, iItem, iItem != 0 ? this.videoStageConverter.convertToDatabaseValue(liveItem) : null, i26, str26);
    String str27 = entity.getUpcomingEventImage();
    int i27 = str27 != null ? __ID_upcomingEventImage : 0;
    String str28 = entity.getNetworkName();
    int i28 = str28 != null ? __ID_networkName : 0;
    String str29 = entity.getNetworkLogo();
    int i29 = str29 != null ? __ID_networkLogo : 0;
    String str30 = entity.getCellNetworkLogo();
    int i30 = str30 != null ? __ID_cellNetworkLogo : 0;
    Cursor.collect400000(cursor, 0L, 0, i27, str27, i28, str28, i29, str29, i30, str30);
    String str31 = entity.getSegmentTitle();
    int i31 = str31 != null ? __ID_segmentTitle : 0;
    String str32 = entity.getClassification();
    int i32 = str32 != null ? __ID_classification : 0;
    String str34 = entity.getGameId();
    int i34 = str34 != null ? __ID_gameId : 0;
    Highlights highlights = entity.getHighlights();
    int iHighlights;
    if (highlights != null) {
      iHighlights = __ID_highlights;
    } else {
      iHighlights = 0;
    }
    Cursor.collect400000(cursor, 0L, 0, i31, str31, i32, str32, i34, str34, iHighlights, iHighlights != 0 ? this.highlightsConverter.convertToDatabaseValue(highlights) : null);
    // Continuing call, flag 0. The string and byte-array slots are empty. It carries three longs,
    // then three ints, with isEnabled stored as 1 or 0, and its return value is not used.
    // getChannelRelation() is used here without the null check above, so it must be non-null.
    Cursor.collect313311(cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, __ID_publishedDate, entity.getPublishedDate(), __ID_eventStart, entity.getEventStart(), __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), __ID_daiApto, entity.getDaiApto(), __ID_requiresPreroll, entity.isRequiresPreroll() ? 1 : 0, 0, 0.0F, 0, 0.0D);
    // Completing call with flag 2 and the object's own id. An id of 0 asks ObjectBox for a new
    // one, and the returned id is the one actually stored. The four booleans go in as 1L or 0L.
    long l1 = Cursor.collect004000(cursor, entity.getObjBoxId(), 2, __ID_restricted, entity.isRestricted() ? 1L : 0L, __ID_requiresDai, entity.getRequiresDai() ? 1L : 0L, __ID_autoplay, entity.isAutoplay() ? 1L : 0L, __ID_isDvr, entity.isDvr() ? 1L : 0L);
    // Writing the id back makes a later put of the same object update this row instead of
    // inserting another.
    entity.setObjBoxId(l1);
    entity.__boxStore = boxStoreForEntities;
    return l1;
  }

  /**
   * Factory that builds this cursor for a given transaction.
   */
  static final class Factory implements io.objectbox.internal.CursorFactory<LiveItem> {
    @Override
    public Cursor<LiveItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new LiveItemCursor(tx, cursor, boxStore);
    }
  }
}
