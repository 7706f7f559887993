/*
 * Builds and searches a tree of attribute values with one level per attribute, where each
 * root-to-leaf path is one attribute combination. addNode consumes an AttrLinkList from its front,
 * reusing children whose value matches and creating nodes for the rest. findBrother and
 * findChildren walk the same tree by consuming a LinkedList of attributes, and they pass a
 * matching level's node list to a listener. All three methods remove elements from the list they
 * are given, so a caller that needs the path again must pass a copy.
 */
package com.cydavo.shop.base.entity.common;

import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NodeEntity {

    private static final String TAG = NodeEntity.class.getSimpleName();

    private NodeEntity parent; //父节点
    /**
     * The list stays null until addNode first needs it, so getChildren may return null.
     */
    private List<NodeEntity> children;//子节点
    /**
     * New nodes start at 0. A node set to -1 acts as the root whose own value addNode skips, and
     * that root's children get floor 0.
     */
    private int floor; //层数
    private String key;
    private String value;


    /**
     * 递归
     */
    public void addNode(AttrLinkList attrLinkList) {
        LinkedList<AttrEntity> attr = attrLinkList.getAttr();
        if (CollectionUtils.isEmpty(attr))
            return;
        // Only a root marked with floor -1 whose value equals the path head drops that head and
        // retries. A path may therefore start with the root's own value without adding it again as
        // a child.
        if (floor == -1 && value.equals(attr.getFirst().getValue())) {
            attrLinkList.getAttr().removeFirst();
            addNode(attrLinkList);
            return;
        }
        if (CollectionUtils.isEmpty(children)) {
            children = new ArrayList<>();
        }
        List<NodeEntity> brother = children;
        int count = brother.size();
        // Children are matched by value only. When a child already has the head's value, the head
        // is consumed and the rest of the path goes into that child, so shared prefixes are stored
        // once.
        for (int i = 0; i < count; i++) {
            if (brother.get(i).getValue().equals(attr.getFirst().getValue())) {
                attrLinkList.getAttr().removeFirst();
                brother.get(i).addNode(attrLinkList);
                return;
            }
        }
        //没有发现
        NodeEntity nodeEntity = new NodeEntity();
        nodeEntity.setFloor(floor + 1);
        nodeEntity.setParent(this);
        nodeEntity.setValue(attr.getFirst().getValue());
        nodeEntity.setKey(attr.getFirst().getKey());
        attrLinkList.getAttr().removeFirst();
        // The new node builds the rest of the chain before it is attached. The recursion stops
        // when the list is empty.
        nodeEntity.addNode(attrLinkList);
        brother.add(nodeEntity);
        Logger.log(TAG, "addNode: ");
    }

    /**
     * 寻找节点下兄弟节点
     */
    public void findBrother(LinkedList<AttrEntity> attrLink, OnFindNodeListener
            onFindNodeListener) {
        if (onFindNodeListener == null ||
                CollectionUtils.isEmpty(attrLink)) {
            return;
        }
        // The path must start with this node's value, and a non-matching node does nothing. The
        // listener is called only on success, and always with true.
        if (value.equals(attrLink.getFirst().getValue())) {
            attrLink.removeFirst();
            if (CollectionUtils.isEmpty(children)) {
                return;
            }
            int count = children.size();
            int size = attrLink.size();
            // The size check ends the loop once a child has consumed an element, so siblings after
            // a match are not searched.
            for (int i = 0; i < count && attrLink.size() == size; i++) {
                // One element left means this node's children form the level that holds the last
                // path value. Example: for [Root, Red, XL], Root consumes Root, Red consumes Red,
                // and Red then reports its children, XL and its siblings.
                if (attrLink.size() == 1) {
                    Logger.log("结束寻找");
                    Logger.log(key+ "  " + value);
                    onFindNodeListener.onEnd(true, children);
                    return;
                }
                children.get(i).findBrother(attrLink, onFindNodeListener);
            }
        }
    }


    /**
     * 根据标记找到孩子节点
     */
    public void findChildren(LinkedList<AttrEntity> attrLink, OnFindNodeListener
            onFindNodeListener) {
        if (onFindNodeListener == null ||
                CollectionUtils.isEmpty(attrLink)) {
            return;
        }
        if (value.equals(attrLink.getFirst().getValue())) {
            attrLink.removeFirst();
            if (CollectionUtils.isEmpty(children)) {
                return;
            }
            int count = children.size();
            int size = attrLink.size();
            for (int i = 0; i < count && attrLink.size() == size; i++) {
                // Unlike findBrother, this waits until the path is empty, so it reports the
                // children below the node matching the last value. For example, [Root, Red]
                // reports Red's children, and nothing is reported if Red has no children.
                if (attrLink.size() == 0) {
                    Logger.log("结束寻找");
                    Logger.log(key + "  " + value);
                    onFindNodeListener.onEnd(true, children);
                    return;
                }
                children.get(i).findChildren(attrLink, onFindNodeListener);
            }
        }
    }

    /**
     * 获取父节点
     */
    public NodeEntity getParent() {
        return parent;
    }

    /**
     * 设置父节点
     */
    public void setParent(NodeEntity parent) {
        this.parent = parent;
    }

    /**
     * 获取孩子
     */
    public List<NodeEntity> getChildren() {
        return children;
    }

    /**
     * 设置孩子
     */
    public void setChildren(List<NodeEntity> children) {
        this.children = children;
    }


    /**
     * 返回层级关系
     */
    public int getFloor() {
        return floor;
    }

    /**
     * 设置层级多层
     * 0代表第一层
     * 1代表次层
     */
    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getKey() {
        return key != null ? key : "";
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value != null ? value : "";
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The callback receives the found level's own children list, not a copy, so changing it
     * changes the tree.
     */
    public interface OnFindNodeListener {
        void onEnd(boolean isFind, List<NodeEntity> children);
    }
}
