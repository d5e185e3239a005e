/*
 * Callbacks that let an owner veto a state change and hear about completed ones.
 */
package com.caldelin.cnbbusinesslogic.utils

interface CNBStateMachineDelegate {
    fun shouldChangeToState(newState: String?): Boolean
    fun stateDidChangeFrom(oldState: String?, newState: String?)
}
