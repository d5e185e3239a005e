/*
 * Sets two AccessRefreshWorker fields directly: refreshAllAccess to an AuthRepository, and
 * settings to an AuthTokenStore through setNetworkClient.
 */
package workers.inject;

import com.renvivex.network.worker.AccessRefreshWorker;

import access.auth.AuthRepository;

import auth.AuthTokenStore;

public final class AccessRefreshWorkerInjector {
   public static void setTokenRepository(AccessRefreshWorker worker, AuthRepository repository) {
      worker.refreshAllAccess = repository;
   }

   public static void setNetworkClient(AccessRefreshWorker worker, AuthTokenStore tokenStore) {
      worker.settings = tokenStore;
   }
}
