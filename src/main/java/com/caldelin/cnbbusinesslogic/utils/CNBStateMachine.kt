/*
 * Tracks one string state and changes it only when validateTransitionFromState approves the
 * target. An approved target is stored and then reported through the delegate's
 * stateDidChangeFrom; a rejection leaves the state as it was and sends no callback.
 * validTransitions must be assigned first, because while it is null every change is rejected.
 */
package com.caldelin.cnbbusinesslogic.utils

class CNBStateMachine {
    private var currentState: String? = null
    fun getCurrentState(): String? {
        return currentState
    }

    fun setCurrentState(toState: String?) {
        val fromState = this.currentState
        // Same-state requests, including null to null at construction, stop here without
        // validation or callback.
        if (fromState == toState) return
        val finalToState = validateTransitionFromState(fromState, toState)
        finalToState?.let {
            currentState = it
            delegate?.apply {
                stateDidChangeFrom(fromState, it)
            }
        }
    }

    var validTransitions: Map<String, List<String>>? = null
    var delegate: CNBStateMachineDelegate? = null

    init {
        setCurrentState(null)
    }

    fun missingTransitionFromState(fromState: String?, toState: String?): String? {
        println("- fromState: $fromState,    toState: $toState")
        return null
    }

    //MARK: - Privates
    private fun validateTransitionFromState(fromState: String?, toState: String?): String? {
        if (validTransitions == null) return null
        var _tmpToState = toState
        validTransitions?.let { validTransitions ->
            if (_tmpToState == null) {
                // That fallback always returns null, so a null target is always rejected.
                _tmpToState = validateMissingTransitionFromState(fromState, _tmpToState)
                _tmpToState?.let { it } ?: run {
                    return null
                }
            }
            // A null or unlisted starting state skips the list check: with {"idle": ["run"]}, null
            // to "stop" is accepted, but "idle" to "stop" is rejected.
            fromState?.let { fromState ->
                validTransitions[fromState]?.let { validStates ->
                    // Only a target outside the allowed list falls back to the missing-transition handling
                    if (validStates.none { it == _tmpToState }) {
                        if (fromState == _tmpToState) {
                            return null
                        }
                        _tmpToState = validateMissingTransitionFromState(fromState, _tmpToState)
                        _tmpToState?.let { it } ?: run {
                            return null
                        }
                    }
                }
            }
            delegate?.let { delegate ->
                if (!delegate.shouldChangeToState(_tmpToState)) {
                    // A delegate veto turns the target into null, which rejects the change.
                    _tmpToState = validateMissingTransitionFromState(fromState, _tmpToState)
                }
            }
        }
        return _tmpToState
    }

    private fun validateMissingTransitionFromState(fromState: String?, toState: String?): String? {
        return null
    }
}
