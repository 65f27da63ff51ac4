/*
 * Names a fixed set of content slugs, each paired with the exact string it matches.
 */
package com.lanvora.app.model.enums

enum class ContentSlug(val value: String) {
    About("about-the-event"),
    Organizer("organizer"),
    TitleSponsor("title-sponsor"),
    Terms("terms-and-condition"),
    Privacy("privacy-policy"),
    LandingSponsors("landing-sponsors"),
    LandingSlogan("landing-slogan"),
    HomeSlogan("home-slogan"),
    HomeRegulations("home-regulations"),
    HomeFooter("home-footer"),
    HomePeriod("home-period"),
    HomeContent("home-content"),
    Unknown("unknown");

    companion object {
        /**
         * Compares case-sensitively against each value in declaration order; null or any unmatched
         * string, such as "About", yields Unknown.
         */
        fun fromString(value: String?): ContentSlug {
            return values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
