/*
 * Four scroll states: no scrolling, user scrolling, user scrolled, and automatic scrolling.
 */
package app.scroll;

public enum ScrollState {
    NONE,
    USER_IS_SCROLLING,
    USER_SCROLLED,
    AUTO,
}
