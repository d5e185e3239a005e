package com.galsavio.android.uvp.tracking

import kotlinx.serialization.json.Json

/** The JSON format the trackers decode server answers with; fields they do not model are skipped. */
val format = Json { ignoreUnknownKeys = true }
