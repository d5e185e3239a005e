/*
 * Converts Highlights to and from JSON with Moshi. fromJson accepts keys in any order and rejects
 * explicit nulls. It records in a bit mask which of the ten properties it saw, then calls the
 * normal constructor if all were present. Otherwise it calls the default-argument constructor,
 * which it finds once by reflection and caches, so absent properties take their declared defaults.
 * toJson always writes all ten keys.
 */
package com.renvivex.common.data.entities.page.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
class HighlightsJsonAdapter(moshi: Moshi) : JsonAdapter<Highlights>() {
  /**
   * The index of each name here is both the case number selectName returns in fromJson and the
   * mask bit that case clears, so this order must stay in step with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("homeTeamLogo", "homeTeamScore",
      "homeTeamNickName", "awayTeamNickName", "awayTeamLogo", "awayTeamScore", "scheduledDateTime",
      "leagueName", "leagueLogo", "gameDetail")

  /**
   * One String adapter serves all nine string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "homeTeamLogo")

  /**
   * Primitive long adapter for scheduledDateTime, the only non-string property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "scheduledDateTime")

  /**
   * Caches the default-argument constructor. Volatile lets a lookup made on one thread be seen by
   * others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Highlights>? = null

  override fun fromJson(reader: JsonReader): Highlights {
    // A primitive cannot start as null, so whether this value was read is tracked only through bit
    // 0x40 of mask0.
    var scheduledDateTime: Long = 0L
    reader.beginObject()
    // Each bit that stays set marks a property missing from the JSON, which then gets its default.
    var mask0 = -1
    var homeTeamLogo: String? = null
    var homeTeamScore: String? = null
    var homeTeamNickName: String? = null
    var awayTeamNickName: String? = null
    var awayTeamLogo: String? = null
    var awayTeamScore: String? = null
    var gameDetail: String? = null
    var leagueName: String? = null
    var leagueLogo: String? = null
    while (reader.hasNext()) {
      // selectName returns the position of the name in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any property throws rather than falling back to the default; clearing
          // bit 0 marks the value as supplied.
          homeTeamLogo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("homeTeamLogo", "homeTeamLogo", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          homeTeamScore = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("homeTeamScore", "homeTeamScore", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          homeTeamNickName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("homeTeamNickName", "homeTeamNickName", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          awayTeamNickName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("awayTeamNickName", "awayTeamNickName", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          awayTeamLogo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("awayTeamLogo", "awayTeamLogo", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          awayTeamScore = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("awayTeamScore", "awayTeamScore", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          scheduledDateTime = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("scheduledDateTime", "scheduledDateTime", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          leagueName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("leagueName", "leagueName", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          leagueLogo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("leagueLogo", "leagueLogo", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          gameDetail = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gameDetail", "gameDetail", reader)
          mask0 = mask0 and 0x200.inv()
        }
      }
    }
    reader.endObject()
    // All ten properties were present.
    if (mask0 == -1024) {
      return Highlights(
          homeTeamLogo = homeTeamLogo as String,
          homeTeamScore = homeTeamScore as String,
          homeTeamNickName = homeTeamNickName as String,
          awayTeamNickName = awayTeamNickName as String,
          awayTeamLogo = awayTeamLogo as String,
          awayTeamScore = awayTeamScore as String,
          scheduledDateTime = scheduledDateTime,
          leagueName = leagueName as String,
          leagueLogo = leagueLogo as String,
          gameDetail = gameDetail as String
      )
    }
    // Example: JSON holding only homeTeamLogo and gameDetail leaves bits 1 to 8 set. The synthetic
    // constructor takes an extra Int and a marker after the ten properties, and it replaces the
    // nulls passed for those eight properties with their defaults.
    val localConstructor: Constructor<Highlights> = this.constructorRef
        ?: Highlights::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Long::class.javaPrimitiveType, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        homeTeamLogo,
        homeTeamScore,
        homeTeamNickName,
        awayTeamNickName,
        awayTeamLogo,
        awayTeamScore,
        scheduledDateTime,
        leagueName,
        leagueLogo,
        gameDetail,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes every property under its own key in declaration order. A null value throws, so callers
   * that need null output must wrap the adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value: Highlights?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("homeTeamLogo")
    stringAdapter.toJson(writer, value.homeTeamLogo)
    writer.name("homeTeamScore")
    stringAdapter.toJson(writer, value.homeTeamScore)
    writer.name("homeTeamNickName")
    stringAdapter.toJson(writer, value.homeTeamNickName)
    writer.name("awayTeamNickName")
    stringAdapter.toJson(writer, value.awayTeamNickName)
    writer.name("awayTeamLogo")
    stringAdapter.toJson(writer, value.awayTeamLogo)
    writer.name("awayTeamScore")
    stringAdapter.toJson(writer, value.awayTeamScore)
    writer.name("scheduledDateTime")
    longAdapter.toJson(writer, value.scheduledDateTime)
    writer.name("leagueName")
    stringAdapter.toJson(writer, value.leagueName)
    writer.name("leagueLogo")
    stringAdapter.toJson(writer, value.leagueLogo)
    writer.name("gameDetail")
    stringAdapter.toJson(writer, value.gameDetail)
    writer.endObject()
  }

  /**
   * Names the adapter and its target type for logs and error messages.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Highlights").append(')')
  }
}
