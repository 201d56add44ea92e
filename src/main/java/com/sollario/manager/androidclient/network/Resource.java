package com.sollario.manager.androidclient.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Wraps status, message and data. The data can be taken once through getDataIfNotHandled.
 */
public class Resource<T> {
    @NonNull
    public final Status status;

    @Nullable
    public final String message;

    @Nullable
    private final T data;

    /**
     * Not synchronized, so the once-only rule holds only for access from a single thread.
     */
    private boolean hasBeenHandled = false;

    private Resource(@NonNull Status status, @Nullable String message, @Nullable T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns whether this event's data has been handled.
     */
    public boolean getDataHasBeenHandled() {
        return hasBeenHandled;
    }

    /**
     * Returns the content and prevents its use again.
     */
    public T getDataIfNotHandled() {
        // Later calls return null even if data is non-null; use peekData to read it again.
        if (hasBeenHandled) {
            return null;
        } else {
            hasBeenHandled = true;
            return data;
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    public T peekData() {
        return data;
    }

    /**
     * Request public enum status.
     */
    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Message is always null for SUCCESS and LOADING.
     */
    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, null, data);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, msg, data);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, null, data);
    }
}
