/*
 * Delivers the parsed item from a sponsor ad request, or null on failure.
 */
package com.caldelin.ott.models.sponsor;

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;

public interface SponsorAdCallback {
	void didCompleteRequestSponsorAdItem(CNBSponsorAdItem sponsorAdItem);
}
