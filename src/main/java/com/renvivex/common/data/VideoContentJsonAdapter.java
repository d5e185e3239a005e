/*
 * Reads and writes VideoContent as a JSON object with the single key "content", whose value goes
 * through the Content adapter that Moshi supplies in the constructor. fromJson skips unknown keys,
 * rejects a null content and keeps the default content when the key is missing. toJson always
 * writes exactly that one key.
 */
package com.renvivex.common.data;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.internal.Util;
public final class VideoContentJsonAdapter extends JsonAdapter<VideoContent> {

    private final JsonReader.Options options;

    private final JsonAdapter<VideoContent.Content> contentAdapter;

    public VideoContentJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("content");
        Intrinsics.checkNotNullExpressionValue(of, "of(\"content\")");
        this.options = of;
        JsonAdapter<VideoContent.Content> adapter = moshi.adapter(VideoContent.Content.class, SetsKt.emptySet(), "content");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(VideoConte\u2026a, emptySet(), \"content\")");
        this.contentAdapter = adapter;
    }

    @Override
    public VideoContent fromJson(JsonReader reader) {
        // The whole read sits in try so an IOException from the reader can leave through
        // sneakyThrow, since this override declares no checked exceptions.
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            VideoContent.Content content = null;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index != 0) {
                        continue;
                    } else {
                        content = this.contentAdapter.fromJson(reader);
                        if (content == null) {
                            // An explicit null for content is rejected with a JsonDataException
                            // naming the field and the reader's path.
                            JsonDataException exception = Util.unexpectedNull("content", "content", reader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"content\"\u2026       \"content\", reader)");
                            throw exception;
                        }
                    }
                } else {
                    // For an unknown key, skipping the name and then its value keeps the reader
                    // positioned at the next key.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            VideoContent videoContent = new VideoContent();
            // When the key is absent, for example with input {"other":1}, content is still null
            // here, so the default held by a fresh VideoContent is read back and set again.
            if (content == null) {
                content = videoContent.getContent();
            }
            videoContent.setContent(content);
            return videoContent;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, VideoContent value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("content");
        this.contentAdapter.toJson(writer, value.getContent());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 34 is the exact length of the result: 21 characters for GeneratedJsonAdapter(
        // plus 12 for VideoContent plus 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(34);
        sb.append("GeneratedJsonAdapter(");
        sb.append("VideoContent");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb2;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
