/*
 * Holds three identifier and timestamp pairs (cross-domain, single-domain and session) as a
 * mutable holder with one plain setter and getter per field and no validation. Ids start null and
 * times start at 0L; because the times are boxed Long, a setter can also store null.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

public class TrackingId {
    private String crossDomainId = null;
    private Long crossDomainTime = 0L;
    private String singleDomainId = null;
    private Long singleDomainTime = 0L;
    private String sessionId = null;
    private Long sessionTime = 0L;

    public void setCrossDomainId(String crossDomainId) { this.crossDomainId = crossDomainId; }
    public void setCrossDomainTime(Long crossDomainTime) { this.crossDomainTime = crossDomainTime; }
    public void setSingleDomainId(String singleDomainId) { this.singleDomainId = singleDomainId; }
    public void setSingleDomainTime(Long singleDomainTime) { this.singleDomainTime = singleDomainTime; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }    
    public void setSessionTime(Long sessionTime) { this.sessionTime = sessionTime; }

    public String getCrossDomainId() { return crossDomainId; }
    public Long getCrossDomainTime() { return crossDomainTime; }
    public String getSingleDomainId() { return singleDomainId; }
    public Long getSingleDomainTime() { return singleDomainTime; }
    public String getSessionId() { return sessionId; }    
    public Long getSessionTime() { return sessionTime; }

    @Override
    public String toString() {
        // Labels the pairs XD, SD and SE and passes ids and times, including null ones, to
        // Util.concatenate in that order, with each time inside square brackets.
        return Util.concatenate("XD:", crossDomainId, " [", crossDomainTime, "], SD:", singleDomainId, " [", singleDomainTime, "], SE:", sessionId, " [", sessionTime, "]");
    }
}
