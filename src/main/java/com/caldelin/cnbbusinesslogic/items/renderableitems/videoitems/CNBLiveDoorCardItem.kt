/*
 * Video item that adds a nullable live channel feed id, with no parsing of its own.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

class CNBLiveDoorCardItem: CNBVideoItem() {
    var liveChannelFeedId: String? = null
}
