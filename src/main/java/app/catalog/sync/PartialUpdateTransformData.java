/*
 * Carries the stored channels of a partial update together with the fetched response group from
 * stage to stage. The channel list may be null, but the response group may not. Equality and
 * hashing cover both fields.
 */
package app.catalog.sync;

import com.renvivex.common.data.entities.page.Channel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class PartialUpdateTransformData {

    /**
     * Never reassigned after construction; the stages change the channels it holds in place
     * instead.
     */
    private List<Channel> channelsList;
    private ApiResponseGroup responseGroup;

    public PartialUpdateTransformData(List<Channel> channelsList, ApiResponseGroup responseGroup) {
        Intrinsics.checkNotNullParameter(responseGroup, "responseGroup");
        this.channelsList = channelsList;
        this.responseGroup = responseGroup;
    }

    public final List<Channel> getChannelsList() {
        return this.channelsList;
    }

    public final ApiResponseGroup getResponseGroup() {
        return this.responseGroup;
    }

    public String toString() {
        return "PartialUpdateTransformData(channelsList=" + this.channelsList + ", responseGroup=" + this.responseGroup + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PartialUpdateTransformData)) {
            return false;
        } else {
            PartialUpdateTransformData it = (PartialUpdateTransformData) other;
            if (!Intrinsics.areEqual(this.channelsList, it.channelsList)) {
                return false;
            } else if (!Intrinsics.areEqual(this.responseGroup, it.responseGroup)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null list hashes as 0, so two instances with null lists and equal response groups hash
        // alike: 0 * 31 + responseGroup.hashCode().
        int result = (this.channelsList == null) ? 0 : this.channelsList.hashCode();
        result = result * 31 + this.responseGroup.hashCode();
        return result;
    }
}
