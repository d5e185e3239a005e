package app.activevideo

/** The c4/c6 labels the trackers report for one live channel. */
class ChannelEntry(val channelId: String?, val c4: String?, val c6: String?)
