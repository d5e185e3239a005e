/*
 * Holds the settings for one video playback: identifiers, name, content, subtitle, ad-override and
 * DRM URIs, flags for live, VR, preroll, autoplay and ads, a provider code, a resume position, a
 * thumbnail URL and ad parameters. Callers build it with the full constructor, or with the empty
 * one plus setters, many of which return the instance so calls can be chained. The getters read
 * the fields back unchanged.
 */
package com.caldelin.ott.models.videoplayer.uvp;

public class UVPConfigWrapper {
    /**
     * Public, so it can be set directly as well as through setAdParameters.
     */
    public String adParameters;
    private boolean autoPlay;
    private boolean disabled;
    /**
     * Starts at 0 from both constructors; only setDrmType changes it in this class.
     */
    private int drmType;
    private String drmUri;
    private String externalId;
    private String id;
    private boolean inline;
    private boolean live;
    private String name;
    private boolean noAds;
    private String overrideAdUri;
    private boolean preroll;
    private int provider;
    private int resumePosition;
    /**
     * There is no getter or setter for this flag here, so access goes through the field itself;
     * the full constructor sets it to false.
     */
    public boolean softwareDrm;
    private String subtitleUri;
    private String thumbnailUrl;
    private String uri;
    /**
     * useCustomPlayer, disabled and inline have getters but no setters here, so their values come
     * from whichever constructor was used.
     */
    private boolean useCustomPlayer;
    private boolean vr360;
    private boolean vrStereocopic;

    /**
     * Leaves every field at its Java default: null strings, 0 numbers and false flags. This means
     * inline is false here, while the full constructor sets it to true.
     */
    public UVPConfigWrapper() {
    }

    /**
     * Copies each argument into its field and fixes the rest: drmType 0, useCustomPlayer, disabled
     * and softwareDrm false, and inline true. The parameter order differs from the field order, so
     * values must be passed by position with care.
     */
    public UVPConfigWrapper(String id, String externalId, String name, boolean live, int provider, boolean vr360, boolean vrStereocopic, boolean preroll, String uri, String subtitleUri, String overrideAdUri, String drmUri, int resumePosition, String thumbnailUrl, boolean autoPlay, boolean noAds, String adParameters) {
        this.id = id;
        this.externalId = externalId;
        this.name = name;
        this.live = live;
        this.provider = provider;
        this.uri = uri;
        this.subtitleUri = subtitleUri;
        this.vr360 = vr360;
        this.vrStereocopic = vrStereocopic;
        this.preroll = preroll;
        this.overrideAdUri = overrideAdUri;
        this.drmUri = drmUri;
        this.drmType = 0;
        this.resumePosition = resumePosition;
        this.thumbnailUrl = thumbnailUrl;
        this.autoPlay = autoPlay;
        this.noAds = noAds;
        this.adParameters = adParameters;
        this.useCustomPlayer = false;
        this.disabled = false;
        this.inline = true;
        this.softwareDrm = false;
    }

    /**
     * Returns the same field as isPreroll.
     */
    public boolean playPreroll() {
        return this.preroll;
    }

    /**
     * Builds a debug string of most fields. drmType, softwareDrm, useCustomPlayer, disabled and
     * inline are left out, thumbnailUrl and adParameters are printed without quotes, and null
     * strings appear as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UVPConfigWrapper (id='");
        builder.append(this.id);
        builder.append("', externalId='");
        builder.append(this.externalId);
        builder.append("', name='");
        builder.append(this.name);
        builder.append("', live=");
        builder.append(this.live);
        builder.append(", provider=");
        builder.append(this.provider);
        builder.append(", uri='");
        builder.append(this.uri);
        builder.append("', subtitleUri='");
        builder.append(this.subtitleUri);
        builder.append("', vr360=");
        builder.append(this.vr360);
        builder.append(", vrStereocopic=");
        builder.append(this.vrStereocopic);
        builder.append(", preroll=");
        builder.append(this.preroll);
        builder.append(", overrideAdUri='");
        builder.append(this.overrideAdUri);
        builder.append("', drmUri='");
        builder.append(this.drmUri);
        builder.append("', resumePosition=");
        builder.append(this.resumePosition);
        builder.append(", thumbnailUrl=");
        builder.append(this.thumbnailUrl);
        builder.append(", noAds=");
        builder.append(this.noAds);
        builder.append(", adParameters=");
        builder.append(this.adParameters);
        builder.append(", autoPlay=");
        builder.append(this.autoPlay);
        builder.append(")");
        return builder.toString();
    }

    public String getAdParameters() {
        return this.adParameters;
    }

    public int getDrmType() {
        return this.drmType;
    }

    public String getDrmUri() {
        return this.drmUri;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOverrideAdUri() {
        return this.overrideAdUri;
    }

    public int getProvider() {
        return this.provider;
    }

    public int getResumePosition() {
        return this.resumePosition;
    }

    public String getSubtitleUri() {
        return this.subtitleUri;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getUri() {
        return this.uri;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public boolean isInline() {
        return this.inline;
    }

    public boolean isLive() {
        return this.live;
    }

    public boolean isNoAds() {
        return this.noAds;
    }

    public boolean isPreroll() {
        return this.preroll;
    }

    public boolean isUseCustomPlayer() {
        return this.useCustomPlayer;
    }

    public boolean isVr360() {
        return this.vr360;
    }

    public boolean isVrStereocopic() {
        return this.vrStereocopic;
    }

    /**
     * setAdParameters, setAutoPlay and setDrmType return nothing, so they end a chain; the setters
     * from setDrmUri onward return this for chaining.
     */
    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public UVPConfigWrapper setDrmUri(String drmUri) {
        this.drmUri = drmUri;
        return this;
    }

    public UVPConfigWrapper setExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public UVPConfigWrapper setId(String id) {
        this.id = id;
        return this;
    }

    public UVPConfigWrapper setLive(boolean live) {
        this.live = live;
        return this;
    }

    public UVPConfigWrapper setName(String name) {
        this.name = name;
        return this;
    }

    public UVPConfigWrapper setNoAds(boolean noAds) {
        this.noAds = noAds;
        return this;
    }

    public UVPConfigWrapper setOverrideAdUri(String overrideAdUri) {
        this.overrideAdUri = overrideAdUri;
        return this;
    }

    public UVPConfigWrapper setPreroll(boolean preroll) {
        this.preroll = preroll;
        return this;
    }

    public UVPConfigWrapper setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    /**
     * Stored as given with no range check.
     */
    public UVPConfigWrapper setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
        return this;
    }

    public UVPConfigWrapper setSubtitleUri(String subtitleUri) {
        this.subtitleUri = subtitleUri;
        return this;
    }

    public UVPConfigWrapper setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public UVPConfigWrapper setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public UVPConfigWrapper setVr360(boolean vr360) {
        this.vr360 = vr360;
        return this;
    }

    public UVPConfigWrapper setVrStereocopic(boolean vrStereocopic) {
        this.vrStereocopic = vrStereocopic;
        return this;
    }
}
