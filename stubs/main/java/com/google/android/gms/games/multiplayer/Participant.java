// Stand-in for a Play Games participant: its id is the player's, which is also the name it shows.
package com.google.android.gms.games.multiplayer;

public class Participant {
    private final String participantId;

    public Participant(String participantId) {
        this.participantId = participantId;
    }

    public String getDisplayName() {
        return participantId;
    }
}
