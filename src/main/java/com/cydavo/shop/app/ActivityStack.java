/*
 * Tracks open Activities in push order from a lazily created shared instance, so code can find the
 * top or bottom one and finish Activities by position or class. A second list holds only
 * goods-detail Activities, letting trimGoodsDetail finish the oldest once three or more are open.
 * Both collections are created on the first qualifying push. finishActivity finishes an Activity
 * and removes it from both lists, and the bulk finish methods loop through it.
 */
package com.cydavo.shop.app;

import android.app.Activity;

import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.LinkedList;
import java.util.Stack;

/**
 * 保存Activity的栈
 */
public class ActivityStack {

    private static ActivityStack instance;
    private Stack<Activity> activities;
    /**
     * Goods-detail Activities in push order, oldest first.
     */
    private LinkedList<Activity> goodsDetailStack;

    private ActivityStack() {
        super();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();

        }
        return instance;
    }

    /**
     * Activity入栈
     *
     * @param act 待入栈的Activity
     */
    public void push(Activity act) {
        if (act != null) {
            if (activities == null) {
                activities = new Stack<>();
            }
            activities.add(act);
            if (act instanceof GoodsDetailActivity) {
                // An empty list is replaced as well as a null one, which loses nothing since it
                // holds no entries.
                if (CollectionUtils.isEmpty(goodsDetailStack)) {
                    goodsDetailStack = new LinkedList<>();
                }
                goodsDetailStack.add(act);
                Logger.info("详情页面入栈", goodsDetailStack.size() + "");
            }
            Logger.info("详情页面", "activityStack after push size:" + activities.size());
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     *
     * @return 栈顶Activity，堆栈为空返回null
     */
    public Activity peekTop() {
        // The top is the most recently pushed Activity; null before any push or once all are
        // removed.
        return activities != null && !activities.empty() ? activities.lastElement() : null;
    }

    public Activity peekBottom() {
        return activities != null && !activities.empty() ? activities.firstElement() : null;
    }

    /**
     * 结束指定的Activity
     *
     * @param act 待移除的Activity
     */
    public void finishActivity(Activity act) {
        // Null input or a call before any push does nothing; an Activity absent from the stack is
        // still finished, and its removal is a no-op.
        if (act != null && activities != null && !activities.isEmpty()) {
            if (!CollectionUtils.isEmpty(goodsDetailStack)) {
                if (act instanceof GoodsDetailActivity) {
                    goodsDetailStack.remove(act);
                    Logger.info("详情页面出栈", goodsDetailStack.size() + "");
                }
            }
            act.finish();
            activities.remove(act);
            Logger.debug("activityStack after remove size:" + activities.size());
        }
    }

    /**
     * 当堆栈内的详情界面达到3个，最前面的界面会关闭。
     */
    public void trimGoodsDetail() {
        if (!CollectionUtils.isEmpty(goodsDetailStack)) {
            // finish() is called directly, so this method itself removes nothing from either list.
            if (goodsDetailStack.size() >= 3) {
                Logger.info("详情界面准备出栈", "满足条件，详情界面准备出栈");
                goodsDetailStack.getFirst().finish();
            }
        }
    }

    /**
     * 清空详情界面链表
     */
    public void clearGoodsDetail() {
        if (!CollectionUtils.isEmpty(goodsDetailStack)) {
            Logger.info("详情界面", "清空链表");
            goodsDetailStack.clear();
        }
    }

    /**
     * @param act 待保留的Activity
     */
    public void finishBelow(Class act) {
        // Finishes from the bottom up until an Activity of exactly class act, not a subclass, is
        // at the bottom; if none exists, every Activity is finished.
        do {
            Activity topAct = peekBottom();
            if (topAct == null) {
                return;
            }
            if (!topAct.getClass().equals(act)) {
                finishActivity(topAct);
            } else {
                break;
            }
        } while (true);
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Repeatedly finishes the top until peekTop finds the stack empty.
        do {
            Activity topAct = peekTop();
            if (topAct == null) {
                return;
            }
            finishActivity(topAct);
        } while (true);
    }

    public int size() {
        return activities != null ? activities.size() : 0;
    }

    /**
     * 结束指定类名栈顶的多余的Activity
     *
     * @param cla 类的名称
     */
    public void finishTopOf(Class cla) {
        int size = size();
        Activity act = null;
        // Walks down from the top and stops at the first Activity of another class, so only the
        // run of cla instances at the top is finished; e.g. [A, B, B] with cla B leaves [A].
        for (int i = size - 1; i >= 0; i--) {
            if (activities != null && !activities.empty()) {
                act = activities.get(i);
            }
            if (act != null && act.getClass().equals(cla)) {
                finishActivity(act);
            } else {
                return;
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     *
     * @param cla 类的名称
     */
    public void finishAllOf(Class cla) {
        int size = size();
        Activity act = null;
        // Checks every position from top to bottom, finishing each exact match; moving downward
        // keeps lower indices valid after a removal.
        for (int i = size - 1; i >= 0; i--) {
            if (activities != null && !activities.empty()) {
                act = activities.get(i);
            }
            if (act != null) {
                if (act.getClass().equals(cla)) {
                    finishActivity(act);
                }
            } else {
                return;
            }
        }
    }
}
