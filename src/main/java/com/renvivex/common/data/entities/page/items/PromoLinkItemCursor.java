/*
 * Stores PromoLinkItem objects through an ObjectBox native cursor. put first writes a pending
 * Channel target, then sends ten string columns, four per call, with a null string skipped by
 * passing property id 0. The completing call also carries the start time, the channel target id
 * and the version, and returns the assigned object id, which goes back into the entity along with
 * the store handle.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

public final class PromoLinkItemCursor extends Cursor<PromoLinkItem> {

    @Override
    protected long getId(PromoLinkItem entity) {
        // Gets the object id through the PromoLinkItem_ id getter for base-class code.
        return ID_GETTER.getId(entity);
    }

  private static final PromoLinkItem_.PromoLinkItemIdGetter ID_GETTER = PromoLinkItem_.idGetter;

  /**
   * Column ids are cached from the PromoLinkItem_ meta class; 0 stands in for "no value" in put.
   */
  private static final int __ID_id = PromoLinkItem_.id.id;

  private static final int __ID_thumbnail = PromoLinkItem_.thumbnail.id;

  private static final int __ID_url = PromoLinkItem_.url.id;

  private static final int __ID_headline = PromoLinkItem_.headline.id;

  private static final int __ID_description = PromoLinkItem_.description.id;

  private static final int __ID_order = PromoLinkItem_.order.id;

  private static final int __ID_secondaryUrl = PromoLinkItem_.secondaryUrl.id;

  private static final int __ID_startDateTime = PromoLinkItem_.startDateTime.id;

  private static final int __ID_gameId = PromoLinkItem_.gameId.id;

  private static final int __ID_tagId = PromoLinkItem_.tagId.id;

  private static final int __ID_tagKey = PromoLinkItem_.tagKey.id;

  private static final int __ID_tagType = PromoLinkItem_.tagType.id;

  private static final int __ID_parentChannelId = PromoLinkItem_.parentChannelId.id;

  public PromoLinkItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, PromoLinkItem_.__INSTANCE, boxStore);
  }

  @Override
  public long put(PromoLinkItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    // Storing the target here gives the channel its id before getTargetId() is read in the final
    // collect call.
    if (toOne != null && toOne.internalRequiresPutTarget()) {
      Cursor targetCursor = getRelationTargetCursor(Channel.class);
      try {
        toOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      } 
    } 
    String id = entity.getId();
    int __id_id = id != null ? __ID_id : 0;
    String thumbnail = entity.getThumbnail();
    int __id_thumbnail = thumbnail != null ? __ID_thumbnail : 0;
    String url = entity.getUrl();
    int __id_url = url != null ? __ID_url : 0;
    String headline = entity.getHeadline();
    int __id_headline = headline != null ? __ID_headline : 0;
    // Flag 1 opens the chain for this object, and the 0L key is not used yet. A null url, for
    // example, leaves __id_url at 0, so no url is written.
    Cursor.collect400000(cursor, 0L, 1, __id_id, id, __id_thumbnail, thumbnail, __id_url, url, __id_headline, headline);
    String description = entity.getDescription();
    int __id_description = description != null ? __ID_description : 0;
    String secondaryUrl = entity.getSecondaryUrl();
    int __id_secondaryUrl = secondaryUrl != null ? __ID_secondaryUrl : 0;
    String gameId = entity.getGameId();
    int __id_gameId = gameId != null ? __ID_gameId : 0;
    String tagId = entity.getTagId();
    int __id_tagId = tagId != null ? __ID_tagId : 0;
    // Flag 0: this only adds four more strings to the pending object.
    Cursor.collect400000(cursor, 0L, 0, __id_description, description, __id_secondaryUrl, secondaryUrl, __id_gameId, gameId, __id_tagId, tagId);
    String tagKey = entity.getTagKey();
    int __id_tagKey = tagKey != null ? __ID_tagKey : 0;
    String tagType = entity.getTagType();
    // tagKey and tagType fill the string slots of the completing call below instead of a call of
    // their own.
    int __id_tagType = tagType != null ? __ID_tagType : 0;
    // Completing call, flag 2, with the object's id; an id of 0 gets a new one. The long slots
    // carry getStartDateTime and the value from getChannelRelation().getTargetId(), and an int slot carries
    // getVersion. The relation is used without a null check and must be non-null.
    long __assignedId = Cursor.collect313311(cursor, entity.getObjBoxId(), 2, __id_tagKey, tagKey, __id_tagType, tagType, 0, null, 0, null, __ID_startDateTime, entity.getStartDateTime(), __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // The returned id is stored so a later put of the same instance updates the object instead of
    // inserting it.
    entity.setObjBoxId(__assignedId);
    // Gives the entity the store handle its channel relation needs to load its target.
    entity.__boxStore = boxStoreForEntities;
    return __assignedId;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<PromoLinkItem> {
    @Override
    public Cursor<PromoLinkItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Creates this cursor for a transaction when ObjectBox asks for one.
      return new PromoLinkItemCursor(tx, cursor, boxStore);
    }
  }
}
