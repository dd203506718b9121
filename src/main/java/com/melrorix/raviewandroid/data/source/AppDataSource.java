/*
 * Generic callback that reports a typed result, an error text or a throwable.
 */
package com.melrorix.raviewandroid.data.source;

public interface AppDataSource {
    interface Callback<T> {

        void onSuccess(T data);

        void onError(String error);

        void onException(Throwable throwable);

    }
}
