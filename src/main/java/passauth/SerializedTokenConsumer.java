/*
 * Success callback of a token fetch: it pulls the serialized token from the response and passes it
 * to the listener's onToken.
 */
package passauth;

import kotlin.Unit;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class SerializedTokenConsumer extends Lambda implements Function1 {
    final PassAuthListener listener;

    SerializedTokenConsumer(PassAuthListener passAuthListener) {
        super(1);
        this.listener = passAuthListener;
    }

    public final void accept(PassApiResponse passApiResponse) {
        PassAuthListener passAuthListener = listener;
        String serializedToken = passApiResponse.getSerializedToken();
        // A missing token reaches the listener as an empty string, so onToken never gets null from
        // here.
        if (serializedToken == null) {
            serializedToken = "";
        }
        passAuthListener.onToken(serializedToken);
    }

    @Override
    public Object invoke(Object response) {
        accept((PassApiResponse) response);
        return Unit.INSTANCE;
    }
}
