/*
 * Robolectric tests of the app shell driven through Device: startup layout, the board-size
 * chooser, stored settings, the two-press back exit and the share intent. Each test builds a fresh
 * Device, waits with until for a screen class and taps controls by their label text. A second
 * Device within the same test checks that the first one's choices were kept.
 */
package digits.battle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import digits.battle.game.Screens.screenGame;
import digits.battle.game.Screens.screenMain;
import digits.battle.game.Screens.screenSettings;
import digits.battle.game.Screens.screenSplash;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsSplashThenMenuFullScreenWithBanner() {
        Device device = new Device();
        assertTrue(device.screen() instanceof screenSplash);
        // The window must be full screen, and the content root holds the GL view first with the ad
        // banner after it, carrying the ad unit id from resources.
        assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup layout = (ViewGroup) device.activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof GLSurfaceView);
        assertEquals(device.activity.getString(R.string.ads_view_id), ((AdView) root.getChildAt(1)).getAdUnitId());

        device.until(screenMain.class);
        // Index 3 is the size name the other tests read; the preview shows the board size, 5 for
        // Classic.
        assertEquals(Arrays.asList("Login", "Number Battle", "<", "Classic", ">", "Play", "Online", "Quick match",
                "Check games", "Settings", "Share"), device.texts());
        assertEquals("5", device.preview());
    }

    @Test
    public void boardSizeCyclesByArrowsAndSwipeAndIsKept() {
        Device device = new Device();
        device.until(screenMain.class);
        String[] labels = {"Small", "Classic", "Big", "Bigger", "Huge"};
        // i runs 2 to 6, so labels[i % 5] expects Big, Bigger, Huge, then Small and Classic, and
        // the preview 4 + i % 5: i = 4 gives Huge and 8, i = 5 wraps to Small and 4.
        for (int i = 2; i <= 6; i++) {
            device.tap(">");
            assertEquals(labels[i % 5], device.texts().get(3));
            assertEquals(String.valueOf(4 + i % 5), device.preview());
        }
        // The loop ends on Classic, so one "<" gives Small and the next wraps to Huge.
        device.tap("<");
        assertEquals("Small", device.texts().get(3));
        device.tap("<");
        assertEquals("Huge", device.texts().get(3));
        // +200 on the preview steps forward, Huge wrapping to Small; -200 steps back to Huge,
        // board 8.
        device.swipe(device.previewImage(), 200);
        assertEquals("Small", device.texts().get(3));
        device.swipe(device.previewImage(), -200);
        assertEquals("8", device.preview());
        // A swipe that does not start on the preview leaves it.
        device.swipe(device.find("Number Battle"), 200);
        assertEquals("8", device.preview());

        device.tap("Play");
        device.until(screenGame.class);
        assertEquals(8, device.board().length);

        // A new Device starts with Huge, the size the first one left, so the choice is stored.
        Device again = new Device();
        again.until(screenMain.class);
        assertEquals("Huge", again.texts().get(3));
        again.tap("Play");
        again.until(screenGame.class);
        // The new start draws its cells too.
        assertTrue(again.game().getManager().getTexture((byte) 1) != null);
    }

    @Test
    public void settingsCycleAreKeptAndBackReturns() {
        Device device = new Device();
        device.until(screenMain.class);
        device.tap("Settings");
        device.until(screenSettings.class);
        // Each row lists one setting's labels in cycle order and ends where it began, so every tap
        // is checked against the next label and each setting finishes on its starting value.
        String[][] cycles = {
                {"Sound: 1", "Sound: 2", "Sound: 3", "Sound: off", "Sound: 1"},
                {"Music: off", "Music: track 1", "Music: track 2", "Music: track 3", "Music: track 4", "Music: off"},
                {"Background: light", "Background: blue", "Background: dark", "Background: light"},
                {"Grid lines: yes", "Grid lines: no", "Grid lines: yes"},
                {"Level: normal", "Level: hard", "Level: easy", "Level: normal"}};
        for (String[] cycle : cycles) {
            for (int i = 1; i < cycle.length; i++) {
                device.tap(cycle[i - 1]);
                assertTrue(cycle[i], device.texts().contains(cycle[i]));
            }
        }
        // Leaves Level on hard, the value the second Device must find.
        device.tap("Level: normal");
        device.tap("Back");
        device.until(screenMain.class);

        Device again = new Device();
        again.until(screenMain.class);
        again.tap("Settings");
        again.until(screenSettings.class);
        assertTrue(again.texts().contains("Level: hard"));
        // The device back key also returns from the settings screen.
        again.back();
        again.until(screenMain.class);
    }

    @Test
    public void backTwiceClosesFromMenu() {
        Device device = new Device();
        device.until(screenMain.class);
        // The first back only warns with a toast; the second one finishes the activity.
        device.back();
        assertEquals("Press back again to exit", device.toast());
        assertFalse(device.finished());
        device.back();
        assertTrue(device.finished());
    }

    @Test
    public void shareSendsInstallLink() {
        Device device = new Device();
        device.until(screenMain.class);
        device.tap("Share");
        Intent sent = device.started();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text ends with the store page path for the app's package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=digits.battle.game"));
    }
}
