/*
 * Adds nothing, so it parses exactly like CNBRenderableItem.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBUpdatingStoryItem: CNBRenderableItem() {
}
