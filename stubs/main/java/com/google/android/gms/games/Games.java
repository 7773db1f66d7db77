// Stand-in for Play Games (com.google.android.gms.games), which no registry here serves and whose service can't
// run here: hands out the turn-based client of a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    /** The opponent picker's result: the ids of the players chosen. */
    public static final String EXTRA_PLAYER_IDS = "players";

    public static TurnBasedMultiplayerClient getTurnBasedMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        return new TurnBasedMultiplayerClient(account.getId());
    }
}
