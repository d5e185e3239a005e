package app.video

/** The kind of item a [VideoItemSummary] names; [value] is what the summary stores in its type. */
enum class ItemType(val value: Int) {
    LIVE(0),
    VOD(1),
    DVR(2),
}
