package app.video.item

/** Marks an item that plays what came before the live point (a DVR segment); autoplay steps back over it. */
interface PreviousItemMarker
