package org.melsatia;

/**
 * Callback that receives a handle, items, an error and a completion signal.
 *
 * @param <T> type of the items
 */
public interface Callback<T> {
    /**
     * Called with the handle for this callback.
     */
    void onSuccess(Handle result);

    /**
     * Called for each item.
     */
    void onItem(T item);

    /**
     * Called when an error occurs.
     */
    void onError(Throwable t);

    /**
     * Called when the operation is complete.
     */
    void onComplete();
}
