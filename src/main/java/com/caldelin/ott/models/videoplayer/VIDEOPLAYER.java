/*
 * Enumerates the two video player kinds, UVPPLAYER and MOCKPLAYER.
 */
package com.caldelin.ott.models.videoplayer;

public enum VIDEOPLAYER {
    UVPPLAYER,
    MOCKPLAYER
}
