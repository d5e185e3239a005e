/*
 * Cache hook for storing and reading back parsed feeds keyed by a feed key string, with an
 * optional user id and page type; the shorter overloads leave those qualifiers out.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

public interface CNBRequestSchedulerCacheDelegate {

    fun getContentsFromCacheIfAvailable(feedKeyString: String): CNBFeedParserInterface?
    fun getContentsFromCacheIfAvailable(feedKeyString: String, userIdString: String?): CNBFeedParserInterface?
    fun getContentsFromCacheIfAvailable(feedKeyString: String, userIdString: String?, pageType: String?): CNBFeedParserInterface?

    fun setContentsToCache(feedKeyString: String, parserInterface: CNBFeedParserInterface)
    fun setContentsToCache(feedKeyString: String, parserInterface: CNBFeedParserInterface, pageType:String?)
}
