package com.renvivex.network.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import access.auth.AuthRepository
import auth.AuthTokenStore
import com.renvivex.network.di.NetworkComponentProvider
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AccessRefreshWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    @Inject
    lateinit var refreshAllAccess: AuthRepository

    @Inject
    lateinit var settings: AuthTokenStore

    private val context = appContext

    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        (context as NetworkComponentProvider).workerInjector.inject(this)
        // Refreshes only when tokens exist and are expiring soon. Otherwise the work succeeds at
        // once. Errors from refreshAuth are not caught here.
        return if (settings.hasAuthTokens() && settings.isExpiringSoon()) {
            refreshAllAccess.refreshAuth().toSingle { Result.success() }
        } else {
            Single.just(Result.success())
        }
    }
}
