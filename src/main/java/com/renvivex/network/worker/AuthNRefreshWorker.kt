/*
 * Refreshes the MVPD authentication when the store reports a signed-in user, and succeeds at once
 * otherwise. A refresh error is turned into a PassApiResponse by toErrorResponse, so the refresh
 * path also ends in success. When the response carries a non-blank mvpd, it is stored as the
 * provider id.
 */
package com.renvivex.network.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import access.auth.AuthNRepository
import app.time.ActionNotifier
import com.renvivex.network.di.NetworkComponentProvider
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import mvpd.MvpdAuthStore
import retrofit2.HttpException

class AuthNRefreshWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {

    @Inject lateinit var refreshAdobeAuth: AuthNRepository
    @Inject lateinit var passSettings: MvpdAuthStore

    private val context = appContext

    private fun toErrorResponse(throwable: Throwable): PassApiResponse {
        val response = PassApiResponse()
        // For an HTTP error whose code ActionNotifier.shouldNotify accepts, mvpd is set to "",
        // which is blank, so the later step leaves the provider id unchanged.
        if (throwable is HttpException && ActionNotifier.shouldNotify(throwable.code())) {
            response.mvpd = ""
        }
        return response
    }

    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        (context as NetworkComponentProvider).workerInjector.inject(this)
        // Injection has to run first, because passSettings is a lateinit field.
        return if (passSettings.isAuthenticated) {
            refreshAdobeAuth.refreshAuthN()
                    .onErrorReturn(::toErrorResponse)
                    .map { response ->
                        val mvpd = response.mvpd
                        // A null or blank mvpd leaves the stored provider id as it was.
                        if (!mvpd.isNullOrBlank()) {
                            passSettings.setProviderId(mvpd)
                        }
                    }
                    .map { Result.success() }
        } else {
            Single.just(Result.success())
        }
    }
}
