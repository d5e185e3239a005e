/*
 * Maps a JSON object to a VideoStageConverter.EventStageVideo and back using Moshi. The
 * constructor builds a table of fifteen property names and one delegate adapter per value type.
 * fromJson walks the object and records which properties it read in a bitmask. If every property
 * was present it calls the plain constructor; otherwise it uses a defaults-aware constructor,
 * found by reflection and cached. toJson writes all fifteen properties in a fixed order.
 */
package com.renvivex.common.data.entities.page.items;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.item.Sources;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.internal.Util;
public final class VideoStageConverter_EventStageVideoJsonAdapter
        extends JsonAdapter<VideoStageConverter.EventStageVideo> {
    private final JsonAdapter<Boolean> booleanAdapter;

    /**
     * Filled on the first input that leaves out a property, then reused. It is volatile so other
     * threads see the stored reference; two threads racing here each look the constructor up and
     * store an equivalent one.
     */
    private volatile Constructor<VideoStageConverter.EventStageVideo> constructorRef;

    /**
     * Requested for the primitive type Integer.TYPE because daiApto is the only non-nullable
     * property.
     */
    private final JsonAdapter<Integer> intAdapter;

    private final JsonAdapter<List<String>> listOfStringAdapter;

    /**
     * The position of each name in this table is the index selectName returns, so it picks the
     * switch case in fromJson.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Sources> sourcesAdapter;

    private final JsonAdapter<String> stringAdapter;

    public VideoStageConverter_EventStageVideoJsonAdapter(Moshi moshi) {
        // Reordering these names changes which case reads which property, so the switch in
        // fromJson has to change with them.
        JsonReader.Options options = JsonReader.Options.of("thumbnail", "playback", "trackingId", "useDai", "viacomContentId", "daiApiKey", "daiId", "daiOt", "daiApto", "sources", "url", "network", "requiresPreroll", "authentication", "headline");
        this.options = options;
        // One String adapter serves all ten string properties; the trailing name is only used by
        // Moshi when it reports errors.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "thumbnail");
        this.stringAdapter = adapter;
        JsonAdapter<Boolean> adapter2 = moshi.adapter(Boolean.class, SetsKt.emptySet(), "useDai");
        this.booleanAdapter = adapter2;
        JsonAdapter<Integer> adapter3 = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "daiApto");
        this.intAdapter = adapter3;
        JsonAdapter<Sources> adapter4 = moshi.adapter(Sources.class, SetsKt.emptySet(), "sources");
        this.sourcesAdapter = adapter4;
        // Types.newParameterizedType keeps the String element type, so Moshi's List<String>
        // adapter is used instead of one for a raw List.
        JsonAdapter<List<String>> adapter5 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "authentication");
        this.listOfStringAdapter = adapter5;
    }

    @Override
    public VideoStageConverter.EventStageVideo fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            // Each bit stays set while its property is absent from the JSON.
            int mask0 = -1;
            String str_thumbnail = null;
            String str_playback = null;
            String str_trackingId = null;
            Boolean bol_useDai = null;
            String str_viacomContentId = null;
            String str_daiApiKey = null;
            String str_daiId = null;
            String str_daiOt = null;
            // Starts at 0 rather than null because it is passed to a primitive int parameter. If
            // daiApto is absent, the reflective call still needs an int, and a null there would
            // make newInstance throw.
            Integer int_daiApTo = 0;
            Sources sources = null;
            String str_url = null;
            String str_network = null;
            Boolean bol_requiresPreroll = null;
            List<String> lst_authentication = null;
            String str_headline = null;
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    // A name missing from the options table comes back as -1; its name and value
                    // are skipped so unknown keys are ignored.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        str_thumbnail = this.stringAdapter.fromJson(reader);
                        // Each case clears the bit for its own index: -2 is ~1 for bit 0, -3 is ~2
                        // for bit 1, and case 8's -257 is ~256 for bit 8. If a key appears twice,
                        // the later value wins and clearing the bit again changes nothing.
                        mask0 &= -2;
                        continue;
                    case 1:
                        str_playback = this.stringAdapter.fromJson(reader);
                        mask0 &= -3;
                        continue;
                    case 2:
                        str_trackingId = this.stringAdapter.fromJson(reader);
                        mask0 &= -5;
                        continue;
                    case 3:
                        bol_useDai = this.booleanAdapter.fromJson(reader);
                        mask0 &= -9;
                        continue;
                    case 4:
                        str_viacomContentId = this.stringAdapter.fromJson(reader);
                        mask0 &= -17;
                        continue;
                    case 5:
                        str_daiApiKey = this.stringAdapter.fromJson(reader);
                        mask0 &= -33;
                        continue;
                    case 6:
                        str_daiId = this.stringAdapter.fromJson(reader);
                        mask0 &= -65;
                        continue;
                    case 7:
                        str_daiOt = this.stringAdapter.fromJson(reader);
                        mask0 &= -129;
                        continue;
                    case 8:
                        int_daiApTo = this.intAdapter.fromJson(reader);
                        // Only daiApto rejects JSON null; the other properties keep whatever the
                        // delegate returns, including null.
                        if (int_daiApTo == null) {
                            JsonDataException exception_first = Util.unexpectedNull("daiApto", "daiApto", reader);
                            throw exception_first;
                        }
                        mask0 &= -257;
                        continue;
                    case 9:
                        sources = this.sourcesAdapter.fromJson(reader);
                        mask0 &= -513;
                        continue;
                    case 10:
                        str_url = this.stringAdapter.fromJson(reader);
                        mask0 &= -1025;
                        continue;
                    case 11:
                        str_network = this.stringAdapter.fromJson(reader);
                        mask0 &= -2049;
                        continue;
                    case 12:
                        bol_requiresPreroll = this.booleanAdapter.fromJson(reader);
                        mask0 &= -4097;
                        continue;
                    case 13:
                        lst_authentication = this.listOfStringAdapter.fromJson(reader);
                        mask0 &= -8193;
                        continue;
                    case 14:
                        str_headline = this.stringAdapter.fromJson(reader);
                        mask0 &= -16385;
                        continue;
                    default:
                        continue;
                }
            }
            reader.endObject();
            // -32768 has the low fifteen bits cleared and every higher bit set, which means all
            // fifteen properties were read. If only headline is missing, bit 14 stays set, mask0
            // is -16384, and the reflective path is taken.
            if (mask0 == -32768) {
                return new VideoStageConverter.EventStageVideo(str_thumbnail, str_playback, str_trackingId, bol_useDai, str_viacomContentId, str_daiApiKey, str_daiId, str_daiOt, int_daiApTo.intValue(), sources, str_url, str_network, bol_requiresPreroll, lst_authentication, str_headline);
            }
            // The volatile field is read once into a local, so the null check and the later use
            // see the same reference.
            Constructor<VideoStageConverter.EventStageVideo> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                Class<VideoStageConverter.EventStageVideo> cls = VideoStageConverter.EventStageVideo.class;
                // There are seventeen types: the fifteen properties in JSON order, then the int
                // mask at index 15 and a final Util.DEFAULT_CONSTRUCTOR_MARKER parameter. If they don't match
                // EventStageVideo's declared constructor, getDeclaredConstructor throws on the
                // first input that omits a property.
                Class[] clsArr = new Class[17];
                clsArr[0] = String.class;
                clsArr[1] = String.class;
                clsArr[2] = String.class;
                clsArr[3] = Boolean.class;
                clsArr[4] = String.class;
                clsArr[5] = String.class;
                clsArr[6] = String.class;
                clsArr[7] = String.class;
                clsArr[8] = Integer.TYPE;
                clsArr[9] = Sources.class;
                clsArr[10] = String.class;
                clsArr[11] = String.class;
                clsArr[12] = Boolean.class;
                clsArr[13] = List.class;
                clsArr[14] = String.class;
                clsArr[15] = Integer.TYPE;
                clsArr[16] = Util.DEFAULT_CONSTRUCTOR_MARKER;
                localConstructor = cls.getDeclaredConstructor(clsArr);
                this.constructorRef = localConstructor;
            }
            // The mask is boxed as the sixteenth argument so the constructor can tell which
            // arguments were not read, and null fills the marker slot.
            VideoStageConverter.EventStageVideo newInstance = localConstructor.newInstance(str_thumbnail, str_playback, str_trackingId, bol_useDai, str_viacomContentId, str_daiApiKey, str_daiId, str_daiOt, int_daiApTo, sources, str_url, str_network, bol_requiresPreroll, lst_authentication, str_headline, Integer.valueOf(mask0), null);
            return newInstance;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, VideoStageConverter.EventStageVideo value_) throws IOException {
        // Every property is written, null or not, in the same order as the options table. A null
        // object is refused with a NullPointerException instead of being written as JSON null.
        if (value_ != null) {
            writer.beginObject();
            writer.name("thumbnail");
            this.stringAdapter.toJson(writer, value_.getThumbnail());
            writer.name("playback");
            this.stringAdapter.toJson(writer, value_.getPlayback());
            writer.name("trackingId");
            this.stringAdapter.toJson(writer, value_.getTrackingId());
            writer.name("useDai");
            this.booleanAdapter.toJson(writer, value_.getUseDai());
            writer.name("viacomContentId");
            this.stringAdapter.toJson(writer, value_.getViacomContentId());
            writer.name("daiApiKey");
            this.stringAdapter.toJson(writer, value_.getDaiApiKey());
            writer.name("daiId");
            this.stringAdapter.toJson(writer, value_.getDaiId());
            writer.name("daiOt");
            this.stringAdapter.toJson(writer, value_.getDaiOt());
            writer.name("daiApto");
            // getDaiApto returns a primitive, so it is boxed to match the Integer adapter.
            this.intAdapter.toJson(writer, Integer.valueOf(value_.getDaiApto()));
            writer.name("sources");
            this.sourcesAdapter.toJson(writer, value_.getSources());
            writer.name("url");
            this.stringAdapter.toJson(writer, value_.getUrl());
            writer.name("network");
            this.stringAdapter.toJson(writer, value_.getNetwork());
            writer.name("requiresPreroll");
            this.booleanAdapter.toJson(writer, value_.getRequiresPreroll());
            writer.name("authentication");
            this.listOfStringAdapter.toJson(writer, value_.getAuthentication());
            writer.name("headline");
            this.stringAdapter.toJson(writer, value_.getHeadline());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 57 is the exact length of "GeneratedJsonAdapter(VideoStageConverter.EventStageVideo)",
        // so the builder never grows.
        StringBuilder builder = new StringBuilder(57);
        builder.append("GeneratedJsonAdapter").append('(').append("VideoStageConverter.EventStageVideo").append(')');
        String sb = builder.toString();
        return sb;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
