// The start command's host: starts AndroidLauncher on the Device stand-in, runs its frames through the splash and
// prints what the menu shows. Then it does what -Dactions lists, '|' between them, as a user would, and prints the
// screen after each: "tap <text>", "board" (a tap on the game board), "drag <pixels>" (on the board),
// "swipe <pixels>" (on the board preview), "back", "wait <seconds>", "pause", "resume", "account <name>" or
// "cancel" (the account chooser's answer), "pick <name>" (the opponent picker's), "inbox" (the inbox's: bob's
// match), "yes" or "no" (the rematch
// dialog's buttons), and "opponent ..." for bob on another device: "opponent quick <size>", "opponent invite
// <name> <size>", "opponent turn <cmd> <data>" (to the other player), "opponent cancel".
package digits.battle.game;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import digits.battle.game.Screens.screenMain;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private TurnBasedMultiplayerClient bob;
    private TurnBasedMatch bobsMatch;

    @Test
    public void start() {
        Device device = new Device();
        device.until(screenMain.class);
        opponentListens();
        System.out.println(device.show());
        for (String action : System.getProperty("actions", "").split("\\|")) {
            String[] words = action.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "": continue;
                case "tap": device.tap(arg); break;
                case "board": device.tapBoard(); break;
                case "drag": device.drag(Float.parseFloat(arg)); break;
                case "swipe": device.swipe(device.previewImage(), Float.parseFloat(arg)); break;
                case "back": device.back(); break;
                case "wait": device.run(Float.parseFloat(arg)); break;
                case "pause": device.pause(); break;
                case "resume": device.controller.resume(); break;
                case "account": device.answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, arg)); break;
                case "cancel": device.answer(Activity.RESULT_CANCELED, null); break;
                case "pick": device.answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                        new ArrayList<>(Collections.singletonList(arg)))); break;
                case "inbox": device.answer(Activity.RESULT_OK,
                        new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, bobsMatch)); break;
                case "yes": device.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
                case "no": device.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
                case "opponent": opponent(arg.split(" ", 3)); break;
                default: throw new IllegalArgumentException("Unknown action: " + action);
            }
            device.run(0.5f);
            System.out.println("> " + action.trim() + "\n" + device.show());
        }
    }

    private void opponentListens() {
        bob = Games.getTurnBasedMultiplayerClient(null, new GoogleSignInAccount("bob"));
        bob.registerTurnBasedMatchUpdateCallback(new TurnBasedMatchUpdateCallback() {
            @Override
            public void onTurnBasedMatchReceived(TurnBasedMatch match) {
                bobsMatch = match;
                System.out.println("bob is told: " + describe(match));
            }
        });
    }

    private static String describe(TurnBasedMatch match) {
        dbTurnData turn = dbTurnData.set_bytes(match.getData());
        return "match " + match.getMatchId() + ", players " + match.getParticipantIds() + ", status "
                + match.getStatus() + ", turn of " + match.getPendingParticipantId() + ", last turn " + turn.cmd + " "
                + turn.data;
    }

    private void opponent(String[] words) {
        TurnBasedMatchConfig.Builder config = TurnBasedMatchConfig.builder();
        switch (words[0]) {
            case "quick":
                config.setAutoMatchCriteria(TurnBasedMatchConfig.createAutoMatchCriteria(1, 1, 0));
                bobsMatch = bob.createMatch(config.setVariant(Integer.parseInt(words[1])).build()).getResult();
                break;
            case "invite":
                config.addInvitedPlayers(new ArrayList<>(Collections.singletonList(words[1])));
                bobsMatch = bob.createMatch(config.setVariant(Integer.parseInt(words[2])).build()).getResult();
                break;
            case "turn":
                String other = bobsMatch.getParticipantIds().get(bobsMatch.getCreatorId().equals("bob") ? 1 : 0);
                bob.takeTurn(bobsMatch.getMatchId(),
                        GooglePlayService.getTurn(words[1], words.length > 2 ? words[2] : ""), other);
                break;
            case "cancel":
                bob.cancelMatch(bobsMatch.getMatchId());
                break;
            default:
                throw new IllegalArgumentException("Unknown opponent action: " + words[0]);
        }
        System.out.println("bob's match: " + describe(bobsMatch));
    }
}
