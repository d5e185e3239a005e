/*
 * Parses a response whose "data" is one object into a single CNBVideoItem. It implements the
 * parser interface directly, without the base parser, so it declares its own state fields. On
 * success the video is stored in both item and contents. On any failure item and contents are left
 * unchanged and false is returned. dataArray and metaData are not filled by executeParser.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBSingleVideoFeedParser : CNBFeedParserInterface {
    val TAG = "CNBSingleVideoFeedParser"

    override var lazyFetchChildren: Boolean = false

    override var parserIdentifier: String = "CNBSingleVideoFeedParser"

    /**
     * Backed by the private _dataArray field, which executeParser never writes, so it holds only
     * what a caller sets.
     */
    override var dataArray: List<Any>?
        get() = _dataArray
        set(value) {
            _dataArray = value
        }
    private var _dataArray : List<Any>? = null

    override var metaData: Map<String, Any>? = null
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest = false

    var item: CNBBaseItem? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        // requestUrl is recorded before any validation, so it is kept even when parsing then
        // fails.
        this.requestUrl = requestUrl
        val response = json["response"] as? Map<String, Any>
        if (null == response) {
            CNBLog.printLog("${TAG}:   Error! response is null.")
            return false
        }

        val data = response["data"] as? Map<String, Any>
        if (data == null || data.isEmpty()) {
            CNBLog.printLog("${TAG}:   Error! data is null or empty.")
            return false
        }

        val videoItem = CNBVideoItem()
        // The result of updateWithDictionary is returned directly as the parser's result.
        val ret = videoItem.updateWithDictionary(data)
        if (ret) {
            item = videoItem
            contents.add(videoItem)
        }
        return ret
    }
}
