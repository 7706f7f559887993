/*
 * Empty public class declaring no fields, constructors or methods.
 */
package com.cydavo.http.base;

public class HttpBase {
}
