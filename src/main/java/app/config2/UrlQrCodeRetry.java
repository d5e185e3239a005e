/*
 * Error handler for a URL QR-code request: whatever the error, it raises the captured request's
 * qrversion by two in place and resends that same request once through the client's VmsApi with
 * the build platform.
 */
package app.config2;

import io.reactivex.rxjava3.core.SingleSource;
import com.renvivex.common.dto.qr.QrCodeRequest;
import com.renvivex.common.dto.qr.QrCodeResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
class UrlQrCodeRetry extends Lambda<SingleSource<? extends QrCodeResponse>> implements Function1<Throwable, SingleSource<? extends QrCodeResponse>> {
    final QrCodeRequest request;
    final VmsClient client;

    UrlQrCodeRetry(QrCodeRequest qrCodeRequest, VmsClient vmsClient) {
        super(1);
        request = qrCodeRequest;
        client = vmsClient;
    }

    @Override
    public final SingleSource<? extends QrCodeResponse> invoke(Throwable throwable) {
        final Integer version = request.getQrversion();
        final int newIntVers;
        if (version != null) {
            newIntVers = version;
        } else {
            newIntVers = 0;
        }
        // A missing version counts as 0 and becomes 2; URL requests start at 10, so the retry asks
        // for 12; the sum is capped at 40, so 39 becomes 40.
        final int qrVersion = newIntVers + 2;
        final int newVer = Math.min(qrVersion,40);
        request.setQrversion(newVer);
        return VmsClient.getVmsApi(client).createQrCode(VmsClient.getBuildInfo(client).getPlatform(), request);
    }
}
