/*
 * Declares what each feed parser exposes: a parse entry point, the resulting items, the page type
 * and the lazy flag.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem

interface CNBFeedParserInterface {
    fun executeParser(json: Map<String, Any>): Boolean
    var contents: MutableList<CNBBaseItem>
    var pageType: String

    // lazy tag
    var lazyFetchChildren: Boolean
}
