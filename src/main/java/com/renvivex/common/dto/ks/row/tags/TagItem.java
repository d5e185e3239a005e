/*
 * Holds one tag entry as a mutable bean that Moshi fills and reads through TagItemJsonAdapter.
 * Every field starts null, and the adapter calls a setter only for keys that are present in the
 * JSON, then reads the values back through the getters when writing. The leagues list holds
 * further TagItem objects, so one entry can carry a tree of nested entries. The tag field holds a
 * single Tag object that is decoded by its own adapter.
 */
package com.renvivex.common.dto.ks.row.tags;

import com.squareup.moshi.JsonClass;

import java.util.List;

/**
 * With generateAdapter set, Moshi uses the class named TagItemJsonAdapter in this package instead
 * of reflecting over the fields, so a field added here is ignored in JSON until that adapter also
 * reads and writes it.
 */
@JsonClass(generateAdapter = true)
public final class TagItem {

    private String abbreviation;
    private String id;
    private String position;
    private String displayAbbreviation;
    private String name;
    private String displayName;
    private String scoringId;
    private String lottieImageUrl;
    private String staticImageUrl;
    private String staticActiveImageUrl;
    private String rolloverAnimationJsonUrl;
    private String rolloverImageUrl;
    /**
     * Nested entries of the same type. This is null when the JSON has no leagues key or an
     * explicit null, and an empty JSON array arrives as an empty list rather than null.
     */
    private List<TagItem> leagues;
    private Tag tag;


    public final String getAbbreviation() {
        return abbreviation;
    }

    public final void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public final String getDisplayAbbreviation() {
        return displayAbbreviation;
    }

    public final void setDisplayAbbreviation(String displayAbbreviation) {
        this.displayAbbreviation = displayAbbreviation;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final List<TagItem> getLeagues() {
        return leagues;
    }

    public final void setLeagues(List<TagItem> leagues) {
        this.leagues = leagues;
    }

    public final String getLottieImageUrl() {
        return lottieImageUrl;
    }

    public final void setLottieImageUrl(String lottieImageUrl) {
        this.lottieImageUrl = lottieImageUrl;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPosition() {
        return position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final String getRolloverAnimationJsonUrl() {
        return rolloverAnimationJsonUrl;
    }

    public final void setRolloverAnimationJsonUrl(String rolloverAnimationJsonUrl) {
        this.rolloverAnimationJsonUrl = rolloverAnimationJsonUrl;
    }

    public final String getRolloverImageUrl() {
        return rolloverImageUrl;
    }

    public final void setRolloverImageUrl(String rolloverImageUrl) {
        this.rolloverImageUrl = rolloverImageUrl;
    }

    public final String getScoringId() {
        return scoringId;
    }

    public final void setScoringId(String scoringId) {
        this.scoringId = scoringId;
    }

    public final String getStaticActiveImageUrl() {
        return staticActiveImageUrl;
    }

    public final void setStaticActiveImageUrl(String staticActiveImageUrl) {
        this.staticActiveImageUrl = staticActiveImageUrl;
    }

    public final String getStaticImageUrl() {
        return staticImageUrl;
    }

    public final void setStaticImageUrl(String staticImageUrl) {
        this.staticImageUrl = staticImageUrl;
    }

    public final Tag getTag() {
        return tag;
    }

    public final void setTag(Tag tag) {
        this.tag = tag;
    }
}
