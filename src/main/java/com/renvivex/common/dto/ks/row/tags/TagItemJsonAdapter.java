/*
 * Converts TagItem to and from a JSON object for Moshi. The constructor builds a key table and
 * three delegate adapters once. fromJson walks the object's keys and matches each one against that
 * table by index, decoding the values into locals. Only after the closing brace does it create the
 * TagItem and copy in the values whose keys appeared. toJson does the reverse, writing all
 * fourteen properties in the table's alphabetical order; leagues goes back through a List adapter
 * whose elements are again TagItem objects.
 */
package com.renvivex.common.dto.ks.row.tags;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

public final class TagItemJsonAdapter extends JsonAdapter<TagItem> {
    /**
     * Key table whose positions are the case numbers in fromJson; reordering the names in the
     * constructor without renumbering the switch would put values into the wrong properties.
     */
    private final JsonReader.Options options;
    /**
     * One String adapter serves all twelve string properties, since none of them carries qualifier
     * annotations.
     */
    private final JsonAdapter<String> stringAdapter;
    /**
     * Adapter for List<TagItem>. Moshi decodes its elements with the TagItem adapter, so nested
     * leagues recurse to whatever depth the JSON has.
     */
    private final JsonAdapter<List<TagItem>> leaguesAdapter;
    private final JsonAdapter<Tag> tagAdapter;

    public TagItemJsonAdapter(Moshi moshi) {
        super();
        // Index order here is the contract with the switch: for example, "leagues" is fifth in the
        // list, so selectName returns 4 and case 4 hands the value to leaguesAdapter.
        JsonReader.Options options = JsonReader.Options.of("abbreviation", "displayAbbreviation", "displayName", "id", "leagues", "lottieImageUrl", "name", "position", "rolloverAnimationJsonUrl", "rolloverImageUrl", "scoringId", "staticActiveImageUrl", "staticImageUrl", "tag");
        this.options = options;
        // The empty set means no JsonQualifier annotations; the trailing name is only the property
        // that Moshi names in lookup error messages.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "abbreviation");
        this.stringAdapter = stringAdapter;
        JsonAdapter<List<TagItem>> leaguesAdapter = moshi.adapter(Types.newParameterizedType(List.class, TagItem.class), SetsKt.emptySet(), "leagues");
        this.leaguesAdapter = leaguesAdapter;
        JsonAdapter<Tag> tagAdapter = moshi.adapter(Tag.class, SetsKt.emptySet(), "tag");
        this.tagAdapter = tagAdapter;
    }

    @Override
    public TagItem fromJson(JsonReader jsonReader) throws IOException {
        // Fails if the next token is not the start of an object, so a JSON array or string given
        // for a TagItem is rejected before any field is read.
        jsonReader.beginObject();
        String abbreviation = null;
        String displayAbbreviation = null;
        String displayName = null;
        String id = null;
        List<TagItem> leagues = null;
        String lottieImageUrl = null;
        String name = null;
        String position = null;
        String rolloverAnimationJsonUrl = null;
        String rolloverImageUrl = null;
        String scoringId = null;
        String staticActiveImageUrl = null;
        String staticImageUrl = null;
        Tag tag = null;
        // Each flag records that its key appeared, even with a null value, so the setter calls
        // below can tell a key sent as null from one left out. Both cases end as null here because
        // TagItem fields start null.
        boolean abbreviationSet = false;
        boolean displayAbbreviationSet = false;
        boolean displayNameSet = false;
        boolean idSet = false;
        boolean leaguesSet = false;
        boolean lottieImageUrlSet = false;
        boolean nameSet = false;
        boolean positionSet = false;
        boolean rolloverAnimationJsonUrlSet = false;
        boolean rolloverImageUrlSet = false;
        boolean scoringIdSet = false;
        boolean staticActiveImageUrlSet = false;
        boolean staticImageUrlSet = false;
        boolean tagSet = false;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(this.options)) {
                // Unknown keys are consumed together with their values, so extra keys in the JSON
                // are ignored instead of stopping the parse.
                case -1:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    // A repeated key is read again, and the later value overwrites the earlier
                    // one.
                    abbreviation = this.stringAdapter.fromJson(jsonReader);
                    abbreviationSet = true;
                    break;
                case 1:
                    displayAbbreviation = this.stringAdapter.fromJson(jsonReader);
                    displayAbbreviationSet = true;
                    break;
                case 2:
                    displayName = this.stringAdapter.fromJson(jsonReader);
                    displayNameSet = true;
                    break;
                case 3:
                    id = this.stringAdapter.fromJson(jsonReader);
                    idSet = true;
                    break;
                case 4:
                    // Reads the whole nested array, decoding each element with the TagItem
                    // adapter, before the loop moves on to the next key.
                    leagues = this.leaguesAdapter.fromJson(jsonReader);
                    leaguesSet = true;
                    break;
                case 5:
                    lottieImageUrl = this.stringAdapter.fromJson(jsonReader);
                    lottieImageUrlSet = true;
                    break;
                case 6:
                    name = this.stringAdapter.fromJson(jsonReader);
                    nameSet = true;
                    break;
                case 7:
                    position = this.stringAdapter.fromJson(jsonReader);
                    positionSet = true;
                    break;
                case 8:
                    rolloverAnimationJsonUrl = this.stringAdapter.fromJson(jsonReader);
                    rolloverAnimationJsonUrlSet = true;
                    break;
                case 9:
                    rolloverImageUrl = this.stringAdapter.fromJson(jsonReader);
                    rolloverImageUrlSet = true;
                    break;
                case 10:
                    scoringId = this.stringAdapter.fromJson(jsonReader);
                    scoringIdSet = true;
                    break;
                case 11:
                    staticActiveImageUrl = this.stringAdapter.fromJson(jsonReader);
                    staticActiveImageUrlSet = true;
                    break;
                case 12:
                    staticImageUrl = this.stringAdapter.fromJson(jsonReader);
                    staticImageUrlSet = true;
                    break;
                case 13:
                    tag = this.tagAdapter.fromJson(jsonReader);
                    tagSet = true;
                    break;
            }
        }
        // Consumes the closing brace. The object is only built after this step, so a malformed
        // tail leaves no half-filled TagItem behind.
        jsonReader.endObject();
        TagItem tagItem = new TagItem();
        // Setters run only for keys that were seen. With input {"id":"7"}, only idSet is true, so
        // the result has id "7" and every other property null.
        if (abbreviationSet) {
            tagItem.setAbbreviation(abbreviation);
        }
        if (displayAbbreviationSet) {
            tagItem.setDisplayAbbreviation(displayAbbreviation);
        }
        if (displayNameSet) {
            tagItem.setDisplayName(displayName);
        }
        if (idSet) {
            tagItem.setId(id);
        }
        if (leaguesSet) {
            tagItem.setLeagues(leagues);
        }
        if (lottieImageUrlSet) {
            tagItem.setLottieImageUrl(lottieImageUrl);
        }
        if (nameSet) {
            tagItem.setName(name);
        }
        if (positionSet) {
            tagItem.setPosition(position);
        }
        if (rolloverAnimationJsonUrlSet) {
            tagItem.setRolloverAnimationJsonUrl(rolloverAnimationJsonUrl);
        }
        if (rolloverImageUrlSet) {
            tagItem.setRolloverImageUrl(rolloverImageUrl);
        }
        if (scoringIdSet) {
            tagItem.setScoringId(scoringId);
        }
        if (staticActiveImageUrlSet) {
            tagItem.setStaticActiveImageUrl(staticActiveImageUrl);
        }
        if (staticImageUrlSet) {
            tagItem.setStaticImageUrl(staticImageUrl);
        }
        if (tagSet) {
            tagItem.setTag(tag);
        }
        return tagItem;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, TagItem tagItem) throws IOException {
        // A null TagItem is not written as JSON null; callers that may pass null need this adapter
        // wrapped with nullSafe().
        if (tagItem != null) {
            jsonWriter.beginObject();
            jsonWriter.name("abbreviation");
            this.stringAdapter.toJson(jsonWriter, tagItem.getAbbreviation());
            jsonWriter.name("displayAbbreviation");
            this.stringAdapter.toJson(jsonWriter, tagItem.getDisplayAbbreviation());
            jsonWriter.name("displayName");
            this.stringAdapter.toJson(jsonWriter, tagItem.getDisplayName());
            jsonWriter.name("id");
            this.stringAdapter.toJson(jsonWriter, tagItem.getId());
            jsonWriter.name("leagues");
            // Each league is written as a full nested object by recursing through the TagItem
            // adapter.
            this.leaguesAdapter.toJson(jsonWriter, tagItem.getLeagues());
            jsonWriter.name("lottieImageUrl");
            this.stringAdapter.toJson(jsonWriter, tagItem.getLottieImageUrl());
            jsonWriter.name("name");
            this.stringAdapter.toJson(jsonWriter, tagItem.getName());
            jsonWriter.name("position");
            this.stringAdapter.toJson(jsonWriter, tagItem.getPosition());
            jsonWriter.name("rolloverAnimationJsonUrl");
            this.stringAdapter.toJson(jsonWriter, tagItem.getRolloverAnimationJsonUrl());
            jsonWriter.name("rolloverImageUrl");
            this.stringAdapter.toJson(jsonWriter, tagItem.getRolloverImageUrl());
            jsonWriter.name("scoringId");
            this.stringAdapter.toJson(jsonWriter, tagItem.getScoringId());
            jsonWriter.name("staticActiveImageUrl");
            this.stringAdapter.toJson(jsonWriter, tagItem.getStaticActiveImageUrl());
            jsonWriter.name("staticImageUrl");
            this.stringAdapter.toJson(jsonWriter, tagItem.getStaticImageUrl());
            jsonWriter.name("tag");
            this.tagAdapter.toJson(jsonWriter, tagItem.getTag());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // The capacity 29 equals the length of the result: 21 characters of
        // "GeneratedJsonAdapter(", 7 of "TagItem" and 1 for ')'.
        StringBuilder sb = new StringBuilder(29);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TagItem");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
