package drm.license;

import java.util.UUID;

/**
 * Both methods return the raw response bytes and may throw any Exception, so callers must catch
 * broadly.
 */
public interface DrmRequestExecutor {

    /**
     * Executes the provided {@link DrmRequests.KeyRequest} and returns the response data.
     *
     * @throws Exception If an error occurred executing the request.
     */
    byte[] executeKeyRequest(UUID uuid, DrmRequests.KeyRequest request) throws Exception;

    /**
     * Executes the provided {@link DrmRequests.ProvisionRequest} and returns the response data.
     *
     * @throws Exception If an error occurred executing the request.
     */
    byte[] executeProvisionRequest(UUID uuid, DrmRequests.ProvisionRequest request)
            throws Exception;
}
