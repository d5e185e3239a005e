package app.time

/** The build's FreeWheel site section ids for live and on-demand videos. */
class BuildConfigUtils(val liveSiteId: String, val vodSiteId: String)
