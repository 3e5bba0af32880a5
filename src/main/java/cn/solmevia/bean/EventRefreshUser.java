/*
 * Carries a single public message string and no other state.
 */
package cn.solmevia.bean;

public class EventRefreshUser {
    public String message;
}
