package com.melrorix.raviewandroid.features.base;

/**
 * Base presenter
 */
public interface BasePresenter<T extends BaseMVPView> {
}
