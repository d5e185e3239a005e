package com.renvivex.common.utils.json

import com.squareup.moshi.JsonQualifier

/** Moshi qualifier: the property holds the raw JSON text of its value (read by JsonStringAdapter). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class JsonString
