package com.cydavo.shop.base.entity.requestnew;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Wish-list query, paged. A request despite its name.
 */
public class QueryWishListEntityRes extends BaseAttr {
}
