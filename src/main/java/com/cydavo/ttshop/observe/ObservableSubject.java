/*
 * Keeps a list of observers and broadcasts update messages to them. addObserver and removeObserver
 * edit the list. notifyObservers hands a MessageType to dispatchMessage, which calls the matching
 * Observer method on every registered observer. Every access to the list is synchronized on the
 * list itself, so registration and dispatch from different threads cannot interleave. Callbacks
 * run on the caller's thread while that lock is held.
 */
package com.cydavo.ttshop.observe;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：主题的抽象类<p>
 */
public abstract class ObservableSubject {

    /**
     * 主题自带的数据监听列表
     */
    protected final List<Observer> observers = new ArrayList<>(16);

    /**
     * 注册监听
     *
     * @param observer 观察者实例
     * @throws IllegalArgumentException
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (observers) {
            // Duplicates are ignored, so an observer added twice is notified once and leaves with
            // a single removeObserver call.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * 解除监听
     *
     * @param observer 观察者实例
     * @throws IllegalArgumentException
     */
    public void removeObserver(Observer observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (observers) {
            // Unlike addObserver, this does not quietly ignore an observer it never held: removing
            // one that is not registered throws IllegalStateException.
            int index = observers.indexOf(observer);
            if (index == -1) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
            observers.remove(index);
        }
    }

    /**
     * 解除所有监听
     */
    public void clearObservers() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * 发出消息通知
     * @param messageType 消息类型，参考{@link MessageType}
     */
    public void notifyObservers(MessageType messageType) {
        dispatchMessage(messageType);
    }

    /**
     * 依据消息类型，触发监听器接口的方法
     * @param messageType 消息类型，参考{@link MessageType}
     */
    private void dispatchMessage(MessageType messageType) {
        // A null messageType makes this switch throw NullPointerException before any observer is
        // called.
        switch (messageType) {
            case CHANGE:
                synchronized (observers) {
                    // Going from the last index down means the newest observer hears first. An
                    // observer that removes itself inside its callback can do so because the lock
                    // is reentrant on the same thread, and its removal does not shift the indices
                    // still to be visited.
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        Observer observer = observers.get(i);
                        observer.onDataChanged();
                    }
                }
                break;
            case INVALID:
                synchronized (observers) {
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        Observer observer = observers.get(i);
                        observer.onInvalidData();
                    }
                }
                break;
            case CARTCHANGE:
                synchronized (observers) {
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        Observer observer = observers.get(i);
                        observer.onCartChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
