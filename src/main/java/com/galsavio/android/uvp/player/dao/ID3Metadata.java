/*
 * Represents one ID3 frame as an integer type code paired with an Id3Frame payload, whose nested
 * subclasses carry the fields of each frame kind: user text, attached picture, general object,
 * private data, chapter, chapter table of contents, comment and URL link. The constructor accepts
 * any pairing of code and payload, so callers must pass a payload class that matches the code.
 * toString turns the code back into the frame's four-letter ID3 name.
 */
package com.galsavio.android.uvp.player.dao;

import java.io.Serializable;
import java.util.List;

final public class ID3Metadata implements Serializable {

	/**
	 * Type codes 1 to 8; toString maps each to its frame name, and any other value, including 0,
	 * to an empty string.
	 */
	public static final int TYPE_TXXX = 1;
	public static final int TYPE_PRIV = 2;
	public static final int TYPE_GEOB = 3;
	public static final int TYPE_APIC = 4;
	public static final int TYPE_CHAP = 5;
	public static final int TYPE_CTOC = 6;
	public static final int TYPE_COMM = 7;
	public static final int TYPE_LINK = 8;

	/**
	 * Read through getContent and cast by the caller to the subclass that matches type.
	 */
	private final Id3Frame content;
	private final int type;

	public ID3Metadata(int type, Id3Frame content) {
		this.type = type;
		this.content = content;
	}

	public Id3Frame getContent() {
		return content;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Only the eight known codes have a case; any other value falls through the switch and reaches
	 * the empty-string return.
	 */
	public String toString() {
		switch (type) {
		case TYPE_TXXX:
			return "TXXX";
		case TYPE_PRIV:
			return "PRIV";
		case TYPE_GEOB:
			return "GEOB";
		case TYPE_APIC:
			return "APIC";
		case TYPE_CHAP:
			return "CHAP";
		case TYPE_CTOC:
			return "CTOC";
		case TYPE_COMM:
			return "COMM";
		case TYPE_LINK:
			return "LINK";
		}
		return "";
	}

	/**
	 * Base of every payload class below; each subclass in this file passes an empty string to this
	 * constructor, so getId returns "" for all of them.
	 */
	public static class Id3Frame {
		final String id;

		public Id3Frame(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * User-defined text frame: a description naming the field and its value.
	 */
	public static class TxxxMetadata extends Id3Frame {
		private final String description;
		private final String value;

		public TxxxMetadata(String description, String value) {
			super("");
			this.description = description;
			this.value = value;
		}

		public String getDescription() {
			return description;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Attached picture frame; the pictureData array is stored and returned as the same reference,
	 * so changing it through the getter changes this frame.
	 */
	public static class ApicMetadata extends Id3Frame {
		private final String mimeType;
		private final String description;
		private final int pictureType;
		private final byte[] pictureData;

		public ApicMetadata(String mimeType, String description, int pictureType, byte[] pictureData) {
			super("");
			this.mimeType = mimeType;
			this.description = description;
			this.pictureType = pictureType;
			this.pictureData = pictureData;
		}


		public String getDescription() {
			return description;
		}

		public String getMimeType() {
			return mimeType;
		}

		public byte[] getPictureData() {
			return pictureData;
		}

		public int getPictureType() {
			return pictureType;
		}
	}

	/**
	 * General encapsulated object frame; like the picture frame, data is kept and returned by
	 * reference, with its MIME type, description and file name alongside.
	 */
	public static class GeobMetadata extends Id3Frame {
		private final String mimeType;
		private final String description;
		private final String filename;
		private final byte[] data;

		public GeobMetadata(String mimeType, String description, String filename, byte[] data) {
			super("");
			this.mimeType = mimeType;
			this.description = description;
			this.filename = filename;
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}

		public String getDescription() {
			return description;
		}

		public String getFilename() {
			return filename;
		}

		public String getMimeType() {
			return mimeType;
		}
	}

	/**
	 * Private frame: an owner string identifying the data plus the raw bytes, held by reference.
	 */
	public static class PrivMetadata extends Id3Frame {
		private final String owner;
		private final byte[] data;

		public PrivMetadata(String owner, byte[] data) {
			super("");
			this.owner = owner;
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}

		public String getOwner() {
			return owner;
		}
	}
	
	/**
	 * Chapter frame with start and end times as int and start and end offsets as long, stored
	 * exactly as passed; subFrameCount is kept separately, and nothing here checks that it equals
	 * the size of subFrames.
	 */
	public static class ChapterMetadata extends Id3Frame {
		private final String chapterId;
		private final int startTime;
		private final long startOffset;
		private final int endTime;
		private final long endOffset;
		private final int subFrameCount;
		private final List<ID3Metadata.Id3Frame> subFrames;

		public ChapterMetadata(String chapterId, int startTime, long startOffset, int endTime, long endOffset, int subFrameCount, List<ID3Metadata.Id3Frame> subFrames) {
			super("");
			this.chapterId = chapterId;
			this.startTime = startTime;
			this.startOffset = startOffset;
			this.endTime = endTime;
			this.endOffset = endOffset;
			this.subFrameCount = subFrameCount;
			this.subFrames = subFrames;
		}

		public String getChapterId() {
			return chapterId;
		}

		public long getEndOffset() {
			return endOffset;
		}

		public int getEndTime() {
			return endTime;
		}

		public long getStartOffset() {
			return startOffset;
		}

		public int getStartTime() {
			return startTime;
		}

		public int getSubFrameCount() {
			return subFrameCount;
		}

		public List<ID3Metadata.Id3Frame> getSubFrames() {
			return subFrames;
		}

	}


	/**
	 * Table-of-contents frame: children lists the element ids of its entries, isRoot and isOrdered
	 * are the flags passed in, and its subframes follow the same count-plus-list form as the
	 * chapter frame.
	 */
	public static class ChapterTocMetadata extends Id3Frame {
		private final String elementId;
		private final boolean isRoot;
		private final boolean isOrdered;
		private final String[] children;
		private final int subFrameCount;
		private final List<ID3Metadata.Id3Frame> subFrames;

		public ChapterTocMetadata(String elementId, boolean isRoot, boolean isOrdered, String[] children, int subFrameCount, List<ID3Metadata.Id3Frame> subFrames) {
			super("");
			this.elementId = elementId;
			this.isRoot = isRoot;
			this.isOrdered = isOrdered;
			this.children = children;
			this.subFrameCount = subFrameCount;
			this.subFrames = subFrames;
		}

		public String[] getChildren() {
			return children;
		}

		public String getElementId() {
			return elementId;
		}

		public int getSubFrameCount() {
			return subFrameCount;
		}

		public List<ID3Metadata.Id3Frame> getSubFrames() {
			return subFrames;
		}

		public boolean isOrdered() {
			return isOrdered;
		}

		public boolean isRoot() {
			return isRoot;
		}
	}

	/**
	 * Comment frame holding a language, a short description and the comment text.
	 */
	public static class CommentMetadata extends Id3Frame {
		private final String description;
		private final String language;
		private final String text;

		public CommentMetadata(String description, String language, String text) {
			super("");
			this.description = description;
			this.language = language;
			this.text = text;
		}

		public String getDescription() {
			return description;
		}

		public String getLanguage() {
			return language;
		}

		public String getText() {
			return text;
		}
	}
	
	/**
	 * URL link frame pairing a description with the link itself.
	 */
	public static class UrlLinkMetadata extends Id3Frame {

		private final String description;
		private final String url;

		public UrlLinkMetadata(String description, String url) {
			super("");
			this.description = description;
			this.url = url;
		}

		public String getDescription() {
			return description;
		}

		public String getUrl() {
			return url;
		}
	}
}
