/*
 * Forwards lifecycle changes of an owner to a CoroutineViewModel. setViewModel must be called
 * before the observer is added, because every event reads the lateinit field first.
 */
package com.coloros.talrenix.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import log.Logger2

/**
 * 作为Activity的viewmodelObserver类
 */
class CoroutineViewModelLifeCycleObserver : LifecycleEventObserver {
    private lateinit var viewModel: CoroutineViewModel

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger2.debug(CoroutineViewModel.getTag(viewModel), "onStateChanged $event $source")
        // On DESTROYED the observer removes itself before notifying, so it gets no later events.
        if (source.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            source.lifecycle.removeObserver(this)
            viewModel.onDestroyedState()
        } else if (source.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            // Runs on each non-destroyed event at CREATED or above, so it can run several times
            // per lifecycle.
            viewModel.onCreatedState()
        }
    }

    fun setViewModel(viewModel: CoroutineViewModel) {
        this.viewModel = viewModel
    }
}
