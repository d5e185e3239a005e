/*
 * Holds two nullable Boolean playback flags as plain mutable fields. Both start null, so null
 * means either that the key was absent or that it was given as JSON null.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

/**
 * Playback flags.
 */
@JsonClass(generateAdapter = true)
public final class Flags {

	/**
	 * Whether the preroll is suppressed.
	 */
	private Boolean suppressPreroll;

	/**
	 * Whether DAI is used.
	 */
	private Boolean useDai;

	public final Boolean getSuppressPreroll() {
		return this.suppressPreroll;
	}

	public final Boolean getUseDai() {
		return this.useDai;
	}

	public final void setSuppressPreroll(Boolean suppressPreroll) {
		this.suppressPreroll = suppressPreroll;
	}

	public final void setUseDai(Boolean useDai) {
		this.useDai = useDai;
	}
}
