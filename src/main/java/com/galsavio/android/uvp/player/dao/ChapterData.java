/*
 * Immutable description of one chapter: its index, offset, length, friendly name and a metadata
 * map, all set once in the constructor. The map is kept and returned by reference, so its contents
 * can still change through whoever holds it. No field is checked for null or range.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.Map;

/** This class provides access to metadata for a chapter of video content */
public class ChapterData {
  private final String                  friendlyName;
  private final int                     index;
  private final long                    length;
  private final Map<String, CustomData<?>> metadata;
  private final long                    offset;

  public ChapterData(int index, long offset, long length, String friendlyName,
      Map<String, CustomData<?>> metadata) {
    this.index = index;
    this.offset = offset;
    this.length = length;
    this.friendlyName = friendlyName;
    this.metadata = metadata;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public int getIndex() {
    return index;
  }

  public long getLength() {
    return length;
  }

  public Map<String, CustomData<?>> getMetadata() {
    return metadata;
  }

  public long getOffset() {
    return offset;
  }
}
