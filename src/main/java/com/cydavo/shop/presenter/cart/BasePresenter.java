/*
 * Empty abstract base type that several presenters extend; it adds no state or behaviour.
 */
package com.cydavo.shop.presenter.cart;

public abstract  class BasePresenter{
}
