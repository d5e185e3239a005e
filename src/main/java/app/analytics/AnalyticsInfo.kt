package app.analytics

import app.activevideo.ChannelEntry

/** The app's analytics identity: its name, and the c4/c6 labels per channel and per kind of content. */
class AnalyticsInfo(
        val id: String,
        val appName: String,
        val defaultC4: String,
        val vodC4: String,
        val dvrC4: String,
        val dvrC6: String,
        val channels: List<ChannelEntry>
)
