// The start command's host: starts AndroidLauncher on the Device stand-in, runs its frames through the splash and
// prints what the menu shows. Run by the README's start command.
package digits.battle.game;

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
        device.run(0.2f);
        System.out.println(device.show());
    }
}
