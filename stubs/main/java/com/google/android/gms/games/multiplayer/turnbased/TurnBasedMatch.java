// Stand-in for Play Games' turn-based match, as the in-memory match service (TurnBasedMultiplayerClient) keeps it:
// two participants, the data of the last turn, whose turn it is, a variant and a status. It parcels as its id.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_CANCELED = 4;

    private final String matchId;
    private final String creatorId;
    // Kept by the match service.
    public final int variant;
    public final ArrayList<String> participantIds = new ArrayList<String>();
    public int status;
    public byte[] data;
    public String pendingParticipantId;

    public TurnBasedMatch(String matchId, String creatorId, int variant) {
        this.matchId = matchId;
        this.creatorId = creatorId;
        this.variant = variant;
        participantIds.add(creatorId);
        pendingParticipantId = creatorId;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public int getVariant() {
        return variant;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    public String getPendingParticipantId() {
        return pendingParticipantId;
    }

    public ArrayList<String> getParticipantIds() {
        return participantIds;
    }

    public String getParticipantId(String playerId) {
        return participantIds.contains(playerId) ? playerId : null;
    }

    public Participant getParticipant(String participantId) {
        return new Participant(participantId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel source) {
            // Looks the id up in the in-memory match service, so this gives back the shared match
            // object, not a new one built from the parcel as Play Games does, and an id the
            // service lacks throws IllegalArgumentException.
            return TurnBasedMultiplayerClient.find(source.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
