/*
 * Parses hand-written tag-page JSON with a plain Moshi adapter and passes it through
 * OrderedTagPageTransformer and LeagueTagPageTransformer. The tests check the channels and VOD
 * items in each TransformResult. order() sorts the channel map's values by their order field and
 * renders them as "id@order", so a whole placement compares as one string. The first test shows
 * where each transformer puts the related-league row. The second shows which row entries survive
 * the type match and which index each one keeps.
 */
package app.tags;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.build.BuildInfo;
import app.settings.PreferenceSettings;
import app.transform.TransformResult;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.common.dto.tag.TagPage;
import com.squareup.moshi.Moshi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagPageTransformerTest {
    /**
     * Builds one row entry. The id is reused as the title and in the HLS URL, and type goes into
     * properties.type, which the transformer matches on.
     */
    private static String video(String id, String type) {
        return "{\"id\":\"" + id + "\",\"video\":{\"about\":{\"title\":\"" + id + "\"},\"authentication\":[\"paramountplus\"],"
                + "\"properties\":{\"type\":\"" + type + "\"},\"sources\":{\"hls\":{\"url\":\"http://127.0.0.1/" + id + ".m3u8\"}}}}";
    }

    private static TagPage tagPage(String json) throws Exception {
        return new Moshi.Builder().build().adapter(TagPage.class).fromJson(json);
    }

    /**
     * The channel map's values come in no defined order, so they are sorted by getOrder before
     * being compared.
     */
    private static List<String> order(TransformResult result) {
        List<Channel> channels = new ArrayList<>(result.getChannels().values());
        channels.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        List<String> out = new ArrayList<>();
        for (Channel c : channels) out.add(c.getId() + "@" + c.getOrder());
        return out;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final BuildInfo buildInfo = new BuildInfo(context);
    private final PreferenceSettings settings = new PreferenceSettings(context);

    @Test
    public void theTabletOrderPutsTheRelatedLeaguesFirstTheStandardOrderLast() throws Exception {
        // Two content rows with empty entry lists, plus one related league. The league becomes a
        // channel with id "league_tag_row".
        String json = "{\"title\":\"NFL\",\"content\":[{\"id\":\"a\",\"title\":\"A\",\"row\":[]},{\"id\":\"b\",\"title\":\"B\",\"row\":[]}],"
                + "\"relatedLeagues\":[{\"id\":\"ncaaf\",\"name\":\"NCAAF\"}]}";

        TransformResult tablet = new OrderedTagPageTransformer(buildInfo, settings)
                .transformPage(new Page(), tagPage(json), Collections.emptyMap(), Collections.emptyMap());
        TransformResult standard = new LeagueTagPageTransformer(buildInfo, settings)
                .transformPage(new Page(), tagPage(json), Collections.emptyMap(), Collections.emptyMap());

        // The ordered transformer gives the league row order 0 and shifts "a" and "b" to 1 and 2.
        // The league transformer numbers the content 0 and 1 and puts the league row at 2.
        assertEquals("[league_tag_row@0, a@1, b@2]", order(tablet).toString());
        assertEquals("[a@0, b@1, league_tag_row@2]", order(standard).toString());
    }

    @Test
    public void rowEntriesMatchTheirTypeIgnoringCaseAndUnknownTypesLeaveGaps() throws Exception {
        // Entry types are "VOD", "clip" and "vod" at indexes 0, 1 and 2.
        String json = "{\"content\":[{\"id\":\"a\",\"title\":\"A\",\"row\":[" + video("v0", "VOD") + "," + video("v1", "clip")
                + "," + video("v2", "vod") + "]}]}";

        TransformResult result = new LeagueTagPageTransformer(buildInfo, settings)
                .transformPage(new Page(), tagPage(json), Collections.emptyMap(), Collections.emptyMap());

        List<String> items = new ArrayList<>();
        for (VodItem item : result.getVodItems().get("a")) items.add(item.getHeadline() + "@" + item.getVersion());
        // "clip" is dropped, and "v2" keeps version 2 rather than 1. The version is the entry's
        // original index, so a skipped entry leaves a gap.
        assertEquals("[v0@0, v2@2]", items.toString());
        // With no relatedLeagues, row "a" is the only channel.
        assertEquals(1, result.getChannels().size());
    }
}
