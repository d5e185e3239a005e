/*
 * Models one page in a navigation tree, linked to a parent and children, with ordered edges that
 * pick a destination node for a selected item. Lookups either search descendants depth-first or
 * walk parent links up to the level just below the root. Feed freshness is kept per node:
 * feedWillBeUpdated stamps the time, doesFeedNeedToBeUpdated compares the elapsed time against
 * feedUpdateTimeElapse, and resetForFeedRefresh zeroes the stamp across a subtree so the next
 * check reports stale.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

class CNBPageNode {

    var parent: CNBPageNode? = null
    val pageId :String
    var children: MutableList<CNBPageNode?>? = null
    var edges: MutableList<CNBPageEdgeInterface?>? = null
    var feedUrl: String? = null
    var pageSelectedItem: CNBBaseItem? = null

    //caching strategy
    var feedUpdateTimeElapse: Long = 60 //  1 minute.
    var lastFeedUpdatedTime: Long = 0  //value saved at the time when feed update start.

    // Mock file names
    var mockFileName: String? = null
    var mockFileNameSubFeed: String? = null

    var tracking: Any? = null

    var additionalData: MutableMap<String, Any>? = null

    constructor(id: String) {
        this.pageId = id
    }

    /**
     * Assigns references, so the children, edges and additionalData collections become shared with
     * other; pageId, both mock file names and tracking are not copied.
     */
    fun copyPageNode(other: CNBPageNode) {
        parent = other.parent
        children = other.children
        edges = other.edges
        feedUrl = other.feedUrl

        pageSelectedItem = other.pageSelectedItem
        feedUpdateTimeElapse = other.feedUpdateTimeElapse
        lastFeedUpdatedTime = other.lastFeedUpdatedTime
        additionalData = other.additionalData
    }

    //------------------------------------
    // Node
    fun addChild(child: CNBPageNode) {
        if (children == null) {
            children = mutableListOf()
        }
        // Re-parents the child without removing it from any earlier parent's list, and duplicates
        // are not checked.
        child.parent = this
        children?.add(child)
    }

    //------------------------------------
    // Edges
    fun addEdge(edge: CNBPageEdgeInterface) {
        if (edges == null) {
            edges = mutableListOf()
        }
        edges?.add(edge)
    }


    //------------------------------------
    // Operations
    fun findChildNode(pageId: String): CNBPageNode? {
        // Searches descendants only, never this node itself; null entries are skipped and the
        // first match found wins.
        children?.let { children ->
            if (children.isNotEmpty()) {
                // depth-first: each child is checked, then its descendants, before the next child.
                for (child in children) {
                    if (child == null) {
                        continue
                    }
                    if (child.pageId == pageId) {
                        return child
                    }
                    child.findChildNode(pageId)?.let { result->
                        return result
                    }
                }
            }
        }
        return null
    }

    fun findDestNodeFromEdges(item: CNBBaseItem): CNBPageNode? {
        edges?.let { edges ->
            if (edges.isNotEmpty()){
                // find the edge that matches condition
                for (edge in edges) {
                    // Edges are tried in insertion order; a matching edge whose destNode is null
                    // still ends the search, returning null.
                    if (edge != null && edge.isConditionTrue(item)){
                        return edge.destNode
                    }
                }
            }
        }

        return null
    }

    //for now, we consider this node is top level node if their parent node is a root node
    fun isTopLevelNode(): Boolean {
        // True only when a parent exists and that parent has none, so the root itself returns
        // false.
        return this.parent?.let { parent -> parent.parent == null} ?: false
    }

    fun getTopLevelNode(): CNBPageNode? {
        if (this.isTopLevelNode()){
            return this
        }

        // Example: for root→A→B→C, C and B fail the check and A is returned; a root or a detached
        // node yields null.
        var currentNode = this.parent
        while (currentNode != null) {
            if (currentNode.isTopLevelNode()){
                return currentNode
            }

            currentNode = currentNode.parent
        }

        return null
    }

    /**
     * Null when the list is missing or index is at or past its size; an entry that is found may
     * itself be null.
     */
    fun getChildAt(index: Int): CNBPageNode? {
        children?.let { children ->
            if (index < children.size) {
                return children[index]
            }
        }

        return null
    }

    //Cache
    fun resetForFeedRefresh() {
        lastFeedUpdatedTime = 0

        // Recurses through every descendant, so the whole subtree reads as stale on its next
        // check.
        children?.let { children ->
            for (child in children) {
                child?.resetForFeedRefresh()
            }
        }
    }

    fun feedWillBeUpdated() {
        lastFeedUpdatedTime = (CNBSystem.getSystemTimeInMillis() / 1000)
    }

    fun doesFeedNeedToBeUpdated(): Boolean {
        val currentTime: Long = CNBSystem.getSystemTimeInMillis() / 1000
        val elapsedTime: Long = currentTime - lastFeedUpdatedTime
        val timeIntervalThreshold = feedUpdateTimeElapse

        // With no feedUrl the answer is always false. Example: stamp 1000, threshold 60: time 1060
        // gives elapsed 60, not stale; 1061 is stale.
        feedUrl?.let {
            if (elapsedTime > timeIntervalThreshold) {
                return true
            }
        }

        return false
    }

    override fun toString(): String {
        return "CNBPageNode(pageId = '$pageId  feedUrl = $feedUrl)"
    }
}
