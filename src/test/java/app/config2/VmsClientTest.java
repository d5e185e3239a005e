package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.build.BuildInfo;
import app.settings.PreferenceSettings;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.common.dto.diff.DiffType;
import com.renvivex.common.dto.diff.Update;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import stubs.catalog.CatalogStandIn;

@RunWith(RobolectricTestRunner.class)
public class VmsClientTest {
    private CatalogStandIn server;
    private VmsClient client;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, new PreferenceSettings(context), buildInfo);
    }

    @After
    public void tearDown() {
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void diffPollReportsChangedRowTokens() {
        server.putRow("home", "top-games", "video", "Top games");
        server.putRow("home", "highlights", "video", "Highlights");

        Update first = client.getUpdate("home", null).blockingGet();
        server.putRow("home", "highlights", "video", "Latest highlights");
        Update second = client.getUpdate("home", null).blockingGet();

        List<DiffType> before = first.getDiff().getData();
        List<DiffType> after = second.getDiff().getData();
        assertEquals(2, after.size());
        assertEquals(first.getDiff().getFullRefreshToken(), second.getDiff().getFullRefreshToken());
        assertEquals(token(before, "top-games"), token(after, "top-games"));
        assertNotEquals(token(before, "highlights"), token(after, "highlights"));
    }

    @Test
    public void shortCodeIsSignedInOnlyAfterApproval() {
        String code = client.requestShortCode(Arrays.asList("paramountplus", "adobe"), null).blockingGet().getCode();
        assertNotNull(code);

        ShortCodeStatusResponse pending = client.getShortCodeStatus(code).blockingGet();
        server.approve(code, "fan@example.com", true, false);
        ShortCodeStatusResponse approved = client.getShortCodeStatus(code).blockingGet();

        assertNull(pending.getRefreshToken());
        assertNotNull(approved.getRefreshToken());
        assertEquals("y", approved.getSubscriptions().getParamountplus());
        assertEquals("n", approved.getSubscriptions().getAdobe());
    }

    @Test
    public void unknownMenuFailsTheCall() {
        Throwable[] failure = new Throwable[1];
        client.getUpdate("no-such-menu", null).blockingSubscribe(update -> { }, e -> failure[0] = e);
        Throwable error = failure[0];
        assertTrue(String.valueOf(error), error instanceof HttpException);
        assertEquals(404, ((HttpException) error).code());
    }

    private static String token(List<DiffType> rows, String id) {
        for (DiffType row : rows) {
            if (id.equals(row.getId())) return row.getToken();
        }
        return null;
    }
}
