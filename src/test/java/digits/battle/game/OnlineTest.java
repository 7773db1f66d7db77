/*
 * Robolectric tests of online play between two accounts. The app under test signs in as alice,
 * while bob acts through a TurnBasedMultiplayerClient held by the test, and every match update bob
 * receives is collected in bSees. Matches start from the picker, by quick match, by bob's
 * invitation and from the inbox. Turns travel as bytes built with GooglePlayService.getTurn and
 * read back with dbTurnData. Device.answer returns results to launched screens, and until waits
 * frame by frame for screens, toasts or dialogs.
 */
package digits.battle.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import digits.battle.game.Screens.screenGame;
import digits.battle.game.Screens.screenMain;
import digits.battle.game.Screens.screenSettings;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Updates in arrival order; last() is the newest state bob knows, so its data is the latest
     * turn alice sent.
     */
    private final List<TurnBasedMatch> bSees = new ArrayList<>();
    private TurnBasedMultiplayerClient b;

    /** Nobody is signed in, and no earlier test's app listens as alice. */
    @Before
    public void signedOut() {
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        Games.getTurnBasedMultiplayerClient(null, new GoogleSignInAccount("alice"))
                .registerTurnBasedMatchUpdateCallback(new TurnBasedMatchUpdateCallback() {
                    @Override
                    public void onTurnBasedMatchReceived(TurnBasedMatch match) {
                    }
                });
    }

    @Test
    public void signInAndOut() {
        Device a = new Device();
        a.until(screenMain.class);
        // Before sign-in, each online button is refused with a toast.
        for (String button : new String[]{"Online", "Quick match", "Check games"}) {
            a.tap(button);
            assertEquals("Login first", a.toast());
        }
        a.tap("Login");
        // A cancelled sign-in leaves the menu showing Login.
        a.answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Login", "Number Battle"), a.texts().subList(0, 2));

        a.tap("Login");
        // The launched intent is the Google sign-in action; on success the Login label becomes the
        // account name followed by Logout.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn(a, "alice").getAction());
        assertEquals(Arrays.asList("alice", "Logout"), a.texts().subList(0, 2));

        // A new Device is signed in silently at start; after its Logout a third one starts signed
        // out.
        Device again = new Device();
        again.until(screenMain.class);
        assertEquals(Arrays.asList("alice", "Logout"), again.texts().subList(0, 2));
        again.tap("Logout");
        assertEquals(Arrays.asList("Login", "Number Battle"), again.texts().subList(0, 2));
        Device third = new Device();
        third.until(screenMain.class);
        assertEquals("Login", third.texts().get(0));
    }

    @Test
    public void matchAgainstChosenOpponent() {
        Device a = signedIn();
        a.tap("Online");
        // Cancelling the picker creates no match and leaves the menu in place.
        a.answer(Activity.RESULT_CANCELED, null);
        a.run(0.2f);
        assertTrue(a.screen() instanceof screenMain);

        // alice created the match, so she is the server; her first turn passes "client" with her
        // board map to bob, whose turn is then pending.
        pickBob(a);
        assertArrayEquals(new String[]{"alice", "bob"}, a.world().getNames());
        assertTrue(a.texts().containsAll(Arrays.asList("Server", "Waiting for the opponent")));
        TurnBasedMatch match = last();
        // Variant 5 is the default Classic size.
        assertEquals(5, match.getVariant());
        assertEquals("bob", match.getPendingParticipantId());
        assertEquals("client", turn(match).cmd);
        assertTrue(turn(match).data.startsWith(mapOf(a)));

        byte[][] before = a.board();
        // bob's "set" with 2 picks row 2 in alice's column; her cursor moves there and bob scores
        // that cell's value.
        b.takeTurn(match.getMatchId(), GooglePlayService.getTurn("set", "2"), "alice");
        a.until(() -> "Your turn".equals(a.toast()), "B's pick");
        assertEquals(2, a.cursor("Y"));
        assertEquals(before[a.cursor("X")][2], a.world().getScoreP2());

        // alice's own pick sends "set" with her column as data and hands the turn back to bob.
        a.drag(1.5f * 720 / 6);
        a.tapBoard();
        assertEquals("set", turn(last()).cmd);
        assertEquals(String.valueOf(a.cursor("X")), turn(last()).data);
        assertEquals("bob", last().getPendingParticipantId());
    }

    @Test
    public void invitedPlayerOpensAsClientWithBoardTransposed() {
        // bob creates the match and has the first turn, so alice's app has nothing to open until
        // bob passes it.
        Device a = signedIn();
        TurnBasedMatch match = bInvitesAlice();
        a.run(0.2f);
        assertTrue(a.screen() instanceof screenMain);

        // Rows are split by ';' and cells by ':', then the cursor follows; alice reads them
        // transposed, so the first row "1:2:3:4" becomes her column 0, and ",1,3" becomes x 3, y
        // 1.
        b.takeTurn(match.getMatchId(),
                GooglePlayService.getTurn("client", "1:2:3:4:;5:6:7:8:;-1:-2:-3:-4:;-5:-6:-7:-8:;,1,3"), "alice");
        a.until(screenGame.class);
        assertArrayEquals(new String[]{"alice", "bob"}, a.world().getNames());
        assertTrue(a.texts().contains("Client"));
        a.until(() -> !a.texts().contains("Waiting for the opponent"), "the board");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, a.board()[0]);
        assertArrayEquals(new byte[]{-5, -6, -7, -8}, a.board()[3]);
        assertEquals(3, a.cursor("X"));
        assertEquals(1, a.cursor("Y"));

        // Her pick at (3, 1) takes -6, and the turn she sends carries her column, 3.
        a.tapBoard();
        assertEquals(-6, a.world().getScoreP1());
        assertEquals(turn(last()).cmd + turn(last()).data, "set3");

        // A board larger than the one built is refused, and the game stays as it was.
        b.takeTurn(match.getMatchId(),
                GooglePlayService.getTurn("client", "1:1:1:1:1:;1:1:1:1:1:;1:1:1:1:1:;1:1:1:1:1:;1:1:1:1:1:;,0,0"), "alice");
        // After one frame the first column and the emptied cell are unchanged.
        a.frame();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, a.board()[0]);
        assertEquals(0, a.board()[3][1]);
    }

    @Test
    public void quickMatchJoinsOnlyTheSameSize() {
        Device a = signedIn();
        // With no one waiting, quick match opens a game at once with "?" as the opponent.
        a.tap("Quick match");
        a.until(screenGame.class);
        assertArrayEquals(new String[]{"alice", "?"}, a.world().getNames());
        assertTrue(a.texts().contains("Waiting for the opponent"));

        // bob's request for size 6 does not join alice's size-5 match, so it holds bob alone; it
        // is then cancelled.
        TurnBasedMatch other = b.createMatch(quick(6)).getResult();
        assertEquals(Collections.singletonList("bob"), other.getParticipantIds());
        b.cancelMatch(other.getMatchId());

        // A size-5 request joins alice's match, which already carries her board and gives bob the
        // turn.
        TurnBasedMatch joined = b.createMatch(quick(5)).getResult();
        assertEquals(Arrays.asList("alice", "bob"), joined.getParticipantIds());
        assertEquals("bob", joined.getPendingParticipantId());
        assertTrue(turn(joined).data.startsWith(mapOf(a)));

        b.takeTurn(joined.getMatchId(), GooglePlayService.getTurn("set", "1"), "alice");
        a.until(() -> "Your turn".equals(a.toast()), "B's pick");
        assertEquals(1, a.cursor("Y"));
    }

    @Test
    public void checkGamesOpensAMatchWhoseTurnIsOurs() {
        // bob invites alice and passes his turn before her app signs in.
        player();
        TurnBasedMatch match = bInvitesAlice();
        b.takeTurn(match.getMatchId(),
                GooglePlayService.getTurn("client", "1:1:1:1:;1:1:1:1:;1:1:1:1:;1:1:1:1:;,0,0"), "alice");

        Device a = new Device();
        a.until(screenMain.class);
        a.tap("Login");
        signIn(a, "alice");
        // Signing in does not open the match by itself; it opens once the inbox returns it.
        a.run(0.2f);
        assertTrue(a.screen() instanceof screenMain);
        a.tap("Check games");
        a.answer(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, match));
        a.until(screenGame.class);
        a.until(() -> !a.texts().contains("Waiting for the opponent"), "the board");
        assertEquals(4, a.board().length);
    }

    @Test
    public void rematchYesDealsAgainAndNoEndsBoth() {
        Device a = signedIn();
        pickBob(a);
        String firstBoard = turn(last()).data;

        // Yes makes alice deal again: a new "client" turn with a different board, and the game
        // waits for bob.
        gameOver(a);
        a.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        a.run(0.1f);
        assertEquals("client", turn(last()).cmd);
        assertNotEquals(firstBoard, turn(last()).data);
        assertTrue(a.texts().contains("Waiting for the opponent"));

        gameOver(a);
        // No finishes the match with "main" as its data and brings alice back to the menu with a
        // toast.
        a.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        a.until(screenMain.class);
        assertEquals("The match is finished", a.toast());
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, last().getStatus());
        assertEquals("main", turn(last()).cmd);
    }

    @Test
    public void cancelFromEitherSide() {
        Device a = signedIn();
        a.tap("Settings");
        a.until(screenSettings.class);
        // Music off cycles to track 1.
        a.tap("Music: off");
        a.tap("Back");
        a.until(screenMain.class);
        pickBob(a);
        // Two backs leave the game, which cancels the match.
        a.back();
        a.back();
        a.until(screenMain.class);
        assertEquals(TurnBasedMatch.MATCH_STATUS_CANCELED, last().getStatus());

        pickBob(a);
        // bob's cancel brings alice's open game back to the menu.
        b.cancelMatch(last().getMatchId());
        a.until(screenMain.class);
        // The next game's track takes the place of the one the cancelled match left playing.
        a.tap("Play");
        a.until(screenGame.class);
        assertEquals("sound/music1.mid, looping", a.music());
    }

    @Test
    public void turnDataRoundTrip() {
        // Non-ASCII text and commas survive the round trip; null or unparsable bytes give empty
        // strings, and a missing data field reads as empty.
        dbTurnData turn = dbTurnData.set_bytes(GooglePlayService.getTurn("set", "ü,3"));
        assertEquals("set", turn.cmd);
        assertEquals("ü,3", turn.data);
        assertEquals("", dbTurnData.set_bytes(null).cmd);
        assertEquals("", dbTurnData.set_bytes("not json".getBytes(StandardCharsets.UTF_8)).data);
        turn = dbTurnData.set_bytes("{\"cmd\":\"main\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("main", turn.cmd);
        assertEquals("", turn.data);
    }

    /** B, another device, through the stand-in's API; what it is told of goes to bSees. */
    private void player() {
        // JUnit makes a new test instance for every test, so bob's callback and bSees start fresh
        // each time.
        b = Games.getTurnBasedMultiplayerClient(null, new GoogleSignInAccount("bob"));
        b.registerTurnBasedMatchUpdateCallback(new TurnBasedMatchUpdateCallback() {
            @Override
            public void onTurnBasedMatchReceived(TurnBasedMatch match) {
                bSees.add(match);
            }
        });
    }

    private Device signedIn() {
        // bob listens before alice signs in, so he receives her first turn.
        player();
        Device a = new Device();
        a.until(screenMain.class);
        a.tap("Login");
        signIn(a, "alice");
        return a;
    }

    /** A picks B in the opponent picker; the game opens. */
    private static void pickBob(Device a) {
        a.tap("Online");
        // The result carries only bob's id, as the one-player picker's would.
        a.answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                new ArrayList<>(Collections.singletonList("bob"))));
        a.until(screenGame.class);
    }

    /** B starts a match on a board of 4 with A. */
    private TurnBasedMatch bInvitesAlice() {
        return b.createMatch(TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(Collections.singletonList("alice"))).setVariant(4).build()).getResult();
    }

    private static Intent signIn(Device a, String name) {
        // answer returns the launched intent; one frame lets the menu show the signed-in state
        // before the caller checks it.
        Intent request = a.answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        a.frame();
        return request;
    }

    /** Leaves only the cursor's cell on A's board, then takes it: the opponent's line is empty. */
    private void gameOver(Device a) {
        // The toast is reset so until waits for a new "Your turn", not an earlier one.
        ShadowToast.reset();
        // bob's pick in row 0 hands the turn to alice.
        b.takeTurn(last().getMatchId(), GooglePlayService.getTurn("set", "0"), "alice");
        a.until(() -> "Your turn".equals(a.toast()), "B's pick");
        // Both loops run to board().length, so the board is taken as square; only the cursor's
        // cell keeps a value.
        for (int x = 0; x < a.board().length; x++) {
            for (int y = 0; y < a.board().length; y++) {
                if (x != a.cursor("X") || y != a.cursor("Y")) {
                    a.cells()[x][y].statusEmpty();
                }
            }
        }
        a.cells()[a.cursor("X")][a.cursor("Y")].setValue((byte) 1);
        a.cells()[a.cursor("X")][a.cursor("Y")].statusValue();
        a.tapBoard();
        a.until(() -> a.dialog() != null, "the rematch dialog");
    }

    private TurnBasedMatch last() {
        // Needs at least one update in bSees.
        return bSees.get(bSees.size() - 1);
    }

    private static TurnBasedMatchConfig quick(int size) {
        // The same criteria as the app's quick match, so the size alone decides whether two
        // requests pair up.
        return TurnBasedMatchConfig.builder().setAutoMatchCriteria(TurnBasedMatchConfig.createAutoMatchCriteria(1, 1, 0))
                .setVariant(size).build();
    }

    private static dbTurnData turn(TurnBasedMatch match) {
        return dbTurnData.set_bytes(match.getData());
    }

    /** A's board as the map it sends: rows by y, each cell followed by ':'. */
    private static String mapOf(Device a) {
        // For a board of 2 with columns {1, 2} and {3, 4} this gives "1:3:;2:4:;".
        StringBuilder map = new StringBuilder();
        for (int y = 0; y < a.board().length; y++) {
            for (int x = 0; x < a.board().length; x++) {
                map.append(a.board()[x][y]).append(':');
            }
            map.append(';');
        }
        return map.toString();
    }
}
