/*
 * Bridges Google Play sign-in and turn-based matches to the game, which it drives only by posting
 * command strings through interaction.SendDataSelf. The sign-in, opponent-picker and inbox screens
 * are launched for a result under the request codes, and their results return through
 * onActivityResult. A silent sign-in on resume takes the same onConnected/onDisconnected path.
 * onConnected builds the multiplayer client and registers the update callback, so the match
 * methods need a finished sign-in first. Created, picked and pushed matches all go through
 * updateMatch, which keeps mMatch as the single open match; onSendData and the rematch dialog send
 * turns on it.
 */
package digits.battle.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

/**
 * Sign-in and turn-based matches through Google Play. Results reach the game through
 * interaction.SendDataSelf: "auth" and "start_game" for the menu, then each turn's dbTurnData.
 * The creator of a match is the server, which deals the board.
 */
public class GooglePlayService {

	/**
	 * Request codes that onActivityResult uses to tell which launched screen has returned; they
	 * only need to be distinct.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SELECT_PLAYERS = 10000;
	private static final int RC_LOOK_AT_MATCHES = 10001;

	private AndroidLauncher activity;
	private InterAndroid interaction;
	private GoogleSignInClient mGoogleSignInClient;
	private TurnBasedMultiplayerClient mTurnBasedMultiplayerClient;
	/**
	 * Account id from sign-in; updateMatch and getOpponentId turn it into this player's
	 * participant id within a match.
	 */
	private String mPlayerId;
	private String mDisplayName;
	// The match open on screen, or null.
	private TurnBasedMatch mMatch;
	/**
	 * Board size chosen before the opponent picker opens, kept here because the picker's result
	 * carries only player ids.
	 */
	private Integer mVariant;

	/**
	 * Registered at each sign-in and removed on pause; pushes for any match land in updateMatch,
	 * which ignores those not relevant here.
	 */
	private TurnBasedMatchUpdateCallback mMatchUpdateCallback = new TurnBasedMatchUpdateCallback() {
		@Override
		public void onTurnBasedMatchReceived(TurnBasedMatch match) {
			updateMatch(match);
		}
	};

	/**
	 * Shared by interactive and silent sign-in. The payload is "1," plus the name, e.g. "1,alice",
	 * against "0," on sign-out.
	 */
	private OnSuccessListener<GoogleSignInAccount> onConnected = new OnSuccessListener<GoogleSignInAccount>() {
		@Override
		public void onSuccess(GoogleSignInAccount account) {
			mPlayerId = account.getId();
			mDisplayName = account.getDisplayName();
			mTurnBasedMultiplayerClient = Games.getTurnBasedMultiplayerClient(activity, account);
			mTurnBasedMultiplayerClient.registerTurnBasedMatchUpdateCallback(mMatchUpdateCallback);
			interaction.SendDataSelf("auth", "1," + mDisplayName);
		}
	};

	/**
	 * A failed sign-in, interactive or silent, is reported to the game the same way as a sign-out.
	 */
	private OnFailureListener onDisconnected = new OnFailureListener() {
		@Override
		public void onFailure(Exception e) {
			onSignedOut();
		}
	};

	private OnSuccessListener<TurnBasedMatch> onMatchCreated = new OnSuccessListener<TurnBasedMatch>() {
		@Override
		public void onSuccess(TurnBasedMatch match) {
			// The creator has the first turn and opens the game as server; a player who joined
			// opens it once the board is his.
			updateMatch(match);
		}
	};

	/**
	 * Only the sign-in client is built here; the multiplayer client waits for an account.
	 */
	public GooglePlayService(AndroidLauncher activity, InterAndroid interaction) {
		this.activity = activity;
		this.interaction = interaction;
		mGoogleSignInClient = GoogleSignIn.getClient(activity,
				GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
	}

	/**
	 * The activity must pass its result on to onActivityResult, or the sign-in never completes.
	 */
	public void startSignInIntent() {
		activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * onSignedOut runs only when sign-out succeeds; on failure the client and the game's auth
	 * state stay as they are.
	 */
	public void signOut() {
		mGoogleSignInClient.signOut().addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				onSignedOut();
			}
		});
	}

	/**
	 * Opens the picker for exactly one opponent, with auto-matching off (the false).
	 */
	public void onStartMatchClicked(Integer variant) {
		mVariant = variant;
		mTurnBasedMultiplayerClient.getSelectOpponentsIntent(1, 1, false)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
					}
				});
	}

	/**
	 * createAutoMatchCriteria(1, 1, 0) asks for exactly one random opponent with an empty role
	 * mask; the variant is part of the matching, so only equal board sizes pair up, as the tests
	 * check.
	 */
	public void onQuickMatchClicked(Integer variant) {
		TurnBasedMatchConfig config = TurnBasedMatchConfig.builder()
				.setAutoMatchCriteria(TurnBasedMatchConfig.createAutoMatchCriteria(1, 1, 0))
				.setVariant(variant).build();
		mTurnBasedMultiplayerClient.createMatch(config).addOnSuccessListener(onMatchCreated);
	}

	public void onCheckGamesClicked() {
		mTurnBasedMultiplayerClient.getInboxIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				activity.startActivityForResult(intent, RC_LOOK_AT_MATCHES);
			}
		});
	}

	/**
	 * Clearing mMatch at once means the CANCELED update that may follow no longer counts as open,
	 * so the game gets no second "cancel".
	 */
	public void onCancelClicked() {
		if (mMatch != null) {
			mTurnBasedMultiplayerClient.cancelMatch(mMatch.getMatchId());
			mMatch = null;
		}
	}

	/**
	 * The dialog cannot be dismissed without a choice. Yes only tells the game "rematch" and
	 * leaves mMatch in place; No ends the match and sends the game to the menu.
	 */
	public void askForRematch(String text) {
		new AlertDialog.Builder(activity)
				.setTitle(text)
				.setMessage(R.string.rematch)
				.setCancelable(false)
				.setPositiveButton(R.string.rematch_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						interaction.SendDataSelf("rematch", "");
					}
				})
				.setNegativeButton(R.string.rematch_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The opponent gets "main" as the match's last data.
						if (mMatch != null) {
							// Clearing mMatch keeps a COMPLETE update for this match from
							// replaying "main" on this side as well.
							mTurnBasedMultiplayerClient.finishMatch(mMatch.getMatchId(), getTurn("main", ""));
							mMatch = null;
						}
						interaction.SendDataSelf("main", "");
					}
				})
				.show();
	}

	/**
	 * Passes the turn, with cmd and data, to the opponent.
	 */
	public void onSendData(String cmd, String data) {
		// Nothing is sent while no match is open.
		if (mMatch != null) {
			mTurnBasedMultiplayerClient.takeTurn(mMatch.getMatchId(), getTurn(cmd, data), getOpponentId());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sign-in results are handled whatever the result code, so a cancelled screen also ends in
		// onDisconnected; picker and inbox results count only on RESULT_OK.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignIn.getSignedInAccountFromIntent(data)
					.addOnSuccessListener(onConnected)
					.addOnFailureListener(onDisconnected);
		} else if (requestCode == RC_SELECT_PLAYERS && resultCode == Activity.RESULT_OK) {
			// The picker is limited to one player, so this list holds the single opponent.
			ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			TurnBasedMatchConfig config = TurnBasedMatchConfig.builder()
					.addInvitedPlayers(invitees).setVariant(mVariant).build();
			mTurnBasedMultiplayerClient.createMatch(config).addOnSuccessListener(onMatchCreated);
		} else if (requestCode == RC_LOOK_AT_MATCHES && resultCode == Activity.RESULT_OK) {
			// updateMatch decides whether the chosen match opens, so one waiting on the opponent
			// is ignored.
			TurnBasedMatch match = data.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
			if (match != null) {
				updateMatch(match);
			}
		}
	}

	/**
	 * Stops listening for match updates; onResume signs in again and listens anew.
	 */
	public void onPause() {
		// The client is null before the first sign-in and after a sign-out.
		if (mTurnBasedMultiplayerClient != null) {
			mTurnBasedMultiplayerClient.unregisterTurnBasedMatchUpdateCallback(mMatchUpdateCallback);
		}
	}

	/**
	 * Each resume registers the callback again through onConnected and reports "auth" anew.
	 */
	public void onResume() {
		mGoogleSignInClient.silentSignIn()
				.addOnSuccessListener(onConnected)
				.addOnFailureListener(onDisconnected);
	}

	/**
	 * Unregisters through onPause while the client still exists, then drops it. "0," keeps the
	 * "flag,name" shape with an empty name.
	 */
	private void onSignedOut() {
		onPause();
		mTurnBasedMultiplayerClient = null;
		interaction.SendDataSelf("auth", "0,");
	}

	/**
	 * A match whose turn is ours opens on screen unless it is open already, then its turn goes
	 * to the game. A cancel, or the end that the opponent chose, takes the open match's game back
	 * to the menu.
	 */
	private void updateMatch(TurnBasedMatch match) {
		// Matches are compared by id, since each update brings a new TurnBasedMatch object.
		boolean isOpen = mMatch != null && mMatch.getMatchId().equals(match.getMatchId());
		// Cancelled and completed matches return here whether or not they are open, so they never
		// reach the turn check below.
		switch (match.getStatus()) {
			case TurnBasedMatch.MATCH_STATUS_CANCELED:
				if (isOpen) {
					mMatch = null;
					interaction.SendDataSelf("cancel", "");
				}
				return;
			case TurnBasedMatch.MATCH_STATUS_COMPLETE:
				if (isOpen) {
					mMatch = null;
					// Replays the finished match's last data, e.g. the "main" the opponent sent on
					// declining a rematch.
					sendTurn(match);
				}
				return;
		}
		// getParticipantId gives null when this account is not in the match; then, or while the
		// opponent has the turn, nothing happens.
		String me = match.getParticipantId(mPlayerId);
		if (me == null || !me.equals(match.getPendingParticipantId())) {
			return;
		}
		// The first turn of a match that is ours sends "start_game"; later turns only pass their
		// data.
		if (!isOpen) {
			mMatch = match;
			String opponentId = getOpponentId();
			// An auto-match still waiting for its opponent shows "?" as the name.
			String opponent = opponentId == null ? "?" : match.getParticipant(opponentId).getDisplayName();
			// The creator is "server"; the message reads e.g. "server,5,alice,bob" for a board of
			// 5.
			String role = me.equals(match.getCreatorId()) ? "server" : "client";
			interaction.SendDataSelf("start_game",
					role + "," + match.getVariant() + "," + mDisplayName + "," + opponent);
		}
		sendTurn(match);
	}

	private void sendTurn(TurnBasedMatch match) {
		// A newly created match has no data yet, so nothing is passed on.
		if (match.getData() != null) {
			dbTurnData turn = dbTurnData.set_bytes(match.getData());
			interaction.SendDataSelf(turn.cmd, turn.data);
		}
	}

	/**
	 * The other participant of the open match, or null while an auto-match waits for one.
	 */
	private String getOpponentId() {
		// Needs an open mMatch. The first id that is not ours is the opponent; a lone participant
		// gives null.
		String me = mMatch.getParticipantId(mPlayerId);
		for (String id : mMatch.getParticipantIds()) {
			if (!id.equals(me)) {
				return id;
			}
		}
		return null;
	}

	/**
	 * Static and package-visible; the bytes decode with dbTurnData.set_bytes back to the same cmd
	 * and data, as the tests check.
	 */
	static byte[] getTurn(String cmd, String data) {
		dbTurnData turn = new dbTurnData();
		turn.cmd = cmd;
		turn.data = data;
		return turn.get_bytes();
	}
}
