/*
 * Stand-in for the Mob SMS SDK (cn.smssdk), which is not served. Plain: the error a request
 * gets when the user breaks it off.
 */
package cn.smssdk;

public class UserInterruptException extends Exception {
}
