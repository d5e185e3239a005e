/*
 * Starts the consent SDK at application startup through androidx.startup: create hands the context
 * to initOneTrust, which builds a ConsentConfig from the app component's build config utilities
 * and passes its domain, build variant and language tag to startSDK. The outcome arrives later at
 * a private callback that only logs it.
 */
package com.renvivex.commonui.initializer

import android.content.Context
import androidx.startup.Initializer
import app.di2.ComponentProvider
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import consent.config.ConsentConfig
import timber.log.Timber

class OneTrustInitializer : Initializer<Unit?> {

    override fun create(context: Context) {
        initOneTrust(context)
    }

    /**
     * An empty list means androidx.startup orders no other initializer before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    /**
     * Both success and failure go only to Timber debug logs, so a failed start leaves no trace
     * beyond the log.
     */
    private class OneTrustCallback : OTCallback {
        override fun onSuccess(response: OTResponse) = Timber.d("Success!: response: %s", response)
        override fun onFailure(response: OTResponse) = Timber.d("Failure: response: %s", response)
    }

    fun initOneTrust(context: Context) {
        // The application must implement ComponentProvider, otherwise the cast below
        // throws during startup.
        OTPublishersHeadlessSDK(context).also { oneTrustSDK ->
            (context.applicationContext as ComponentProvider)
                    .component
                    .buildConfigUtils()
                    .let { buildConfigUtils ->
                        ConsentConfig(buildConfigUtils)
                    }.let { consentConfig ->
                        oneTrustSDK
                                .startSDK(
                                        consentConfig.domain,
                                        consentConfig.buildVariant,
                                        consentConfig.languageTag,
                                        null,
                                        OneTrustCallback()
                                )
                    }
        }
    }
}
