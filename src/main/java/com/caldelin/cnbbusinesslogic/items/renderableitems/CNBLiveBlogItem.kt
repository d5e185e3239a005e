/*
 * Inherits all fields and parsing from CNBRenderableItem, adding nothing.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBLiveBlogItem: CNBRenderableItem()
