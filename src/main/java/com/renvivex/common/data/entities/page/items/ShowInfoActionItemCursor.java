/*
 * Stores ShowInfoActionItem objects through an ObjectBox native cursor. put writes any pending
 * Channel target first, then sends all columns in one collect call: id, label and content URL as
 * strings, plus the channel target id and the version. The assigned object id and the store handle
 * are then set on the entity.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

public final class ShowInfoActionItemCursor extends Cursor<ShowInfoActionItem> {

    @Override
    protected long getId(ShowInfoActionItem entity) {
        // Reads the id through the ShowInfoActionItem_ id getter.
        return ID_GETTER.getId(entity);
    }

  private static final ShowInfoActionItem_.ShowInfoActionItemIdGetter ID_GETTER = ShowInfoActionItem_.idGetter;

  /**
   * Property ids cached from ShowInfoActionItem_; put passes 0 in their place for null strings.
   */
  private static final int __ID_id = ShowInfoActionItem_.id.id;

  private static final int __ID_order = ShowInfoActionItem_.order.id;

  private static final int __ID_label = ShowInfoActionItem_.label.id;

  private static final int __ID_contentUrl = ShowInfoActionItem_.contentUrl.id;

  private static final int __ID_parentChannelId = ShowInfoActionItem_.parentChannelId.id;

  public ShowInfoActionItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ShowInfoActionItem_.__INSTANCE, boxStore);
  }

  @Override
  public long put(ShowInfoActionItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    // The channel must get its id before getTargetId() is read into parentChannelId below.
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
    String label = entity.getLabel();
    int __id_label = label != null ? __ID_label : 0;
    String contentUrl = entity.getContentUrl();
    int __id_contentUrl = contentUrl != null ? __ID_contentUrl : 0;
    // Flag 3 makes this one call both first and completing. getObjBoxId() of 0 inserts with a new
    // id and a nonzero id overwrites; the order column takes getVersion(), and
    // getChannelRelation() must be non-null.
    long __assignedId = Cursor.collect313311(cursor, entity.getObjBoxId(), 3, __id_id, id, __id_label, label, __id_contentUrl, contentUrl, 0, null, __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // Keeps the id so the next put of this instance updates it.
    entity.setObjBoxId(__assignedId);
    entity.__boxStore = boxStoreForEntities;
    return __assignedId;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<ShowInfoActionItem> {
    @Override
    public Cursor<ShowInfoActionItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Creates the cursor for a transaction.
      return new ShowInfoActionItemCursor(tx, cursor, boxStore);
    }
  }
}
