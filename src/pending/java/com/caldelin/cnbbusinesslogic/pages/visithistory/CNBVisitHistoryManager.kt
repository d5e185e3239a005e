package com.caldelin.cnbbusinesslogic.pages.visithistory

import com.caldelin.cnbbusinesslogic.pages.CNBPageNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

// Manager: Stack을 관리해주는 객체를 만들었습니다.

class CNBVisitHistoryManager {

    /**
     * The top of the stack is the last element of the list, so push and pop work at the end.
     */
    private val historyStack: MutableList<CNBPageNode> = mutableListOf()
    private val PAGE_STACK_CYCLE_MAX = 5

    fun popHistory(): CNBPageNode? {
        val sTopNode = historyStack.lastOrNull()
        if (!isEmpty()) {
            historyStack.removeAt(historyStack.size - 1)
        }
        CNBLog.printLog("CNBVisitHistoryManager :: popHistory ")
        return sTopNode
    }

    private fun isEmpty(): Boolean {
        return historyStack.isEmpty()
    }

    fun getCount(): Int {
        return historyStack.size
    }

    fun peek(): CNBPageNode? {
        return historyStack.lastOrNull()
    }

    fun clearHistory() {
        historyStack.clear()
    }

    fun clearRecentHistory (nowPlayingNode: CNBPageNode?) {

        CNBLog.printLog("CNBVisitHistoryManager START clearRecentHistory historyStack.size = ${historyStack.size}")
        printPageHistory()

        if (nowPlayingNode == null) {
            CNBLog.printLog("CNBVisitHistoryManager  clearRecentHistory nowPlayingNode is null!")
            return
        }

        CNBLog.printLog("CNBVisitHistoryManager clearRecentHistory nowPlayingNode.feedUrl = ${nowPlayingNode}")
        // peek
        var topNode = peek()

        // The loop only ends on a match or an empty stack. If nothing matches, the whole history
        // is popped.
        while (historyStack.size > 0) {

            // topNode is refreshed only by the pop branch. A null here while the stack is
            // non-empty would loop forever.
            if (topNode == null) continue

            // page node info
            CNBLog.printLog("CNBVisitHistoryManager  clearRecentHistory topNode ${topNode} ")
            // 비교.
            // topNode가 nowPlayingNode와 같으면 break (TopLevel은 pageId, 아니면 feedUrl로 비교)
            // 아니면  popHistory()
            if (!nowPlayingNode.isTopLevelNode &&
                topNode.feedUrl == nowPlayingNode.feedUrl) {
                CNBLog.printLog("CNBVisitHistoryManager  clearRecentHistory topNode == nowPlayingNode.. break")
                break
            } else if (nowPlayingNode.isTopLevelNode &&
                topNode.pageId == nowPlayingNode.pageId) {
                CNBLog.printLog("CNBVisitHistoryManager  clearRecentHistory topNode.isNowPlaying. break")
                break
            } else {
                popHistory()
                topNode = peek()
            }
        }
        CNBLog.printLog("CNBVisitHistoryManager END clearRecentHistory historyStack.size = ${historyStack.size}")
        printPageHistory()
    }

    // push History
    fun pushHistory(node: CNBPageNode?) {
        // Null nodes are ignored. A node equal to the top, or with the same feedUrl as the top, is
        // not pushed again.
        if (node == null) return

        // 스택 중복 방지용 코드 추가
        if (node == peek()) return
        // 스택에 같은 것이 쌓이는 것 방지 처리.
        // 같으면 return!!!!
        if (node.feedUrl == peek()?.feedUrl) return

        historyStack.add(node)
        removeDuplicateNodeCycles()
        CNBLog.printLog("CNBVisitHistoryManager ::  pushHistory   " + node.toString())
    }


    /**
     * Runs after every push. If the top n nodes repeat the n nodes just below them, the repeated
     * block is dropped. With stack A,B,C,B,C and n=2, the result is A,B,C.
     */
    private fun removeDuplicateNodeCycles() {

        val count = getCount()
        if (count < 4) return

        // Find the smallest cycle, and remove duplicates
        for (n in 2..PAGE_STACK_CYCLE_MAX + 1) {
            // A cycle of length n needs 2n entries to be compared. Larger n need even more, so
            // returning here ends the search.
            if (count < 2*n) return // If the stack is too small to have cycles of length 'n'

            if (hasDuplicateCycleOfLength(n)) {
                removeXItemsStartingAtX(n)
                return
            }
        }
    }

    // Checks for duplicate cycles of length 'length' at the top of the stack
    private fun hasDuplicateCycleOfLength(length: Int): Boolean {
        val count = getCount()

        var duplicateCycleCount = 0

        // Check each position in the cycle to see if it has been traversed before
        for (i in 0 until length) {

            // The node at distance i from the top is compared with the node exactly `length`
            // places below it.
            val node1 = historyStack[count - 1 - i]
            val node2 = historyStack[count - 1 - i - length]

            // Top-level nodes match by pageId and other nodes by feedUrl. A top-level node and a
            // non-top-level node never match.
            if (node1.isTopLevelNode && node2.isTopLevelNode) {
                if (node1.pageId == node2.pageId) duplicateCycleCount++
            }
            // NativePage Node인 경우는
            else if (!node1.isTopLevelNode && !node2.isTopLevelNode){
                if (node1.feedUrl == node2.feedUrl) duplicateCycleCount++
            }
        }

        // If every position in the cycle matches, there is a duplicate cycle of length 'length'
        if (duplicateCycleCount == length) return true

        return false
    }

    // Removes 'x' items, starting at index (count - x) and moving down one index per removal
    private fun removeXItemsStartingAtX(x: Int) {

        val count = getCount()
        var index = count - x

        for (i in 1..x) {
            historyStack.removeAt(index)
            index--
        }
    }

    private fun printPageHistory() {
        CNBLog.printLog("############# CNBVisitHistoryManager :: Printing PageHistory #############")
        val count = getCount()
        for (i in 0 until count) {
            CNBLog.printLog("CNBVisitHistoryManager :: $i :: ${historyStack[i]}")
        }
    }

}
