/*
 * Tracks visible and loaded flags and notifies observers only when a setter actually changes a
 * flag: CHANGE when both are then true, INVALID when both are then false. BaseFragment supplies
 * visibility from setUserVisibleHint and loaded from its view lifecycle.
 */
package com.cydavo.shop.base.fragment;

import com.cydavo.ttshop.observe.MessageType;
import com.cydavo.ttshop.observe.ObservableSubject;

public class LazyLoadObserver extends ObservableSubject {
    private boolean visible;
    private boolean loaded;

    public void setFragmentVisible(boolean isFragmentVisible) {
        if (visible != isFragmentVisible) {
            visible = isFragmentVisible;
            if (visible && loaded) {
                this.notifyObservers(MessageType.CHANGE);
            }
            if (visible == false && loaded == false) {
                this.notifyObservers(MessageType.INVALID);
            }
        }
    }

    public void setFragmentLoaded(boolean isFragmentLoaded) {
        if (loaded != isFragmentLoaded) {
            loaded = isFragmentLoaded;
            if (visible && loaded) {
                this.notifyObservers(MessageType.CHANGE);
            }
            if (visible == false && loaded == false) {
                this.notifyObservers(MessageType.INVALID);
            }
        }
    }

    /**
     * Clears both flags without notifying, so the next setter call to true starts from a clean
     * state.
     */
    public void reset() {
        loaded = false;
        visible = false;
    }
}
