/*
 * Stores a Page through three chained native calls: four string properties in the first, four in
 * the second, and iconUrl in the last. The last call passes the page's own id and returns the row
 * id. After the row id and BoxStore are set on the page, its channels to-many relation is applied
 * to the store.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes Page entities to the store along with their channel relations.
 */
public final class PageCursor extends Cursor<Page> {

    @Override
    protected long getId(Page entity) {
        return idGetter.getId(entity);
    }

    private final static Page_.PageIdGetter idGetter = Page_.idGetter;

    private final static int firstPropertyId = Page_.id.id;
    private final static int secondPropertyId = Page_.menuId.id;
    private final static int thirdPropertyId = Page_.entityTag.id;
    private final static int fourthPropertyId = Page_.autoplayVideoId.id;
    private final static int fifthPropertyId = Page_.headerImageUrl.id;
    private final static int sixthPropertyId = Page_.headerVideoUrl.id;
    private final static int seventhPropertyId = Page_.title.id;
    private final static int eighthPropertyId = Page_.description.id;
    private final static int ninthPropertyId = Page_.iconUrl.id;

    public PageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Page_.__INSTANCE, boxStore);
    }

    @Override
    public long put(Page page) {
        String firstProperty = page.getId();
        // Null strings are sent with id 0 instead of their property id.
        int firstPropertyInt = firstProperty != null ? firstPropertyId : 0;
        String secondProperty = page.getMenuId();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = page.getEntityTag();
        int thirdPropertyInt = thirdProperty != null ? thirdPropertyId : 0;
        String fourthProperty = page.getAutoplayVideoId();
        int fourthPropertyInt = fourthProperty != null ? fourthPropertyId : 0;
        // This is the first partial call, with key 0L and its return ignored; it carries id,
        // menuId, entityTag and autoplayVideoId.
        Cursor.collect400000(
                cursor, 0L,
                1,
                firstPropertyInt, firstProperty,
                secondPropertyInt, secondProperty,
                thirdPropertyInt, thirdProperty,
                fourthPropertyInt, fourthProperty);
        String sixthProperty = page.getHeaderImageUrl();
        // From here the variable numbering runs one ahead of the ids: sixthProperty is
        // headerImageUrl with fifthPropertyId, up to nineProperty, description, with
        // eighthPropertyId.
        int sixthPropertyInt = sixthProperty != null ? fifthPropertyId : 0;
        String seventhProperty = page.getHeaderVideoUrl();
        int seventhPropertyInt = seventhProperty != null ? sixthPropertyId : 0;
        String eightProperty = page.getTitle();
        int eightPropertyInt = eightProperty != null ? seventhPropertyId : 0;
        String nineProperty = page.getDescription();
        int ninePropertyInt = nineProperty != null ? eighthPropertyId : 0;

        // This is the middle partial call, again with key 0L and an ignored return, for
        // headerImageUrl, headerVideoUrl, title and description.
        Cursor.collect400000(
                cursor, 0L,
                0,
                sixthPropertyInt, sixthProperty,
                seventhPropertyInt, seventhProperty,
                eightPropertyInt, eightProperty,
                ninePropertyInt, nineProperty);
        String eleventhProperty = page.getIconUrl();
        int eleventhPropertyInt = eleventhProperty != null ? ninthPropertyId : 0;
        // In the final call, iconUrl goes in the first string slot, every other slot is sent as id
        // 0, and the page's id is the key; its return is the row id.
        long n = Cursor.collect313311(
                cursor, page.getObjBoxId(),
                2,
                eleventhPropertyInt, eleventhProperty,
                0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0,
                0, 0, 0, 0.0F, 0, 0.0);

        page.setObjBoxId(n);
        page.__boxStore = boxStoreForEntities;

        // Runs last, once the page holds its row id, so the channel links are written for that id.
        checkApplyToManyToDb(page.getChannels(), Channel.class);
        return n;
    }

    static final class PageCursorFactory implements CursorFactory<Page> {
        @Override
        public Cursor<Page> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
