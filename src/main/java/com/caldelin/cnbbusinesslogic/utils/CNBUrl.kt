/*
 * Splits a URL string into scheme, host, path and a map of query parameters, then lets callers
 * read, add or remove parameters while keeping urlStr in step with the map. Parsing happens once
 * in init, and later edits change only urlStr and parameters, never scheme, host or path.
 * appendingQueryParams extends the string directly, while removeQueryItems rebuilds the query from
 * the map through _makeUrlByParams, in the map's insertion order.
 */
package com.caldelin.cnbbusinesslogic.utils

class CNBUrl(url: String) {
    var urlStr: String
    /**
     * Parsed query pairs in insertion order; a repeated key keeps its last value.
     */
    private var parameters: MutableMap<String, String> = mutableMapOf()

    /**
     * <scheme>://<hosting>/<path>
     */
    var scheme: String? = null
    var host: String? = null
    var path : String? = null

    init {
        urlStr = url

        val comps = urlStr.split("://")
        // Without a "://" separator nothing is parsed, so scheme, host and path stay null and the
        // map stays empty.
        if (comps.size in 2..3) {
            val hostComps = comps[1].split("/")
            if (hostComps.isNotEmpty()) {
                scheme = comps[0]
                host = hostComps[0]
                host?.let {
                    path = urlStr.substringAfter(it).substringBefore("?")
                }

                //  Parse parameters
                if (urlStr.indexOf("?") > 0) {
                    urlStr.substring(urlStr.indexOf("?")  + 1)
                        .split("&")
                        .forEach {
                            // Only pieces with a non-empty key before the first "=" are kept, so
                            // "x=1=2" stores x as "1=2", and "=5" or "flag" are dropped.
                            if (it.indexOf("=") > 0) {
                                val i = it.indexOf("=")
                                val key = it.substring(0, i)
                                val value = it.substring(i + 1)
                                parameters[key] = value
                            }
                        }
                }
            }
        }
    }

    fun getParam(key: String): String? {
        return parameters[key]
    }

    /**
     * The stored urlStr and the parsed parameters map are both changed in place to include the
     * new pairs.
     */
    fun appendingQueryParams(params: Map<String, String>): String {
        return if (params.isEmpty()) {
            urlStr
        } else {
            //  1.  get paramsStr from given params
            var paramsStr = ""
            params.forEach {
                val key = it.key
                val value = it.value
                // Pairs with an empty key or value are skipped; a map of only such pairs leaves
                // urlStr unchanged.
                if (key.isEmpty() || value.isEmpty()) return@forEach
                if (paramsStr.isNotEmpty()) {
                    paramsStr += "&"
                }
                paramsStr += "$key=$value"
            }
            if (paramsStr.isEmpty()) return urlStr

            //  2. append url
            if (parameters.isEmpty()) {
                // The separator depends on the map, not the text: "?" when no parameter has been
                // parsed or added yet, otherwise "&".
                urlStr += "?"
            } else {
                urlStr += "&"
            }

            //  3. append params to url
            urlStr += paramsStr
            parameters.putAll(params.filter { it.key.isNotEmpty() && it.value.isNotEmpty() })
            urlStr
        }
    }

    fun removeQueryItems(params: List<String>): String {
        return if (params.isEmpty()) {
            urlStr
        } else {
            params.forEach {
                if (it.isEmpty()) return@forEach
                if (parameters[it] == null) return@forEach
                parameters.remove(it)
            }

            _makeUrlByParams()
        }
    }

    fun _makeUrlByParams(): String {
        //  Modify url with parameters
        return if (parameters.isEmpty()) {
            urlStr.substringBefore("?")
        } else {
            val root = urlStr.split("?")
            // A string containing more than one "?" is returned unchanged.
            if (root.size != 2) {
                urlStr
            } else {
                urlStr = root[0]
                //  1.  get paramsStr from current parameters
                var paramsStr = ""
                parameters.forEach {
                    val key = it.key
                    val value = it.value
                    if (key.isEmpty() || value.isEmpty()) return@forEach
                    if (paramsStr.isNotEmpty()) {
                        paramsStr += "&"
                    }
                    paramsStr += "$key=$value"
                }

                //  2. append url
                urlStr += "?"

                //  3. append params to url
                urlStr += paramsStr
                urlStr
            }
        }
    }
}
