// Stand-in for Play Games' turn-based client: one in-memory match service shared by every client in the process.
// A player's id is its account's id, and is also its participant id in a match. Each change to a match is passed
// to the other participants' registered update callbacks. The opponent picker and the inbox are activities started
// for a result: the picker's result holds Games.EXTRA_PLAYER_IDS, the inbox's Multiplayer.EXTRA_TURN_BASED_MATCH.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurnBasedMultiplayerClient {
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_SHOW_INBOX = "com.google.android.gms.games.SHOW_INBOX";
    private static final List<TurnBasedMatch> matches = new ArrayList<TurnBasedMatch>();
    private static final Map<String, TurnBasedMatchUpdateCallback> callbacks = new HashMap<String, TurnBasedMatchUpdateCallback>();
    private final String playerId;

    TurnBasedMultiplayerClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return Tasks.forResult(new Intent(ACTION_SELECT_OPPONENTS));
    }

    public Task<Intent> getInboxIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_INBOX));
    }

    /**
     * With invited players the match starts active; with auto-match criteria it joins a waiting match of the same
     * variant that another player started, or else waits for one. The creator takes the first turn; a turn passed
     * to nobody goes to the player who joins.
     */
    public Task<TurnBasedMatch> createMatch(TurnBasedMatchConfig config) {
        synchronized (matches) {
            if (config.getAutoMatchCriteria() != null) {
                for (TurnBasedMatch match : matches) {
                    if (match.status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && match.variant == config.getVariant()
                            && !match.participantIds.contains(playerId)) {
                        match.participantIds.add(playerId);
                        match.status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                        if (match.pendingParticipantId == null) {
                            match.pendingParticipantId = playerId;
                        }
                        return changed(match);
                    }
                }
            }
            TurnBasedMatch match = new TurnBasedMatch("match" + (matches.size() + 1), playerId, config.getVariant());
            match.participantIds.addAll(config.getInvitedPlayerIds());
            match.status = config.getAutoMatchCriteria() != null ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING
                    : TurnBasedMatch.MATCH_STATUS_ACTIVE;
            matches.add(match);
            return changed(match);
        }
    }

    public Task<TurnBasedMatch> takeTurn(String matchId, byte[] matchData, String pendingParticipantId) {
        synchronized (matches) {
            TurnBasedMatch match = find(matchId);
            match.data = matchData;
            match.pendingParticipantId = pendingParticipantId;
            return changed(match);
        }
    }

    /** Ends the match; the other participants get its last data. */
    public Task<TurnBasedMatch> finishMatch(String matchId, byte[] matchData) {
        synchronized (matches) {
            TurnBasedMatch match = find(matchId);
            match.data = matchData;
            match.pendingParticipantId = null;
            match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
            return changed(match);
        }
    }

    public Task<String> cancelMatch(String matchId) {
        synchronized (matches) {
            TurnBasedMatch match = find(matchId);
            match.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
            changed(match);
            return Tasks.forResult(matchId);
        }
    }

    public void registerTurnBasedMatchUpdateCallback(TurnBasedMatchUpdateCallback callback) {
        synchronized (callbacks) {
            callbacks.put(playerId, callback);
        }
    }

    public Task<Boolean> unregisterTurnBasedMatchUpdateCallback(TurnBasedMatchUpdateCallback callback) {
        synchronized (callbacks) {
            return Tasks.forResult(callbacks.remove(playerId, callback));
        }
    }

    /** The match with this id, for the inbox's result read back from a parcel. */
    public static TurnBasedMatch find(String matchId) {
        synchronized (matches) {
            for (TurnBasedMatch match : matches) {
                if (match.getMatchId().equals(matchId)) {
                    return match;
                }
            }
            throw new IllegalArgumentException("No match " + matchId);
        }
    }

    private Task<TurnBasedMatch> changed(TurnBasedMatch match) {
        for (String participantId : new ArrayList<String>(match.participantIds)) {
            TurnBasedMatchUpdateCallback callback;
            synchronized (callbacks) {
                callback = callbacks.get(participantId);
            }
            if (!participantId.equals(playerId) && callback != null) {
                callback.onTurnBasedMatchReceived(match);
            }
        }
        return Tasks.forResult(match);
    }
}
