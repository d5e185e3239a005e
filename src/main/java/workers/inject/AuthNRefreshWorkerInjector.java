/*
 * Sets two AuthNRefreshWorker fields directly: passSettings to an MvpdAuthStore, and
 * refreshAdobeAuth to an AuthNRepository.
 */
package workers.inject;

import com.renvivex.network.worker.AuthNRefreshWorker;

import access.auth.AuthNRepository;

import mvpd.MvpdAuthStore;

public final class AuthNRefreshWorkerInjector {
   public static void setAuthNTokenStore(AuthNRefreshWorker worker, MvpdAuthStore authStore) {
      worker.passSettings = authStore;
   }

   public static void setAuthNClient(AuthNRefreshWorker worker, AuthNRepository repository) {
      worker.refreshAdobeAuth = repository;
   }
}
