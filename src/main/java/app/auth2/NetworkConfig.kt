/*
 * Holds mutable authentication state for one network: a pass settings store, an optional network,
 * provider, access token and callback key pair.
 */
package app.auth2

import com.renvivex.common.data.entities.page.AuthProvider
import com.renvivex.common.data.entities.page.Network
import keys.KeyPair
import mvpd.MvpdAuthStore

class NetworkConfig(
    val passSettings: MvpdAuthStore,
    val networkName: String = ""
) {
    var network: Network? = null

    var authProvider: AuthProvider? = null

    var accessToken: String? = null

    var callback: KeyPair? = null

    private var label = ""
}
