/*
 * Re-authenticates a pass API client against one fixed, named auth provider. An AuthParts holder
 * carries the data: refreshAuthN seeds it with the provider name, and AuthPartsMapper looks up the
 * provider record and then loads that provider's key pair into a key provider. The last step
 * installs the key provider on the client and then calls authenticate. Exceptions thrown inside
 * the map and flatMap lambdas end the Single with an error, so a missing provider or key provider
 * never reaches the client.
 */
package access.auth

import app.channel.items.RepositoryRegistry
import io.reactivex.rxjava3.core.Single
import errors.AuthSourceException
import com.renvivex.common.data.entities.page.AuthProvider
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse
import io.reactivex.rxjava3.functions.Function
import keys.KeyPairSource
import mvpd.MvpdKeyProvider
import passauth.KeyProvider
import passapi.PassApiClient

class AuthNRepository(
        private val passApiClient: PassApiClient,
        private val daoRegistry: RepositoryRegistry,
        private val keyRing: KeyPairSource
) {


    /**
     * Abstraction to include candidate parts of both data and provider sources
     */
    class AuthParts(
            val authProviderName: String = "",
            var authProvider: AuthProvider? = null,
            var keyProvider: KeyProvider? = null
    )

    /**
     * Functional mapper that fills an [AuthParts] with its [AuthProvider] and [KeyProvider]
     */
    class AuthPartsMapper(
            private val daoRegistry: RepositoryRegistry,
            private val keyRing: KeyPairSource
    ) : Function<AuthParts, Single<AuthParts>> {

        /**
         * The same parts instance is mutated at each step and passed along. The lookup result is
         * reduced to a provider, and the provider's key then drives the asynchronous key-pair
         * load.
         */
        override fun apply(parts: AuthParts): Single<AuthParts> {
            return daoRegistry.authProviderRepository.findByName(parts.authProviderName).map {
                // When several providers share the name, only the first is kept. An empty result
                // becomes an AuthSourceException error on the Single.
                parts.authProvider = it.firstOrNull() ?: throw AuthSourceException("No auth provider found")
                parts
            }.flatMap { mapParts ->
                val key = mapParts.authProvider?.key
                keyRing.loadKeyPair(key.orEmpty()).map { keyPair ->
                    mapParts.keyProvider = MvpdKeyProvider(keyPair)
                    mapParts
                }
            }
        }
    }

    fun refreshAuthN(): Single<PassApiResponse> {
        return Single.just(AuthParts("adobe"))
                .flatMap(AuthPartsMapper(daoRegistry, keyRing))
                .flatMap { parts ->
                    val keyProvider = parts.keyProvider ?: throw AuthSourceException("No key provider found")
                    // The key provider is stored on the client before authenticate runs, so
                    // authenticate uses the keys loaded in this chain.
                    passApiClient.setKeyProvider(keyProvider)
                    passApiClient.authenticate()
                }
    }
}
