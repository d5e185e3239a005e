/*
 * Converts a game record between a JSON object and a Game instance, with Moshi calling fromJson to
 * read and toJson to write. The constructor resolves the key table, the String adapter and the
 * adapter Moshi supplies for Team once, and both directions reuse them. The nested homeTeam and
 * awayTeam objects go through that Team adapter. While reading, an int mask records which of the
 * twelve keys appeared. That mask chooses between the plain constructor and a reflective
 * constructor, cached after its first lookup, that fills absent properties with their defaults.
 */
package com.renvivex.common.dto.stats;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
/**
 * Moshi JSON adapter for {@link Game}.
 */
public final class GameJsonAdapter extends JsonAdapter<Game> {
    /**
     * Holds the default-filling constructor after fromJson first looks it up. Volatile, so a
     * constructor stored by one thread is visible to the others; two threads racing on the first
     * call may each do the lookup.
     */
    private volatile Constructor<Game> cachedConstructor;

    /**
     * Key table whose order fixes the indexes selectName returns: gameId is 0 and gameStatusDesc
     * is 11. These are also the switch cases and mask bit positions in fromJson, so all three must
     * change together.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    /**
     * Shared by homeTeam and awayTeam for both reading and writing.
     */
    private final JsonAdapter<Team> teamAdapter;

    public GameJsonAdapter(Moshi moshi) {
        super();
        // Throws with the parameter name if moshi is null, before any adapter is requested.
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of(
                "gameId", "leagueId", "scheduledTime", "homeTeam", "homeTeamId", "awayTeam",
                "awayTeamId", "homeTeamScore", "awayTeamScore", "gameTypeDetail", "leagueName", "gameStatusDesc");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"gameId\", \"leagueId\",\u2026eName\", \"gameStatusDesc\")");
        this.options = options;
        // One String adapter serves all ten string keys because none of them carries a qualifier
        // annotation, hence the empty set. "gameId" is only the field name Moshi reports if the
        // lookup fails.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "gameId");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026    emptySet(), \"gameId\")");
        this.stringAdapter = stringAdapter;
        JsonAdapter<Team> teamAdapter = moshi.adapter(Team.class, SetsKt.emptySet(), "homeTeam");
        Intrinsics.checkNotNullExpressionValue(teamAdapter, "moshi.adapter(Team::clas\u2026ySet(),\n      \"homeTeam\")");
        this.teamAdapter = teamAdapter;
    }

    @Override
    public Game fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // Starts with every bit set; each recognised key clears bit n for its key index n, so
            // a bit still set afterwards means that key never appeared. A key that is present
            // clears its bit whatever its adapter returns for it, including null, so that value is
            // passed on instead of the default.
            int mask0 = -1;
            String gameId = null;
            String leagueId = null;
            String scheduledTime = null;
            Team homeTeam = null;
            String homeTeamId = null;
            Team awayTeam = null;
            String awayTeamId = null;
            String homeTeamScore = null;
            String awayTeamScore = null;
            String gameTypeDetail = null;
            String leagueName = null;
            String gameStatusDesc = null;
            // Keys may arrive in any order. A repeated key overwrites the earlier value and clears
            // a bit that is already cleared.
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    // -1 means the name is not in the table. Skipping the name and then its whole
                    // value, nested objects included, leaves the reader at the next key.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        gameId = this.stringAdapter.fromJson(reader);
                        mask0 &= ~1;
                        continue;
                    case 1:
                        leagueId = this.stringAdapter.fromJson(reader);
                        mask0 &= ~2;
                        continue;
                    case 2:
                        scheduledTime = this.stringAdapter.fromJson(reader);
                        mask0 &= ~4;
                        continue;
                    case 3:
                        // The Team adapter consumes the entire nested object before the loop asks
                        // for the next key.
                        homeTeam = this.teamAdapter.fromJson(reader);
                        mask0 &= ~8;
                        continue;
                    case 4:
                        homeTeamId = this.stringAdapter.fromJson(reader);
                        mask0 &= ~16;
                        continue;
                    case 5:
                        awayTeam = this.teamAdapter.fromJson(reader);
                        mask0 &= ~32;
                        continue;
                    case 6:
                        awayTeamId = this.stringAdapter.fromJson(reader);
                        mask0 &= ~64;
                        continue;
                    case 7:
                        homeTeamScore = this.stringAdapter.fromJson(reader);
                        mask0 &= ~128;
                        continue;
                    case 8:
                        awayTeamScore = this.stringAdapter.fromJson(reader);
                        mask0 &= ~256;
                        continue;
                    case 9:
                        gameTypeDetail = this.stringAdapter.fromJson(reader);
                        mask0 &= ~512;
                        continue;
                    case 10:
                        leagueName = this.stringAdapter.fromJson(reader);
                        mask0 &= ~1024;
                        continue;
                    case 11:
                        gameStatusDesc = this.stringAdapter.fromJson(reader);
                        mask0 &= ~2048;
                        continue;
                }
            }
            // Consumes the closing brace, so the reader sits just past this object when fromJson
            // returns.
            reader.endObject();
            // -4096 is -1 with bits 0 to 11 all cleared, meaning all twelve keys appeared and
            // every value can go straight to the plain constructor.
            if (mask0 == -4096) {
                return new Game(
                        gameId, leagueId, scheduledTime, homeTeam, homeTeamId, awayTeam, awayTeamId,
                        homeTeamScore, awayTeamScore, gameTypeDetail, leagueName, gameStatusDesc);
            } else {
                // Reached when at least one key was missing. For example, JSON holding only gameId
                // and leagueId leaves mask0 at -1 & ~1 & ~2 = -4. Under Kotlin's default-argument
                // convention, that mask tells the extra constructor to use the default for each
                // parameter whose bit is still set.
                Constructor<Game> localConstructor = this.cachedConstructor;
                if (localConstructor == null) {
                    // The types must match that constructor exactly: the twelve properties, then
                    // the int mask, then the marker class. If no such constructor exists, the
                    // NoSuchMethodException reaches the caller unwrapped through the catch below.
                    localConstructor = Game.class.getDeclaredConstructor(
                            String.class,
                            String.class,
                            String.class,
                            Team.class,
                            String.class,
                            Team.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            int.class,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    );
                    this.cachedConstructor = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(localConstructor, "Game::class.java.getDecl\u2026his.constructorRef = it }");
                }
                // The marker argument is null because it exists only to select this constructor
                // signature. An exception thrown inside Game's constructor arrives wrapped in
                // InvocationTargetException, as reflection does.
                Object o = localConstructor.newInstance(
                        gameId,
                        leagueId,
                        scheduledTime,
                        homeTeam,
                        homeTeamId,
                        awayTeam,
                        awayTeamId,
                        homeTeamScore,
                        awayTeamScore,
                        gameTypeDetail,
                        leagueName,
                        gameStatusDesc,
                        mask0,
                        null
                );
                Intrinsics.checkNotNullExpressionValue(o, "localConstructor.newInst\u2026torMarker */ null\n      )");
                return (Game) o;
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable as is. IOException, Moshi data errors and reflective
            // exceptions therefore reach the caller without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Game value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Game is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        } else {
            // Each of the twelve names is written with the same spelling as the options table, so
            // fromJson can read this output back.
            writer.beginObject();
            writer.name("gameId");
            this.stringAdapter.toJson(writer, value_.getGameId());
            writer.name("leagueId");
            this.stringAdapter.toJson(writer, value_.getLeagueId());
            writer.name("scheduledTime");
            this.stringAdapter.toJson(writer, value_.getScheduledTime());
            writer.name("homeTeam");
            this.teamAdapter.toJson(writer, value_.getHomeTeam());
            writer.name("homeTeamId");
            this.stringAdapter.toJson(writer, value_.getHomeTeamId());
            writer.name("awayTeam");
            this.teamAdapter.toJson(writer, value_.getAwayTeam());
            writer.name("awayTeamId");
            this.stringAdapter.toJson(writer, value_.getAwayTeamId());
            writer.name("homeTeamScore");
            this.stringAdapter.toJson(writer, value_.getHomeTeamScore());
            writer.name("awayTeamScore");
            this.stringAdapter.toJson(writer, value_.getAwayTeamScore());
            writer.name("gameTypeDetail");
            this.stringAdapter.toJson(writer, value_.getGameTypeDetail());
            writer.name("leagueName");
            this.stringAdapter.toJson(writer, value_.getLeagueName());
            writer.name("gameStatusDesc");
            this.stringAdapter.toJson(writer, value_.getGameStatusDesc());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // Capacity 26 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 4 for
        // "Game" and 1 for ")".
        String description = new StringBuilder(26).append("GeneratedJsonAdapter(").append("Game").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(description, "StringBuilder(capacity).\u2026builderAction).toString()");
        return description;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original object is what gets
        // thrown. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // which marks that path as ending there.
        throw (T) thrown;
    }
}
