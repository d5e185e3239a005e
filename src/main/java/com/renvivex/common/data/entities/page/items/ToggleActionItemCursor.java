package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Writes a ToggleActionItem in a single collect call with one string.
 */
public final class ToggleActionItemCursor extends Cursor<ToggleActionItem> {

    @Override
    protected long getId(ToggleActionItem entity) {
        return idProperty.getId(entity);
    }

  private static final ToggleActionItem_.ToggleActionItemIdGetter idProperty = ToggleActionItem_.idGetter;

  private static final int __ID_id = ToggleActionItem_.id.id;

  private static final int __ID_order = ToggleActionItem_.order.id;

  private static final int __ID_parentChannelId = ToggleActionItem_.parentChannelId.id;

  public ToggleActionItemCursor(Transaction paramTransaction, long paramLong, BoxStore paramBoxStore) {
    super(paramTransaction, paramLong, ToggleActionItem_.__INSTANCE, paramBoxStore);
  }

  @Override
  public long put(ToggleActionItem paramToggleActionItem) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = paramToggleActionItem.getChannelRelation();
    if (toOne != null && toOne.internalRequiresPutTarget()) {
      // The cursor is closed in finally, even when the channel write throws.
      Cursor cursor = getRelationTargetCursor(Channel.class);
      try {
        toOne.internalPutTarget(cursor);
      } finally {
        cursor.close();
      }
    }
    String str = paramToggleActionItem.getId();
    int i = str != null ? __ID_id : 0;
    // Flag 3: first and completing at once. Only the first string slot is used. The long and int
    // slots carry the channel-relation value and getVersion, and the relation must be non-null.
    long l1 = Cursor.collect313311(cursor, paramToggleActionItem.getObjBoxId(), 3, i, str, 0, null, 0, null, 0, null, __ID_parentChannelId, paramToggleActionItem.getChannelRelation().getTargetId(), __ID_order, paramToggleActionItem.getVersion(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // Writing the id back turns the next save of this object into an update.
    paramToggleActionItem.setObjBoxId(l1);
    paramToggleActionItem.__boxStore = boxStoreForEntities;
    return l1;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<ToggleActionItem> {
    @Override
    public Cursor<ToggleActionItem> createCursor(Transaction param1Transaction, long param1Long, BoxStore param1BoxStore) {
      return new ToggleActionItemCursor(param1Transaction, param1Long, param1BoxStore);
    }
  }
}
