package com.renvivex.common.dto.ks.row.item;

import com.renvivex.common.dto.ks.row.tags.Tag;
import com.squareup.moshi.JsonClass;

/**
 * Promo with its text, images, dates and tag.
 */
@JsonClass(generateAdapter = true)
public final class Promo {

	/**
	 * Description text for the promo.
	 */
	private String description;

	/**
	 * Promo end date.
	 */
	private Long endDate;

	/**
	 * Promo images.
	 */
	private Image images;

	/**
	 * Promo start date.
	 */
	private Long startDate;

	/**
	 * Promo tag object.
	 */
	private Tag tag;

	/**
	 * Promo title text.
	 */
	private String title;

	public final String getDescription() {
		return this.description;
	}

	/**
	 * Both dates are boxed Long values that may be null, and nothing here orders startDate against
	 * endDate.
	 */
	public final Long getEndDate() {
		return this.endDate;
	}

	public final Image getImages() {
		return this.images;
	}

	public final Long getStartDate() {
		return this.startDate;
	}

	public final Tag getTag() {
		return this.tag;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	/**
	 * The JSON key "images" holds a single Image object, not a list.
	 */
	public final void setImages(Image image) {
		this.images = image;
	}

	public final void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public final void setTag(Tag tag) {
		this.tag = tag;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}
