package com.cydavo.shop.pages.activity;

/**
 * Told by the game spinner how many full turns it has made so far.
 */
public interface ProgressListener {

    void showProgress(int num);
}
