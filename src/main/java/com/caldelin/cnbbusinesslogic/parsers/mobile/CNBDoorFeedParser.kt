/*
 * Turns each entry of the feed's data array into a component item, picking the class from its view
 * type and from the apiType set before executeParser runs. It also marks runs of consecutive
 * list_stack components. Entries that are not maps, are unsupported, or fail updateWithDictionary
 * are dropped without ending a run.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBBulkComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBShowComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBDoorFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBDoorFeedParser"

    var topicShowColor: String? = null
    var apiType: String? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) return false

        // These track the open list_stack run: the last list_stack component added and its
        // zero-based index, where -1 means no run is open.
        var previousComponent: CNBComponentItem? = null
        var listStackIndex = -1

        val isShow = CNBMobileFeedParserProxy.isShowFeed(apiType)

        // dataArray must be non-null once the base parse succeeds, because it is read with !!.
        dataArray!!.forEach {
            val dict = it as? Map<String, Any> ?: return@forEach

            val viewType = CNBComponentItem.getViewTypeByDic(dict)
            if (viewType == null || !CNBComponentItem.isComponentSupported(viewType, dict)) return@forEach

            val component: CNBComponentItem

            // Video shelves come before the show check, and the show check comes before the bulk
            // types, so a bulk_component in a show feed becomes a CNBShowComponentItem.
            if (viewType.isVideoShelf()) {
                component = CNBVideoShelfComponentItem()
            }
            else {
                if (isShow) {
                    component = CNBShowComponentItem()
                }
                else {
                    if (viewType == CNBViewType.bulk_iframe || viewType == CNBViewType.bulk_component) {
                        component = CNBBulkComponentItem()
                    }
                    else {
                        component = CNBComponentItem()
                    }
                }
            }

            val succeeded = component.updateWithDictionary(dict)
            if (!succeeded) return@forEach

            component.topLevelTopicShowColor = topicShowColor

            if (component.viewType === CNBViewType.list_stack) {
                // put information into user info
                if (component.userInfo == null) {
                    component.userInfo = mutableMapOf<String, Any>()
                }

                if (listStackIndex == -1) {
                    // It's the first one.
                    listStackIndex = 0
                    component.userInfo?.put("isFirstListStackComponent", true)
                } else {
                    listStackIndex += 1
                }

                component.userInfo?.put("list_stack_index", listStackIndex)

                previousComponent = component
            } else {
                // A non-list component closes the open run. For example, list_stack, list_stack,
                // then a plain item gives indices 0 and 1, with the first flagged first and the
                // second flagged last. The next list_stack starts again at 0.
                if (listStackIndex != -1) {
                    previousComponent?.userInfo?.put("isLastListStackComponent", true)
                    previousComponent = null
                    listStackIndex = -1
                }
            }

            // numFound is copied only when the feed has exactly one entry, and it accepts either
            // an Int or a Long from the metadata.
            if (dataArray!!.size == 1) {
                component.numFound = (metaData?.get("numFound")) as? Int ?: ((metaData?.get("numFound")) as? Long)?.toInt()
            }

            contents.add(component)
        }

        // This closes a run that lasts to the end of the array.
        previousComponent?.userInfo?.put("isLastListStackComponent", true)

        return true
    }
}
