package com.renvivex.network.di

import com.renvivex.network.worker.AccessRefreshWorker

/** Implemented by the Application: hands the network workers the component that injects them. */
interface NetworkComponentProvider {
    val listener: NetworkComponent

    interface NetworkComponent {
        fun inject(worker: AccessRefreshWorker)
    }
}
