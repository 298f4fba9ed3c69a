/*
 * Setup steps and loading-indicator toggles that a screen implements.
 */
package com.calretor.garden.base;

public interface BaseView {
    void initTitleBar();

    void initView();

    void bindEvent();

    void initialize();

    void showLoadingProgress();

    void hideLoadingProgress();
}
