/*
 * Keeps one process-wide table of named callbacks and runs them by name. Callbacks come in two
 * kinds: those that take no argument and those that take one. Callers get the shared object
 * through getInstance, register functions with the chaining register methods, then invoke them by
 * name. A name with no registered function is silently ignored, and clear empties every table.
 */
package com.cydavo.shop.pages.home.function;

import android.text.TextUtils;

import java.util.HashMap;

public class FunctionRegistry {

    private HashMap<String, NoParamFunction> noParamFunctions = new HashMap<>();
    private HashMap<String, Object> noParamValues = new HashMap<>();
    private HashMap<String, ParamFunction> paramFunctions = new HashMap<>();
    private HashMap<String, Object> paramValues = new HashMap<>();

    public void clear() {
        noParamFunctions.clear();
        noParamValues.clear();
        paramFunctions.clear();
        paramValues.clear();
    }

    private static FunctionRegistry instance;

    /**
     * Creates the shared registry on the first call and returns that same object on every later
     * call.
     */
    public static FunctionRegistry getInstance() {
        if (instance == null) {
            instance = new FunctionRegistry();
        }
        return instance;
    }

    /**
     * Keys the function by its name field, so registering a second function with the same name
     * replaces the first. A null function fails when its name is read.
     */
    public FunctionRegistry registerNoParamFunction(NoParamFunction function) {
        if (noParamFunctions != null) {
            noParamFunctions.put(function.name, function);
        }
        return this;
    }

    public FunctionRegistry registerParamFunction(ParamFunction function) {
        if (paramFunctions != null) {
            paramFunctions.put(function.name, function);
        }
        return this;
    }

    public void invokeNoParamFunction(String name) {
        if (!TextUtils.isEmpty(name) && noParamFunctions != null) {
            NoParamFunction function = noParamFunctions.get(name);
            if (function != null) {
                function.run();
            }
        }
    }

    public <Param> void invokeParamFunction(String name, Param param) {
        if (!TextUtils.isEmpty(name) && paramFunctions != null) {
            ParamFunction function = paramFunctions.get(name);
            if (function != null) {
                function.run(param);
            }
        }
    }

}
