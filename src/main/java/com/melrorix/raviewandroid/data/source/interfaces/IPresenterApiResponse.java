/*
 * Presenter contract for untyped API results, errors, loading state and a connectivity check.
 */
package com.melrorix.raviewandroid.data.source.interfaces;

public interface IPresenterApiResponse {

    void onSuccess(Object o);

    void onError(String error);

    void onException(Throwable t);

    void showLoading();

    void hideLoading();

    boolean checkInternetConnection();
}
