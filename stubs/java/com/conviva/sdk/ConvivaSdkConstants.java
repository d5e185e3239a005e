// Stand-in for the Conviva core SDK 4.x (not served here): keeps session state and the last metrics, sends nothing.
package com.conviva.sdk;

public final class ConvivaSdkConstants {
    private ConvivaSdkConstants() {
    }

    public enum AdPlayer { CONTENT, SEPARATE }
    public enum AdType { CLIENT_SIDE, SERVER_SIDE }
    public enum LogLevel { DEBUG, INFO, WARNING, ERROR, NONE }
    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED, UNKNOWN }
    public enum Events { AD_BREAK_STARTED, AD_BREAK_ENDED, CONTENT_PAUSED, CONTENT_RESUMED, POD_START, POD_END }
}
