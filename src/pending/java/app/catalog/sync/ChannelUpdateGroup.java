package app.catalog.sync;

import cj.p_2;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.dto.diff.DiffType;

import java.util.List;
import java.util.Set;

import oj.r_2;

import xj.m_2;

/**
 * Holds at most one pending DiffType per row id; a later update for the same id replaces the
 * earlier one.
 */
public final class ChannelUpdateGroup {

    private final p.a_2<String, DiffType> mapping = new p.a_2<>();

    public final void addUpdate(DiffType update) {
        r_2.f(update, "update");
        mapping.put(update.getId(), update);
    }

    /**
     * Returns the same ids as getRowIdsForDbLookup.
     */
    public final List<String> getRowIdsForApiLookup() {
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup getRowIdsForApiLookup here");
        Set<String> keySet = mapping.keySet();
        r_2.e(keySet, "mapping.keys");
        return p_2.o0(keySet);
    }

    public final List<String> getRowIdsForDbLookup() {
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup getRowIdsForDbLookup here");
        Set<String> keySet = mapping.keySet();
        r_2.e(keySet, "mapping.keys");
        return p_2.o0(keySet);
    }

    public final DiffType getUpdateFor(Channel channel) {
        r_2.f(channel, "channel");
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup getUpdateFor here");
        return getUpdateForRowId(channel.getId());
    }

    public final DiffType getUpdateForRowId(String rowId) {
        r_2.f(rowId, "rowId");
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup getUpdateFor here");
        // Returns null when the row has no pending update.
        return mapping.getOrDefault(rowId, null);
    }

    public final boolean hasUpdate(Channel channel) {
        r_2.f(channel, "channel");
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup hasUpdate here");
        String id = channel.getId();
        return mapping.containsKey(id);
    }

    public final boolean isEmpty() {
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup isEmpty here");
        return mapping.isEmpty();
    }

    public final void removeChannelByDbLookupId(String lookupId) {
        r_2.f(lookupId, "lookupId");
        wl.a_2.a.a("[CSV-5810] ChannelUpdateGroup removeChannelByDbLookupId here");
        // The row key is taken from lookupId using the "--" separator and index 1. A null result
        // leaves the mapping untouched.
        String str = (String) p_2.N(m_2.y0(lookupId, new String[]{"--"}, false, 0, 6, null), 1);
        if (str == null) {
            return;
        } else {
            mapping.remove(str);
        }
    }
}
