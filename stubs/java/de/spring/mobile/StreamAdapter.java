// Stand-in for the Kantar SpringStreams sensor SDK (not served): keeps the streams it is asked to track, sends nothing.
package de.spring.mobile;

public interface StreamAdapter {
    interface Meta {
        String getPlayerName();

        String getPlayerVersion();

        int getScreenHeight();

        int getScreenWidth();
    }

    Meta getMeta();

    int getPosition();

    int getDuration();

    int getWidth();

    int getHeight();

    boolean isCasting();
}
