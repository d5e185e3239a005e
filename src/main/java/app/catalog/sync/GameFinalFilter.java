/*
 * Reduces a games map to finished games whose home and away teams both have a usable name. The
 * kept games go into a new map in the input's key order.
 */
package app.catalog.sync;

import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.stats.Team;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
public final class GameFinalFilter implements io.reactivex.rxjava3.functions.Function<Map<String, Game>, Map<String, Game>> {

    /**
     * A team counts as named if its medium name, or failing that its nickname, is non-blank; a
     * null team never counts.
     */
    private final boolean hasTeamName(Team team) {
        timber.log.Timber.Forest.d("[CSV-5810] PartialUpdateHighlightsFunction hasTeamName here");
        if (team != null) {
            String name = team.getMediumName();
            if (!(name == null || StringsKt.isBlank(name))) {
                return true;
            } else {
                String shortName = team.getNickName();
                return !(shortName == null || StringsKt.isBlank(shortName));
            }
        } else {
            return false;
        }
    }

    @Override
    public Map<String, Game> apply(Map<String, Game> games) {
        Intrinsics.checkNotNullParameter(games, "t");
        timber.log.Timber.Forest.d("[CSV-5810] PartialUpdateHighlightsFunction apply here");
        Map<String, Game> finalGames = new LinkedHashMap<>();

        for (Map.Entry<String, Game> gameEntry : games.entrySet()) {
            // The status must equal "FINAL" exactly, so a "Final" game or a null game is dropped.
            // A FINAL game whose away team has only blank names is also left out.
            boolean isFinalWithTeams = Intrinsics.areEqual((gameEntry.getValue()) != null ? ((Game) gameEntry.getValue()).getGameStatusDesc() : null, "FINAL") && hasTeamName((gameEntry.getValue()) != null ? ((Game) gameEntry.getValue()).getHomeTeam() : null) &&
                            hasTeamName((gameEntry.getValue()) != null ? ((Game) gameEntry.getValue()).getAwayTeam() : null);
            if (isFinalWithTeams) {
                finalGames.put(gameEntry.getKey(), gameEntry.getValue());
            }
        }

        // An input with no qualifying games gives an empty map, not null.
        return finalGames;
    }
}
