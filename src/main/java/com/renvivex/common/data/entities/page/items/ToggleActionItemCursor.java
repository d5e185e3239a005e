/*
 * Stores ToggleActionItem objects in ObjectBox. put saves a pending Channel target first, then
 * sends the id string, the channel target id and the version in one collect call, and sets the
 * returned object id and the store handle on the entity.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

public final class ToggleActionItemCursor extends Cursor<ToggleActionItem> {

    @Override
    protected long getId(ToggleActionItem entity) {
        // Reads the id through the ToggleActionItem_ id getter.
        return ID_GETTER.getId(entity);
    }

  private static final ToggleActionItem_.ToggleActionItemIdGetter ID_GETTER = ToggleActionItem_.idGetter;

  /**
   * Property ids from ToggleActionItem_, passed so the native side knows which column each value
   * fills.
   */
  private static final int __ID_id = ToggleActionItem_.id.id;

  private static final int __ID_order = ToggleActionItem_.order.id;

  private static final int __ID_parentChannelId = ToggleActionItem_.parentChannelId.id;

  public ToggleActionItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ToggleActionItem_.__INSTANCE, boxStore);
  }

  @Override
  public long put(ToggleActionItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    // Gives a new channel its id before getTargetId() is read below.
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
    // Flag 3 marks a single call that is both first and completing. Only one string slot is used;
    // a null id sends property id 0 and leaves the column empty, and getChannelRelation() must be
    // non-null.
    long __assignedId = Cursor.collect313311(cursor, entity.getObjBoxId(), 3, __id_id, id, 0, null, 0, null, 0, null, __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // Storing the id makes a repeat put of this instance an update.
    entity.setObjBoxId(__assignedId);
    entity.__boxStore = boxStoreForEntities;
    return __assignedId;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<ToggleActionItem> {
    @Override
    public Cursor<ToggleActionItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Builds this cursor for a transaction.
      return new ToggleActionItemCursor(tx, cursor, boxStore);
    }
  }
}
