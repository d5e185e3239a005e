/*
 * Operations on the whole store: closing, clearing, transactions, commit and change notices.
 */
package app.channel.items;

public interface StoreController {
    void close();

    void resetAll();

    void runTransaction(Runnable runnable);

    void commit();

    void notifyDataChanged();
}
