/*
 * Holds the page id by which history entries are compared.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory

class CNBVisitHistoryNode(id: String) {

    val pageId: String = id
}
