package com.renvivex.network.di

import dagger.android.AndroidInjector

/**
 * Implemented by the application. Workers reach the graph through it to have their members
 * injected; the injector picks the members by the worker's class.
 */
interface NetworkComponentProvider {
    val workerInjector: AndroidInjector<Any>
}
