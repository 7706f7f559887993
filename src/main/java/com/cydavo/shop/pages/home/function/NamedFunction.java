/*
 * Base type that gives every registered function the name the registry uses as its lookup key.
 */
package com.cydavo.shop.pages.home.function;

public abstract class NamedFunction {

    public String name;

    public NamedFunction(String name) {
        this.name = name;
    }

}
