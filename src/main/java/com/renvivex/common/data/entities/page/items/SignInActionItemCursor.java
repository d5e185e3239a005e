/*
 * Stores SignInActionItem objects in ObjectBox. put first saves a pending Channel target, then
 * writes the id and type strings, the channel target id and the version in a single collect call.
 * It ends by giving the entity its assigned id and the store handle.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

public final class SignInActionItemCursor extends Cursor<SignInActionItem> {

    @Override
    protected long getId(SignInActionItem entity) {
        // Uses the SignInActionItem_ id getter to read an object's id.
        return ID_GETTER.getId(entity);
    }

  private static final SignInActionItem_.SignInActionItemIdGetter ID_GETTER = SignInActionItem_.idGetter;

  /**
   * Column ids from SignInActionItem_; a null string is sent with id 0 instead and so is skipped.
   */
  private static final int __ID_id = SignInActionItem_.id.id;

  private static final int __ID_order = SignInActionItem_.order.id;

  private static final int __ID_type = SignInActionItem_.type.id;

  private static final int __ID_parentChannelId = SignInActionItem_.parentChannelId.id;

  public SignInActionItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, SignInActionItem_.__INSTANCE, boxStore);
  }

  @Override
  public long put(SignInActionItem entity) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = entity.getChannelRelation();
    // Runs before the collect call so the channel target id read there is already assigned.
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
    String type = entity.getType();
    int __id_type = type != null ? __ID_type : 0;
    // One call with flag 3 both opens and completes the write; an id of 0 from getObjBoxId()
    // inserts, anything else overwrites. getVersion() fills the order column, and
    // getChannelRelation() must not be null.
    long __assignedId = Cursor.collect313311(cursor, entity.getObjBoxId(), 3, __id_id, id, __id_type, type, 0, null, 0, null, __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    entity.setObjBoxId(__assignedId);
    // Lets the entity's channel relation resolve through this store.
    entity.__boxStore = boxStoreForEntities;
    return __assignedId;
  }

  static final class Factory implements io.objectbox.internal.CursorFactory<SignInActionItem> {
    @Override
    public Cursor<SignInActionItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Builds this cursor for a transaction.
      return new SignInActionItemCursor(tx, cursor, boxStore);
    }
  }
}
