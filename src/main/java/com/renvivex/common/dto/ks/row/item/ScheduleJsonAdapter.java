/*
 * Reads and writes a Schedule as a JSON object with one number field, "videoStartDate", through
 * Moshi's Long adapter. fromJson walks every key, keeps only the recognised one and then fills a
 * new Schedule. toJson always writes that single key and passes the value to the Long adapter even
 * when it is unset.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class ScheduleJsonAdapter extends JsonAdapter<Schedule> {
    private final JsonReader.Options options;
    private final JsonAdapter<Long> longAdapter;

    public ScheduleJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("videoStartDate");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"videoStartDate\")");
        this.options = options;
        // The boxed Long type lets a JSON null be read as null. A fractional or out-of-range
        // number, such as 1.5, makes the read throw instead.
        JsonAdapter<Long> adapter = moshi.adapter(Long.class, SetsKt.emptySet(), "videoStartDate");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Long::clas…ySet(), \"videoStartDate\")");
        this.longAdapter = adapter;
    }

    @Override
    public Schedule fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Long videoStartDate = null;
        boolean hasVideoStartDate = false;
        while (reader.hasNext()) {
            // Index 0 is the only match, so every other key and its value is skipped and extra
            // input fields are ignored.
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0) {
                videoStartDate = this.longAdapter.fromJson(reader);
                hasVideoStartDate = true;
            }
        }
        reader.endObject();
        Schedule schedule = new Schedule();
        // Only a key that was seen calls the setter. The field starts as null, so an absent key
        // and an explicit null both end as null here.
        if (hasVideoStartDate) {
            schedule.setVideoStartDate(videoStartDate);
        }
        return schedule;
    }

    @Override
    public void toJson(JsonWriter writer, Schedule schedule) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Schedule throws before anything is written; nullSafe() is the way to allow null
        // output.
        if (schedule != null) {
            writer.beginObject();
            writer.name("videoStartDate");
            this.longAdapter.toJson(writer, schedule.getVideoStartDate());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 30 = 20 + 1 + 8 + 1, the length of "GeneratedJsonAdapter(Schedule)".
        StringBuilder sb = new StringBuilder(30);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Schedule");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
