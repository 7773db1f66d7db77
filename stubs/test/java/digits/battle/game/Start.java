// The start command's host: starts AndroidLauncher on the Device stand-in, runs its frames through the splash and
// prints what the menu shows. Then it does what -Dactions lists, ';' between them, as a user would, and prints the
// screen after each: "tap <text>", "board" (a tap on the game board), "drag <pixels>" (on the board),
// "swipe <pixels>" (on the board preview), "back", "wait <seconds>", "pause", "resume", "account <name>" or
// "cancel" (the account chooser's answer), "pick <name>" (the opponent picker's), "yes" or "no" (the rematch
// dialog's buttons).
package digits.battle.game;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import digits.battle.game.Screens.screenMain;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Device device = new Device();
        device.until(screenMain.class);
        System.out.println(device.show());
        for (String action : System.getProperty("actions", "").split(";")) {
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
                case "pause": device.controller.pause(); break;
                case "resume": device.controller.resume(); break;
                case "account": device.answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, arg)); break;
                case "cancel": device.answer(Activity.RESULT_CANCELED, null); break;
                case "pick": device.answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                        new ArrayList<>(Collections.singletonList(arg)))); break;
                case "yes": device.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
                case "no": device.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
                default: throw new IllegalArgumentException("Unknown action: " + action);
            }
            device.run(0.5f);
            System.out.println("> " + action.trim() + "\n" + device.show());
        }
    }
}
