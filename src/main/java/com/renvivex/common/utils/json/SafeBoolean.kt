package com.renvivex.common.utils.json

import com.squareup.moshi.JsonQualifier

/** Moshi qualifier: the property is read leniently as a boolean (read by SafeBooleanAdapter). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class SafeBoolean
