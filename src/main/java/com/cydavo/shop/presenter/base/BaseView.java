/*
 * Declares no methods; many view contracts here extend it as a shared type.
 */
package com.cydavo.shop.presenter.base;

public interface BaseView {
}
