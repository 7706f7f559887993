/*
 * Tree node for categories: self holds this node's CategoryInfo, children holds nested nodes of
 * the same type, and both stay null until set.
 */
package com.cydavo.shop.base.entity.info;

import com.cydavo.shop.base.entity.db.CategoryInfo;

import java.util.List;

/**
 * 小分类信息
 */
public class SmallCategoryInfo {
	private CategoryInfo self; //自身
	private List<SmallCategoryInfo> children; //子分类列表

	public CategoryInfo getSelf() {
		return self;
	}

	public void setSelf(CategoryInfo self) {
		this.self = self;
	}

	public List<SmallCategoryInfo> getChildren() {
		return children;
	}

	public void setChildren(List<SmallCategoryInfo> children) {
		this.children = children;
	}
}
