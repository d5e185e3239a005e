/*
 * Immutable value grouping a sub-show's name, two slugs, a current flag and an API endpoint.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

data class CNBSubShow(val name: String,
                      val slug: String,
                      val subSlug: String,
                      val isCurrent: Boolean,
                      val apiEndpoint: String
)
