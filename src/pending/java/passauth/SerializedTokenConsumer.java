package passauth;

import bj.j0_2;

import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import nj.l_2;

import oj.s_2;

/**
 * Forwards a successful token response to the listener as a string.
 */
final class SerializedTokenConsumer extends s_2 implements l_2 {
    final PassAuthListener listener;

    SerializedTokenConsumer(PassAuthListener passAuthListener) {
        super(1);
        this.listener = passAuthListener;
    }

    /**
     * A null serialized token reaches the listener as an empty string, never as null.
     */
    public final void accept(PassApiResponse passApiResponse) {
        PassAuthListener passAuthListener = listener;
        String serializedToken = passApiResponse.getSerializedToken();
        if (serializedToken == null) {
            serializedToken = "";
        }
        passAuthListener.onToken(serializedToken);
    }

    @Override
    public Object invoke(Object response) {
        accept((PassApiResponse) response);
        return j0_2.a;
    }
}
