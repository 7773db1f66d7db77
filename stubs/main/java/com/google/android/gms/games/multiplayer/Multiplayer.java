// Stand-in for Play Games' Multiplayer: the key of the match that the inbox's result holds.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_TURN_BASED_MATCH = "turn_based_match";
}
