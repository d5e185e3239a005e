/*
 * Models one page in a tree of pages, with optional feed settings, a parent link, child pages and
 * conditional edges. addChild keeps both directions of the tree linked by setting the child's
 * parent. findChildNode searches the subtree depth-first, and getTopLevelNode walks up parents to
 * the node just below the root. findDestNodeFromEdges routes an item through the first edge whose
 * condition accepts it, so the order in which edges are added sets their priority.
 * feedWillBeUpdated stamps the time that isFeedNeedToBeUpdated measures against.
 */
package com.caldelin.cnbbusinesslogic.pages

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.utils.getSystemTimeInMillis

class CNBPageNode(id:String) {

    val pageId = id
    var feedUrl: String? = null
    var slug: String? = null
    var mockFileName: String? = null
    var mockFileNameSubFeed: String? = null

    var parent: CNBPageNode? = null
    var children: MutableList<CNBPageNode?>? = null
    var edges: MutableList<CNBPageEdgeInterface?>? = null

    var lastFeedUpdatedTime: Long = 0
    var feedUpdateTimeElapse: Long = 60000 // in millisecs

    /**
     * Assigns list references, so both nodes then share the same children and edges lists; pageId,
     * mock file names and timing are left unchanged, and a null argument nulls all five fields.
     */
    fun copyPageNode(oPageNode: CNBPageNode?) {
        this.parent = oPageNode?.parent
        this.children = oPageNode?.children
        this.edges = oPageNode?.edges
        this.feedUrl = oPageNode?.feedUrl
        this.slug = oPageNode?.slug
    }

    fun addChild(child: CNBPageNode) {
        if (this.children == null) {
            this.children = mutableListOf()
        }
        child.parent = this
        this.children?.add(child)
    }

    fun addEdge(edge: CNBPageEdgeInterface) {
        if (this.edges == null) {
            this.edges = mutableListOf()
        }
        this.edges?.add(edge)
    }

    /**
     * Pre-order search that returns the first match and does not compare this node's own id.
     */
    fun findChildNode(pageId: String): CNBPageNode? {
        if (this.children == null || this.children?.size == 0) {
            return null
        }

        for (child in children.orEmpty()) {
            child ?: continue

            if (child.pageId == pageId) {
                return child
            } else {
                val node = child.findChildNode(pageId)
                if (node != null) {
                    return node
                }
            }
        }
        return null
    }

    /**
     * The first edge that accepts the item wins, even if a later edge would also accept it.
     */
    fun findDestNodeFromEdges(item: CNBBaseItem) : CNBPageNode?{

        if (this.edges == null || this.edges?.size == 0){
            return null
        }

        val conditions = this.edges
        if (conditions != null) {
            for (cond in conditions) {
                if (cond?.isConditionTrue(item) == true) {
                    return cond.destNode
                }
            }
        }
        return null
    }

    /**
     * True only when the parent exists and has no parent itself; the root and any detached node
     * return false.
     */
    fun isTopLevelNode(): Boolean {
        if (this.parent != null && this.parent!!.parent == null) {
            return true
        }
        return false
    }

    /**
     * Example: componentShow has parent tabShows, whose parent ROOT has no parent, so tabShows is
     * returned; the root itself yields null.
     */
    fun getTopLevelNode(): CNBPageNode? {
        if (isTopLevelNode()) {
            return this
        }

        var node = this.parent
        while (node != null) {
            if (node.isTopLevelNode()) {
                return node
            }

            node = node.parent
        }
        return null
    }

    fun feedWillBeUpdated() {
        this.lastFeedUpdatedTime = getSystemTimeInMillis()
    }

    /**
     * Example: if the stamp was set at time t, this stays false until more than 60000 ms later,
     * and it is always false while feedUrl is null.
     */
    fun isFeedNeedToBeUpdated() : Boolean {
        val timeElapse = getSystemTimeInMillis() - this.lastFeedUpdatedTime
        return this.feedUrl != null && timeElapse > this.feedUpdateTimeElapse
    }

    override fun toString(): String {
        return "CNBPageNode(pageId = '$pageId  feedUrl = $feedUrl)"
    }

}
