/*
 * Converts a JSON object into a Video and back, covering twelve keys: nine values of their own
 * types, a string array and two strings. The constructor builds the key table and fetches one
 * child adapter per value type from Moshi, and "network" and "playback" share a single String
 * adapter. fromJson reads keys in any order into locals with presence flags, then builds a Video
 * and applies only the keys it saw. toJson writes all twelve keys in table order. The option
 * indices, the switch cases and the write order must stay aligned when a field is added.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class VideoJsonAdapter extends JsonAdapter<Video> {
    /**
     * One adapter per field type, all fixed at construction and reused on every call; each read
     * keeps its values in locals, so no per-read state lives in the instance.
     */
    private final JsonAdapter<About> aboutAdapter;
    private final JsonAdapter<Ads> adsAdapter;
    private final JsonAdapter<Analytics> analyticsAdapter;
    private final JsonAdapter<String[]> authenticationAdapter;
    private final JsonAdapter<Event> eventAdapter;
    private final JsonAdapter<Flags> flagsAdapter;
    private final JsonAdapter<Identifiers> identifiersAdapter;
    private final JsonReader.Options options;
    private final JsonAdapter<Properties> propertiesAdapter;
    private final JsonAdapter<Schedule> scheduleAdapter;
    private final JsonAdapter<Sources> sourcesAdapter;
    private final JsonAdapter<String> stringAdapter;

    public VideoJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index order: about 0, ads 1, analytics 2, authentication 3, event 4, flags 5,
        // identifiers 6, network 7, playback 8, properties 9, schedule 10, sources 11. The switch
        // in fromJson depends on exactly these positions, so inserting a name shifts every later
        // case.
        JsonReader.Options options = JsonReader.Options.of("about", "ads", "analytics", "authentication", "event", "flags", "identifiers", "network", "playback", "properties", "schedule", "sources");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"about\", \"ads\", \"anal…   \"schedule\", \"sources\")");
        this.options = options;
        // Each lookup runs once here, so a type Moshi has no adapter for makes construction throw
        // rather than a later read.
        JsonAdapter<About> aboutAdapter = moshi.adapter(About.class, SetsKt.emptySet(), "about");
        Intrinsics.checkNotNullExpressionValue(aboutAdapter, "moshi.adapter(About::cla…     emptySet(), \"about\")");
        this.aboutAdapter = aboutAdapter;
        JsonAdapter<Ads> adsAdapter = moshi.adapter(Ads.class, SetsKt.emptySet(), "ads");
        Intrinsics.checkNotNullExpressionValue(adsAdapter, "moshi.adapter(Ads::class… emptySet(),\n      \"ads\")");
        this.adsAdapter = adsAdapter;
        JsonAdapter<Analytics> analyticsAdapter = moshi.adapter(Analytics.class, SetsKt.emptySet(), "analytics");
        Intrinsics.checkNotNullExpressionValue(analyticsAdapter, "moshi.adapter(Analytics:… emptySet(), \"analytics\")");
        this.analyticsAdapter = analyticsAdapter;
        // Types.arrayOf(String.class) asks Moshi for a String[] adapter, which maps a JSON array
        // of strings to and from a Java array.
        JsonAdapter<String[]> authenticationAdapter = moshi.adapter(Types.arrayOf(String.class), SetsKt.emptySet(), "authentication");
        Intrinsics.checkNotNullExpressionValue(authenticationAdapter, "moshi.adapter(Types.arra…ySet(), \"authentication\")");
        this.authenticationAdapter = authenticationAdapter;
        JsonAdapter<Event> eventAdapter = moshi.adapter(Event.class, SetsKt.emptySet(), "event");
        Intrinsics.checkNotNullExpressionValue(eventAdapter, "moshi.adapter(Event::cla…     emptySet(), \"event\")");
        this.eventAdapter = eventAdapter;
        JsonAdapter<Flags> flagsAdapter = moshi.adapter(Flags.class, SetsKt.emptySet(), "flags");
        Intrinsics.checkNotNullExpressionValue(flagsAdapter, "moshi.adapter(Flags::cla…     emptySet(), \"flags\")");
        this.flagsAdapter = flagsAdapter;
        JsonAdapter<Identifiers> identifiersAdapter = moshi.adapter(Identifiers.class, SetsKt.emptySet(), "identifiers");
        Intrinsics.checkNotNullExpressionValue(identifiersAdapter, "moshi.adapter(Identifier…mptySet(), \"identifiers\")");
        this.identifiersAdapter = identifiersAdapter;
        // This single String adapter reads and writes both "network" and "playback".
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "network");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…   emptySet(), \"network\")");
        this.stringAdapter = stringAdapter;
        JsonAdapter<Properties> propertiesAdapter = moshi.adapter(Properties.class, SetsKt.emptySet(), "properties");
        Intrinsics.checkNotNullExpressionValue(propertiesAdapter, "moshi.adapter(Properties…emptySet(), \"properties\")");
        this.propertiesAdapter = propertiesAdapter;
        JsonAdapter<Schedule> scheduleAdapter = moshi.adapter(Schedule.class, SetsKt.emptySet(), "schedule");
        Intrinsics.checkNotNullExpressionValue(scheduleAdapter, "moshi.adapter(Schedule::…  emptySet(), \"schedule\")");
        this.scheduleAdapter = scheduleAdapter;
        JsonAdapter<Sources> sourcesAdapter = moshi.adapter(Sources.class, SetsKt.emptySet(), "sources");
        Intrinsics.checkNotNullExpressionValue(sourcesAdapter, "moshi.adapter(Sources::c…   emptySet(), \"sources\")");
        this.sourcesAdapter = sourcesAdapter;
    }

    @Override
    public Video fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // beginObject requires the next token to be an object. When this adapter is called
        // directly, a JSON array or null here makes the read throw.
        reader.beginObject();
        About about = null;
        Ads ads = null;
        Analytics analytics = null;
        String[] authentication = null;
        Event event = null;
        Flags flags = null;
        Identifiers identifiers = null;
        String network = null;
        String playback = null;
        Properties properties = null;
        Schedule schedule = null;
        Sources sources = null;
        // The flags record which keys appeared, so an explicit null can be told apart from an
        // absent key. Each starts false and is only ever set to true during one read.
        boolean hasAbout = false;
        boolean hasAds = false;
        boolean hasAnalytics = false;
        boolean hasAuthentication = false;
        boolean hasEvent = false;
        boolean hasFlags = false;
        boolean hasIdentifiers = false;
        boolean hasNetwork = false;
        boolean hasPlayback = false;
        boolean hasProperties = false;
        boolean hasSchedule = false;
        boolean hasSources = false;
        while (reader.hasNext()) {
            // -1 means a key outside the table. A key that appears twice is parsed twice and the
            // later value replaces the earlier one, so {"network":"a","network":"b"} ends with
            // network "b".
            switch (reader.selectName(this.options)) {
                case -1:
                    // skipName and then skipValue drop both the unknown name and its whole value,
                    // including nested objects or arrays, and leave the reader on the next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    about = this.aboutAdapter.fromJson(reader);
                    hasAbout = true;
                    break;
                case 1:
                    ads = this.adsAdapter.fromJson(reader);
                    hasAds = true;
                    break;
                case 2:
                    analytics = this.analyticsAdapter.fromJson(reader);
                    hasAnalytics = true;
                    break;
                case 3:
                    authentication = this.authenticationAdapter.fromJson(reader);
                    hasAuthentication = true;
                    break;
                case 4:
                    event = this.eventAdapter.fromJson(reader);
                    hasEvent = true;
                    break;
                case 5:
                    flags = this.flagsAdapter.fromJson(reader);
                    hasFlags = true;
                    break;
                case 6:
                    identifiers = this.identifiersAdapter.fromJson(reader);
                    hasIdentifiers = true;
                    break;
                case 7:
                    network = this.stringAdapter.fromJson(reader);
                    hasNetwork = true;
                    break;
                case 8:
                    playback = this.stringAdapter.fromJson(reader);
                    hasPlayback = true;
                    break;
                case 9:
                    properties = this.propertiesAdapter.fromJson(reader);
                    hasProperties = true;
                    break;
                case 10:
                    schedule = this.scheduleAdapter.fromJson(reader);
                    hasSchedule = true;
                    break;
                case 11:
                    sources = this.sourcesAdapter.fromJson(reader);
                    hasSources = true;
                    break;
            }
        }
        // endObject consumes the closing brace so that an enclosing reader can continue with its
        // own next key.
        reader.endObject();
        Video video = new Video();
        // For an absent key the setter is not called, so that field keeps Video's default of null.
        // A key present with JSON null calls the setter with null, which leaves Video in the same
        // state.
        if (hasAbout) {
            video.setAbout(about);
        }
        if (hasAds) {
            video.setAds(ads);
        }
        if (hasAnalytics) {
            video.setAnalytics(analytics);
        }
        if (hasAuthentication) {
            video.setAuthentication(authentication);
        }
        if (hasEvent) {
            video.setEvent(event);
        }
        if (hasFlags) {
            video.setFlags(flags);
        }
        if (hasIdentifiers) {
            video.setIdentifiers(identifiers);
        }
        if (hasNetwork) {
            video.setNetwork(network);
        }
        if (hasPlayback) {
            video.setPlayback(playback);
        }
        if (hasProperties) {
            video.setProperties(properties);
        }
        if (hasSchedule) {
            video.setSchedule(schedule);
        }
        if (hasSources) {
            video.setSources(sources);
        }
        return video;
    }

    @Override
    public void toJson(JsonWriter writer, Video video) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Video throws before beginObject, so nothing reaches the writer; callers use
        // nullSafe() to allow null.
        if (video != null) {
            writer.beginObject();
            // Every name is written without a condition, in table order. Whether null-valued
            // entries appear in the output depends on the writer's serializeNulls setting.
            writer.name("about");
            this.aboutAdapter.toJson(writer, video.getAbout());
            writer.name("ads");
            this.adsAdapter.toJson(writer, video.getAds());
            writer.name("analytics");
            this.analyticsAdapter.toJson(writer, video.getAnalytics());
            writer.name("authentication");
            // The array goes back out through the same array adapter and is written as a JSON
            // array of strings.
            this.authenticationAdapter.toJson(writer, video.getAuthentication());
            writer.name("event");
            this.eventAdapter.toJson(writer, video.getEvent());
            writer.name("flags");
            this.flagsAdapter.toJson(writer, video.getFlags());
            writer.name("identifiers");
            this.identifiersAdapter.toJson(writer, video.getIdentifiers());
            writer.name("network");
            // network and playback share stringAdapter on output as well as input.
            this.stringAdapter.toJson(writer, video.getNetwork());
            writer.name("playback");
            this.stringAdapter.toJson(writer, video.getPlayback());
            writer.name("properties");
            this.propertiesAdapter.toJson(writer, video.getProperties());
            writer.name("schedule");
            this.scheduleAdapter.toJson(writer, video.getSchedule());
            writer.name("sources");
            this.sourcesAdapter.toJson(writer, video.getSources());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 27 = 20 + 1 + 5 + 1, the length of "GeneratedJsonAdapter(Video)".
        StringBuilder sb = new StringBuilder(27);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Video");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
