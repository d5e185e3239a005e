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
  private static final PromoLinkItemInfo.PromoLinkItemIdGetter idProperty = PromoLinkItemInfo.idGetter;

  private static final int firstTextProperty = PromoLinkItemInfo.idProperty.d;

  private static final int secondTextProperty = PromoLinkItemInfo.thumbnailProperty.d;

  private static final int thirdTextProperty = PromoLinkItemInfo.urlProperty.d;

  private static final int fourthTextProperty = PromoLinkItemInfo.headlineProperty.d;

  private static final int fifthTextProperty = PromoLinkItemInfo.descriptionProperty.d;

  private static final int channelProperty = PromoLinkItemInfo.orderProperty.d;

  private static final int sixthTextProperty = PromoLinkItemInfo.secondaryUrlProperty.d;

  private static final int typeProperty = PromoLinkItemInfo.startDateTimeProperty.d;

  private static final int seventhTextProperty = PromoLinkItemInfo.gameIdProperty.d;

  private static final int eighthTextProperty = PromoLinkItemInfo.tagIdProperty.d;

  private static final int ninthTextProperty = PromoLinkItemInfo.tagKeyProperty.d;

  private static final int tenthTextProperty = PromoLinkItemInfo.tagTypeProperty.d;

  private static final int itemProperty = PromoLinkItemInfo.parentChannelIdProperty.d;

  public PromoLinkItemCursor(Transaction paramTransaction, long paramLong, BoxStore paramBoxStore) {
    super(paramTransaction, paramLong, PromoLinkItemInfo.INSTANCE, paramBoxStore);
  }

  @Override
  public long s(PromoLinkItem paramPromoLinkItem) {
    // Save the related channel first when it still has to be written.
    ToOne<Channel> toOne = paramPromoLinkItem.getChannelRelation();
    if (toOne != null && toOne.i()) {
      // The cursor is closed in finally, so it is released even when the channel write throws.
      Cursor cursor = l(Channel.class);
      try {
        toOne.h(cursor);
      } finally {
        cursor.close();
      } 
    } 
    String str1 = paramPromoLinkItem.getFirstText();
    int j = str1 != null ? firstTextProperty : 0;
    String str2 = paramPromoLinkItem.getThumbnail();
    int k = str2 != null ? secondTextProperty : 0;
    String str3 = paramPromoLinkItem.getUrl();
    int m = str3 != null ? thirdTextProperty : 0;
    String str4 = paramPromoLinkItem.getHeadline();
    int n = str4 != null ? fourthTextProperty : 0;
    // Flag 1 opens the put. The next call uses 0, and the last uses 2.
    Cursor.collect400000(this.c, 0L, 1, j, str1, k, str2, m, str3, n, str4);
    String str5 = paramPromoLinkItem.getDescription();
    int i5 = str5 != null ? fifthTextProperty : 0;
    String str6 = paramPromoLinkItem.getSecondaryUrl();
    int i6 = str6 != null ? sixthTextProperty : 0;
    String str7 = paramPromoLinkItem.getGameId();
    int i7 = str7 != null ? seventhTextProperty : 0;
    String str8 = paramPromoLinkItem.getTagId();
    int i8 = str8 != null ? eighthTextProperty : 0;
    Cursor.collect400000(this.c, 0L, 0, i5, str5, i6, str6, i7, str7, i8, str8);
    String str9 = paramPromoLinkItem.getTagKey();
    int i9 = str9 != null ? ninthTextProperty : 0;
    String str10 = paramPromoLinkItem.getTagType();
    int i10 = str10 != null ? tenthTextProperty : 0;
    // Completing call, flag 2, with the object's id; an id of 0 gets a new one. The long slots
    // carry getStartDateTime and the value from getChannelRelation().e(), and an int slot carries
    // getVersion. The relation is used without a null check and must be non-null.
    long l1 = Cursor.collect313311(this.c, paramPromoLinkItem.getObjBoxId(), 2, i9, str9, i10, str10, 0, null, 0, null, typeProperty, paramPromoLinkItem.getStartDateTime(), itemProperty, paramPromoLinkItem.getChannelRelation().e(), channelProperty, paramPromoLinkItem.getVersion(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
    // Writing the id back turns the next save of this object into an update.
    paramPromoLinkItem.setObjBoxId(l1);
    paramPromoLinkItem.__boxStore = this.e;
    return l1;
  }

  static final class PromoLinkItemFactory implements th.b_2<PromoLinkItem> {
    @Override
    public Cursor<PromoLinkItem> a(Transaction param1Transaction, long param1Long, BoxStore param1BoxStore) {
      return new PromoLinkItemCursor(param1Transaction, param1Long, param1BoxStore);
    }
  }
}
