package com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBVisitHistoryManager {

    private val historyStack: MutableList<CNBVisitHistoryNode> = mutableListOf()

    /**
     * Each push may trim the stack to the size limit and then collapse a repeated tail pattern, so
     * the count can drop below its value before the push.
     */
    fun pushHistory(node: CNBVisitHistoryNode) {
        historyStack.add(node)

        //once the history reaches the threshold, shrink the older histories
        if(historyStack.size >= CNBSettings.maxPageHistoryCount && historyStack.size > 2) {
            //keep the root node at index 0 and remove the oldest node after it
            historyStack.removeAt(1)
        }

        deleteDuplicateHistories()
    }

    /**
     * Returns null and leaves the stack untouched when it is empty.
     */
    fun popHistory() : CNBVisitHistoryNode? {
        var poppedNode: CNBVisitHistoryNode? = null

            poppedNode = historyStack.lastOrNull()
             if(historyStack.isNotEmpty())
                historyStack.removeAt(historyStack.size - 1)

        CNBLog.printLog("CNBVisitHistoryManager :: popHistory ")
        return poppedNode
    }


    /**
     * Returns the node just below the top, or null when fewer than two entries exist.
     */
    fun getPrevPage() : CNBVisitHistoryNode? {
        if(this.historyStack.size < 2)
            return null
        return historyStack.get(historyStack.size - 2)
    }

    val count : Int get() {
        return historyStack.size
    }

    fun peek() : CNBVisitHistoryNode? {
       return historyStack.lastOrNull()
    }

    /**
     * Longer patterns are checked first, from pageNaviDuplicateCount down to 2, so a long repeat
     * is collapsed before shorter ones; each length is tested once per push.
     */
    private fun deleteDuplicateHistories() {

        //try to delete duplicate patterns for N number of nodes from history manager.
        for(n in CNBSettings.pageNaviDuplicateCount downTo 2) {
            if(isThereDuplicatePattern(n)) {
                deleteDuplicatePatternNodes(n)
            }
        }
    }

    /**
     * Removes the older copy of the pattern. Example: size 6, nodeCount 2 removes indices 2 and 3,
     * keeping the newer pair at the tail.
     */
    private fun deleteDuplicatePatternNodes(nodeCount: Int) {

        if(historyStack.size < nodeCount * 2) return

        //start from index of duplicate pattern nodes
        var startIndex = historyStack.size - nodeCount * 2
        // startIndex stays fixed because each removal shifts the next node into that slot.
        repeat(nodeCount) {
            historyStack.removeAt(startIndex)
        }
    }

    /**
     * Compares the last dupNodeCount page ids with the dupNodeCount just before them. Example: A B
     * C B C gives true for 2.
     */
    private fun isThereDuplicatePattern(dupNodeCount: Int) : Boolean {

        val listSize = historyStack.size
        // A stack shorter than two full patterns cannot hold a repeat.
        if(listSize < dupNodeCount * 2) return false

        //get first set of nodes from duplicate index
        var startIndex = listSize - dupNodeCount * 2
        var set1: ArrayList<CNBVisitHistoryNode> = arrayListOf()
        repeat(dupNodeCount) { n ->
            set1.add(historyStack.get(startIndex + n))
        }

        //get second set of nodes, ending at the last index
        startIndex = listSize - dupNodeCount
        var set2: ArrayList<CNBVisitHistoryNode> = arrayListOf()
        repeat(dupNodeCount) { n ->
            set2.add(historyStack.get(startIndex + n))
        }

        //compare both sets, if one of the node is not equal return false
        repeat(dupNodeCount) { n ->
            if(set1.get(n).pageId != set2.get(n).pageId)
                return false
        }

        return true
    }

    private fun printPageHistory() {
        CNBLog.printLog("############# CNBVisitHistoryManager :: Printing PageHistory #############")
        repeat(count) { n ->
            CNBLog.printLog("CNBVisitHistoryManager :: $n :: ${historyStack.get(n)}")
        }
    }
}
