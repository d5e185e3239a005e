package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Writes a PromoLinkItem in three collect calls. The first two carry four strings each; the last
 * adds two more strings and the scalar values, then completes the put.
 */
public final class PromoLinkItemCursor extends Cursor<PromoLinkItem> {

    @Override
    protected long getId(PromoLinkItem entity) {
        return ID_GETTER.getId(entity);
    }

  private static final PromoLinkItem_.PromoLinkItemIdGetter ID_GETTER = PromoLinkItem_.idGetter;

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
    if (toOne != null && toOne.internalRequiresPutTarget()) {
      // The cursor is closed in finally, so it is released even when the channel write throws.
      Cursor cursor = getRelationTargetCursor(Channel.class);
      try {
        toOne.internalPutTarget(cursor);
      } finally {
        cursor.close();
      } 
    } 
    String str1 = entity.getId();
    int j = str1 != null ? __ID_id : 0;
    String str2 = entity.getThumbnail();
    int k = str2 != null ? __ID_thumbnail : 0;
    String str3 = entity.getUrl();
    int m = str3 != null ? __ID_url : 0;
    String str4 = entity.getHeadline();
    int n = str4 != null ? __ID_headline : 0;
    // Flag 1 opens the put. The next call uses 0, and the last uses 2.
    Cursor.collect400000(cursor, 0L, 1, j, str1, k, str2, m, str3, n, str4);
    String str5 = entity.getDescription();
    int i5 = str5 != null ? __ID_description : 0;
    String str6 = entity.getSecondaryUrl();
    int i6 = str6 != null ? __ID_secondaryUrl : 0;
    String str7 = entity.getGameId();
    int i7 = str7 != null ? __ID_gameId : 0;
    String str8 = entity.getTagId();
    int i8 = str8 != null ? __ID_tagId : 0;
    Cursor.collect400000(cursor, 0L, 0, i5, str5, i6, str6, i7, str7, i8, str8);
    String str9 = entity.getTagKey();
    int i9 = str9 != null ? __ID_tagKey : 0;
    String str10 = entity.getTagType();
    int i10 = str10 != null ? __ID_tagType : 0;
    // Completing call, flag 2, with the object's id; an id of 0 gets a new one. The long slots
    // carry getStartDateTime and the value from getChannelRelation().getTargetId(), and an int slot carries
    // getVersion. The relation is used without a null check and must be non-null.
    long l1 = Cursor.collect313311(cursor, entity.getObjBoxId(), 2, i9, str9, i10, str10, 0, null, 0, null, __ID_startDateTime, entity.getStartDateTime(), __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // Writing the id back turns the next save of this object into an update.
    entity.setObjBoxId(l1);
    entity.__boxStore = boxStoreForEntities;
    return l1;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<PromoLinkItem> {
    @Override
    public Cursor<PromoLinkItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new PromoLinkItemCursor(tx, cursor, boxStore);
    }
  }
}
