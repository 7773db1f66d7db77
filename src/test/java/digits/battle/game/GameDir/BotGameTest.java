/*
 * Robolectric tests of a single-player game against the bot: taking cells, the bot's answer, game
 * over and restart, the background, grid, sound and music settings, and the three bot levels. game
 * walks menu and settings taps into a fresh game. rig then overwrites every cell and, by
 * reflection, the world's cursor, so each check starts from a known layout instead of a random
 * deal.
 */
package digits.battle.game.GameDir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import digits.battle.game.Device;
import digits.battle.game.Elements.elCell;
import digits.battle.game.Helpers.Constants;
import digits.battle.game.Screens.screenGame;
import digits.battle.game.Screens.screenMain;
import digits.battle.game.Screens.screenSettings;

@RunWith(RobolectricTestRunner.class)
public class BotGameTest {

    @Test
    public void gameAgainstTheBot() {
        // ">" picks the size after Classic, a board of 6; tapping "Level: normal" and then "Level:
        // hard" cycles Level to easy, the bot checked below.
        Device device = game(">", "Level: normal", "Level: hard");
        gWorld world = device.world();
        assertArrayEquals(new String[]{"You", "Android"}, world.getNames());
        assertEquals(6, device.board().length);
        assertEquals(Color.valueOf(Constants.COLORS.get((byte) 0)), device.clearColor());
        // Grid lines are on by default: the pixel at y = 512 / 6 holds colour 1, while the clear
        // colour is colour 0.
        assertEquals(Color.rgba8888(Color.valueOf(Constants.COLORS.get((byte) 1))), grid(device).getPixel(10, 512 / 6));
        assertNull(device.music());

        // A drag of 1.5 * 720 / 7, about 154 pixels, moves the cursor one column right; the modulo
        // wraps column 5 to 0.
        int x = (world.getCurX() + 1) % 6, y = world.getCurY();
        device.drag(1.5f * 720 / 7);
        assertEquals(x, world.getCurX());
        byte[][] before = device.board();
        // Taking a cell adds its value to the player's score, empties it and plays one sound.
        device.tapBoard();
        assertEquals(before[x][y], world.getScoreP1());
        assertEquals(0, device.board()[x][y]);
        assertEquals(1, device.sounds());

        // The easy bot takes the largest value of its column.
        device.until(() -> "Your turn".equals(device.toast()), "the bot's move");
        assertEquals(x, world.getCurX());
        // best starts at -9; the loop skips empty cells and the player's own pick at y, leaving
        // the largest value the bot could take in column x.
        int best = -9;
        for (int j = 0; j < 6; j++) {
            best = before[x][j] != 0 && j != y ? Math.max(best, before[x][j]) : best;
        }
        assertEquals(best, world.getScoreP2());
        assertEquals(0, device.board()[x][world.getCurY()]);

        // Taking the last cell of the bot's column ends the game.
        rig(device, new int[][]{{5}}, 0, 0);
        device.tapBoard();
        // The expected verdict follows from the two final scores.
        String result = world.getScoreP1() > world.getScoreP2() ? "You win!"
                : world.getScoreP1() < world.getScoreP2() ? "You lose" : "Draw";
        assertTrue(device.texts().contains("Game over"));
        assertTrue(device.texts().contains(result + "\nTap to play again"));
        // Tapping the finished board restarts: both scores return to 0 and every cell holds a
        // value again.
        device.tapBoard();
        assertFalse(device.texts().contains("Game over"));
        assertEquals(0, world.getScoreP1() + world.getScoreP2());
        for (byte[] column : device.board()) {
            for (byte value : column) {
                assertTrue(value != 0);
            }
        }
    }

    @Test
    public void backgroundGridAndSoundFollowSettings() {
        // "Background: light" cycles to blue, colour 2; "Grid lines: yes" turns lines off; the
        // three sound taps reach off, so the pick plays nothing.
        Device device = game("", "Background: light", "Grid lines: yes", "Sound: 1", "Sound: 2", "Sound: 3");
        assertEquals(Color.valueOf(Constants.COLORS.get((byte) 2)), device.clearColor());
        // With lines off the same spot on the board of 5 stays transparent.
        assertEquals(0, grid(device).getPixel(10, 512 / 5));
        device.tapBoard();
        assertEquals(0, device.sounds());
    }

    @Test
    public void musicLoopsPausesAndStopsWhenLeaving() {
        // Two taps set Music to track 2, whose file plays looping; a pause stops it and a resume
        // plus one frame brings it back.
        Device device = game("", "Music: off", "Music: track 1");
        assertEquals("sound/music2.mid, looping", device.music());
        device.pause();
        assertNull(device.music());
        device.controller.resume();
        device.frame();
        assertEquals("sound/music2.mid, looping", device.music());

        // Back twice leaves the game for the menu, which stops the track.
        device.back();
        assertEquals("Press back again to exit", device.toast());
        device.back();
        device.until(screenMain.class);
        assertNull(device.music());
        // The stopped track stays stopped through a pause and a resume in the menu.
        device.pause();
        device.controller.resume();
        device.frame();
        assertNull(device.music());
        assertFalse(device.finished());
        // Leaving the game launched the ad activity, and the app stays open.
        assertEquals("com.google.android.gms.ads.AdActivity", device.started().getComponent().getClassName());
    }

    @Test
    public void botChoosesByLevel() {
        Device device = game("");
        // The bot's column x = 0: 3 at y = 1, 2 at y = 2, -1 at y = 3. After the bot's pick the
        // player picks along its row, whose best values are 4, 2 and 0.
        rig(device, new int[][]{{0, 3, 2, -1}, {0, 4}, {0, 0, 0}, {0, 0, 1}}, 0, 0);
        gBot bot = new gBot(device.world(), 5);
        assertEquals(1, bot.EasyBot());
        assertEquals(2, bot.NormalBot());
        assertEquals(2, bot.HardBot());

        // Column 0 is now empty, so every level answers -1.
        rig(device, new int[][]{{0}, {1}}, 0, 0);
        assertEquals(-1, bot.EasyBot());
        assertEquals(-1, bot.NormalBot());
        assertEquals(-1, bot.HardBot());
    }

    @Test
    public void cursorWrapsAlongTheRow() {
        Device device = game("");
        // Drags left by 1.5 plus the current x steps of 720 / 6, past column 0, so the cursor
        // wraps to 4, the last column of the board of 5; a drag right wraps back to 0.
        device.drag(-1.5f * 720 / 6 - device.world().getCurX() * 720 / 6f);
        assertEquals(4, device.world().getCurX());
        device.drag(1.5f * 720 / 6);
        assertEquals(0, device.world().getCurX());
    }

    @Test
    public void gameOverWhenTheBotEmptiesThePlayersRow() {
        Device device = game("");
        // The player takes 2 at (0, 0); the bot walks down round to (0, 3) and takes 2, which
        // empties row 3.
        rig(device, new int[][]{{2, 0, 0, 2}}, 0, 0);
        device.tapBoard();
        device.until(() -> device.texts().contains("Game over"), "game over");
        assertTrue(device.texts().contains("Draw\nTap to play again"));
        // The bot's move leaves the cursor on row 3.
        assertEquals(3, device.world().getCurY());
    }

    /** Starts the app, taps these in the menu, then in the settings, and starts a game. */
    private static Device game(String menuTap, String... settingsTaps) {
        Device device = new Device();
        device.until(screenMain.class);
        // An empty menuTap keeps the default size, Classic, a board of 5.
        if (!menuTap.isEmpty()) {
            device.tap(menuTap);
        }
        device.tap("Settings");
        device.until(screenSettings.class);
        for (String tap : settingsTaps) {
            device.tap(tap);
        }
        device.tap("Back");
        device.until(screenMain.class);
        device.tap("Play");
        device.until(screenGame.class);
        return device;
    }

    /** Lays out the board: values[x][y], the rest empty, and the cursor at (x, y). */
    private static void rig(Device device, int[][] values, int x, int y) {
        // Both loops run to cells.length, so the board is taken as square. Each cell is emptied
        // first, and only non-zero values are set, so missing entries stay empty.
        elCell[][] cells = device.cells();
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells.length; j++) {
                int value = i < values.length && j < values[i].length ? values[i][j] : 0;
                cells[i][j].statusEmpty();
                if (value != 0) {
                    cells[i][j].setValue((byte) value);
                    cells[i][j].statusValue();
                }
            }
        }
        set(device.world(), "curX", x);
        set(device.world(), "curY", y);
    }

    private static Pixmap grid(Device device) {
        // consumePixmap gives the pixmap behind the grid texture, so single pixels can be read.
        return ((PixmapTextureData) device.world().getManager().getTexture((byte) -56).getTexture().getTextureData())
                .consumePixmap();
    }

    private static void set(Object owner, String name, Object value) {
        try {
            // getDeclaredField finds only fields declared on the object's own class; any
            // reflection failure fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
