/*
 * Two hooks for showing and hiding a loading indicator around work.
 */
package com.melrorix.raviewandroid.data.source;

public interface LoadingInterface {
    void showLoading();

    void hideLoading();
}
