package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives a single category or category lists to show, show with selection, or append; every
 * method except showCategories takes an int type, errors included.
 */
public interface CategoryView extends BaseView {

    void showCategory(CategoryEntityRes dataObject, int type);

    void showCategories(List<CategoryEntityRes> dataObjects);

    void showCategoriesWithSelection(List<CategoryEntityRes> dataObjects, int type);

    void appendCategories(List<CategoryEntityRes> dataObjects, int type);

    void showCategoryError(String msg, int type);

}
