// Stand-in for Play Games' match update callback: told of each change another participant makes to a match.
package com.google.android.gms.games.multiplayer.turnbased;

public abstract class TurnBasedMatchUpdateCallback {
    public abstract void onTurnBasedMatchReceived(TurnBasedMatch match);
}
