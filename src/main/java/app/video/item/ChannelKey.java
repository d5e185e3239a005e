package app.video.item;

import com.renvivex.common.data.entities.page.Channel;

import persistence.PersistableEntity;

import io.objectbox.relation.ToOne;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
/**
 * Two keys are equal only when both name and version match.
 */
public abstract class ChannelKey extends PersistableEntity {

    public abstract String getName();

    public abstract int getVersion();

    public abstract ToOne<Channel> getChannelRelation();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ChannelKey)) {
            return false;
        }

        ChannelKey channelKey = (ChannelKey) o;

        if (!Intrinsics.areEqual(getName(), channelKey.getName())) {
            return false;
        }

        return getVersion() == channelKey.getVersion();
    }

    @Override
    public int hashCode() {
        // The hash uses only the name, so keys that differ only in version share a hash but stay
        // unequal.
        return Objects.hash(getName());
    }

}
