/*
 * Evaluates short expression strings against one flat map whose keys carry a source prefix, as
 * combineMaps builds it. parse tries a ternary "cond ? a : b" first, then a fallback "x | y" or "x
 * || y", and otherwise fills placeholders in the whole string. Conditions join placeholders with
 * && and || recursively, and each chosen text goes through placeholder filling, which turns an
 * empty result into null.
 */
package com.galsavio.android.uvp.common.tracking

object ConfigParser {
    private val ternaryRegex = "(.+) \\? (.*) : (.*)".toRegex()
    private val selectorRegex = "(.+) (?:\\||\\|\\|) (.+)".toRegex()
    val varRegex = "\\{((?:data|config|context|localStorage)\\.\\w+)\\}".toRegex()
    private val boolOpRegex = "(.+) (&&|\\|\\|) (.+)".toRegex()

    @JvmStatic
    fun combineMaps(
        config:  Map<String, Any?>,
        context:  Map<String, Any?>,
        data:  Map<String, Any?>
    ): HashMap<String, Any?> {
        val combinedMap: HashMap<String, Any?> = hashMapOf()

        // Prefixing keeps equal keys from different sources apart: config key "id" becomes
        // "config.id" and data key "id" becomes "data.id".
        combinedMap.putAll(config.mapKeys { "config.${it.key}" })
        combinedMap.putAll(context.mapKeys { "context.${it.key}" })
        combinedMap.putAll(data.mapKeys { "data.${it.key}" })

        return combinedMap
    }

    @Throws(ConfigParserException::class)
    private fun evaluateCondition(condition: String, values: HashMap<String, Any?>): Boolean {
        // The greedy left group splits at the last spaced operator, so "{data.a} && {data.b} ||
        // {data.c}" is evaluated as (a && b) || c.
        val match = boolOpRegex.find(condition)

        match?.let { matchResult ->
            val left = matchResult.groupValues[1]
            val operator = matchResult.groupValues[2]
            val right = matchResult.groupValues[3]

            return if (operator == "&&") {// Handle logical "AND" operator (&&)
                // Check if both sides are true for "AND"
                evaluateCondition(left, values) && evaluateCondition(right, values)
            } else {// Handle logical "OR" operator (||)
                // Check if either side is true for "OR"
                evaluateCondition(left, values) || evaluateCondition(right, values)
            }
        }

        // Only the first placeholder counts; a Boolean is used as is, a String is true only for
        // "true" in any letter case, and a missing key is false. A condition with no placeholder
        // throws.
        varRegex.find(condition)?.let {
            return when (val result: Any? = values[it.groupValues[1]]) {
                is Boolean -> result

                is String -> result.equals("true", true)

                else -> false
            }
        } ?: throw ConfigParserException("invalid condition: '$condition'")
    }

    // Replaces every {scope.key} placeholder with its value (or "" when the key is absent);
    // an empty result yields null.
    private fun evaluateExpression(expression: String, values: HashMap<String, Any?>): Any? =
        expression.let { match ->
            match.takeIf { value ->
                value.isEmpty()
            }?.run {
                "" // we return empty string
            } ?: match.let {
                var filteredMatch = it

                varRegex.findAll(it).distinctBy { matchResult -> matchResult.value }.forEach { matchedKey ->
                    val key = matchedKey.groupValues[1]
                    filteredMatch =
                        filteredMatch.replace(matchedKey.value, values.containsKey(key).run {
                            this.takeIf { containsKeyMain ->
                                containsKeyMain
                            }?.let {
                                // A key that is present with a null value becomes the text "null".
                                values[key].toString()
                            } ?: ""
                        })
                }

                // For example, "{data.x}" with no data.x leaves "", so null is returned.
                return@let filteredMatch.takeIf {  filteredValue ->
                    filteredValue.isNotEmpty()
                }
            }
        }

    @JvmStatic
    @Throws(ConfigParserException::class)
    fun parse(str: String, parameters: HashMap<String, Any?>):  Any? {

        // The ternary is tried first so that a "||" inside its condition is not taken as a
        // selector.
        ternaryRegex.find(str)?.let {
            val condition = it.groupValues[1]
            val trueExpr = it.groupValues[2]
            val falseExpr = it.groupValues[3]

            return evaluateCondition(condition,
                parameters).run {
                if (this) evaluateExpression(trueExpr, parameters)
                else evaluateExpression(falseExpr, parameters)
            }
        }

        return selectorRegex.find(str)?.let {
            val primary = it.groupValues[1]
            val secondary = it.groupValues[2]

            // When the primary part has no placeholder, its filled text is returned and the
            // secondary part is ignored.
            val primaryMatch = varRegex.find(primary) ?: return evaluateExpression(primary, parameters)

            // Only an absent or null value falls back: "{data.title} | Untitled" with no
            // data.title gives "Untitled", while an empty string or false is returned as is.
            return when (val result = parameters[primaryMatch.groupValues[1]]) {
                null -> evaluateExpression(secondary, parameters)

                else -> result
            }
        } ?: evaluateExpression(str, parameters)
    }
}
