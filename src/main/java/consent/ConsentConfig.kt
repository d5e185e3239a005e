/*
 * Defines consent statuses with numeric codes, consent categories with string codes, and a lookup
 * that turns a numeric code into a status.
 */
package consent

class ConsentConfig {

    enum class ConsentStatus(val code: Int, val label: String) {
        GIVEN(1, "Consent is given"),
        REVOKED(0, "Consent is not given"),
        UNKNOWN(-1, "Consent has not been collected")
    }

    enum class ConsentCategory(val code: String, val label: String) {
        STRICTLY_NECESSARY("1", "Strictly Necessary"),
        PERFORMANCE("2", "Performance"),
        FUNCTIONAL("3", "Functional"),
        TARGETING("4", "Targeting"),
        SOCIAL_MEDIA("5", "Social Media"),
        BG1251("BG1251", "BG1251")
    }

    companion object {
        val ids = arrayOf("fd6b750d-7f8f-4e56-9c96-e5ee3dfc35e8",
                          "d8e3353b-016e-448b-9646-e2b318a32259")

        /**
         * Linear search over the three statuses; 0 maps to REVOKED, while null or any unmatched
         * code such as 5 falls back to UNKNOWN.
         */
        fun fromCode(value: Int?): ConsentStatus {
            return ConsentStatus.values().find { it.code == value } ?: ConsentStatus.UNKNOWN
        }
    }
}
