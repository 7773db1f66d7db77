// Stand-in for the Android device that hosts the game, under Robolectric. Robolectric builds AndroidLauncher but
// never gives its GLSurfaceView a surface, so this host does the render thread's part: it calls AndroidGraphics'
// onSurfaceCreated and onSurfaceChanged with a GL10 that reports OpenGL ES 2.0, then onDrawFrame frame by frame in
// real time, running the main looper's posted work after each. Touches and keys go to the game view as MotionEvents
// and KeyEvents; activity results (account chooser, opponent picker, inbox) go back to the activity. The media
// player plays any file, and a call made in a state where a device's would refuse it fails the run. What the screen
// shows, the music that plays and the sounds heard can be read back; show() tells the screen in words.
package digits.battle.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import digits.battle.game.Elements.elCell;
import digits.battle.game.GameDir.gWorld;

public class Device {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final View view;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? (args[0].equals(GL10.GL_VERSION) ? "OpenGL ES 2.0" : "") : null);
    private final List<MediaPlayer> players = new ArrayList<>();
    private static final long FRAME_MILLIS = 16;
    private Toast shownToast;

    /** Starts the app and gives it its surface; the splash shows. */
    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // A file inside the apk is known by its offset there.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    public Battle2048v2 game() {
        return (Battle2048v2) activity.getApplicationListener();
    }

    public Screen screen() {
        return game().getScreen();
    }

    public void frame() {
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs frames for this many seconds of real time. */
    public void run(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            frame();
            sleep(FRAME_MILLIS);
        } while (System.nanoTime() < end);
    }

    /** Runs frames until the condition holds, for 10 s at most, and one more. */
    public void until(BooleanSupplier condition, String what) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            frame();
            sleep(FRAME_MILLIS);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Waited for " + what + ": " + show());
        }
        frame();
    }

    /** Runs frames until the screen is of this class, and lays it out. */
    public <T extends Screen> T until(Class<T> screenClass) {
        until(() -> screenClass.isInstance(screen()), screenClass.getSimpleName());
        return screenClass.cast(screen());
    }

    /**
     * Pauses the activity. The game pauses on the view's own render thread, after the activity goes on, so this
     * waits until that thread has run its queue.
     */
    public void pause() {
        controller.pause();
        CountDownLatch paused = new CountDownLatch(1);
        ((GLSurfaceView) view).queueEvent(paused::countDown);
        try {
            if (!paused.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("Waited for the game to pause: " + show());
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // ---- input, as a user gives it

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** Touches the middle of the actor that shows this text. */
    public void tap(String text) {
        Vector2 at = onScreen(find(text));
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(MotionEvent.ACTION_UP, at.x, at.y);
    }

    /** A tap on the game board, where the cursor is. */
    public void tapBoard() {
        touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Puts a finger on the actor, moves it dx pixels sideways in a few steps, and lifts it. */
    public void swipe(Actor from, float dx) {
        Vector2 at = onScreen(from);
        swipe(at.x, at.y, dx);
    }

    /** A drag on the game board from its left edge. */
    public void drag(float dx) {
        swipe(10, view.getHeight() / 2f, dx);
    }

    private void swipe(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            sleep(10);
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    public void back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** Answers the activity last started for a result (the account chooser, the picker, the inbox). */
    public Intent answer(int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    // ---- what the screen shows

    public Stage stage() {
        for (Object holder : new Object[]{screen(), world()}) {
            Object stage = field(holder, "stage");
            if (stage instanceof Stage) {
                return (Stage) stage;
            }
        }
        throw new AssertionError("No stage on " + screen());
    }

    public gWorld world() {
        return (gWorld) field(screen(), "world");
    }

    /** The visible label with this text; a touch on it reaches its button. */
    public Actor find(String text) {
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>())) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
                return actor;
            }
        }
        throw new AssertionError("Nothing shows \"" + text + "\" in " + texts());
    }

    /** The texts shown, in the stage's order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>())) {
            if (actor instanceof Label && ((Label) actor).getText().length() > 0) {
                texts.add(((Label) actor).getText().toString().trim());
            }
        }
        return texts;
    }

    /** The menu's board preview, an image of an atlas region. */
    public Image previewImage() {
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>())) {
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof AtlasRegion) {
                return (Image) actor;
            }
        }
        return null;
    }

    /** The name of the preview's region: the board size it shows. */
    public String preview() {
        Image image = previewImage();
        return image == null ? null : ((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
    }

    /** The game's cells, by [x][y]; y grows upwards. */
    public elCell[][] cells() {
        List<elCell> cells = new ArrayList<>();
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>())) {
            if (actor instanceof elCell) {
                cells.add((elCell) actor);
            }
        }
        int size = (int) Math.round(Math.sqrt(cells.size()));
        elCell[][] board = new elCell[size][size];
        for (int k = 0; k < cells.size(); k++) {
            board[k % size][k / size] = cells.get(k);
        }
        return board;
    }

    /** The values of the game's cells, by [x][y]. */
    public byte[][] board() {
        elCell[][] cells = cells();
        byte[][] board = new byte[cells.length][cells.length];
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells.length; y++) {
                board[x][y] = cells[x][y].getValue();
            }
        }
        return board;
    }

    public int cursor(String axis) {
        return (Integer) field(world(), "cur" + axis);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows, in words. */
    public String show() {
        StringBuilder out = new StringBuilder("[" + screen().getClass().getSimpleName() + "]\n");
        if (world() != null) {
            String[] names = world().getNames();
            out.append(names[0]).append(": ").append(world().getScoreP1()).append("   ")
                    .append(names[1]).append(": ").append(world().getScoreP2()).append('\n');
            byte[][] board = board();
            for (int y = board.length - 1; y >= 0; y--) {
                for (int x = 0; x < board.length; x++) {
                    boolean cursor = x == cursor("X") && y == cursor("Y");
                    out.append(String.format(cursor ? "[%2d]" : " %2d ", board[x][y]));
                }
                out.append('\n');
            }
        } else if (preview() != null) {
            out.append("preview: board ").append(preview()).append('\n');
        }
        for (String text : texts()) {
            out.append(text.replace('\n', ' ')).append('\n');
        }
        if (dialog() != null) {
            TextView message = dialog().findViewById(android.R.id.message);
            out.append("dialog: ").append(shadowOf(dialog()).getTitle()).append(" / ").append(message.getText()).append('\n');
        }
        if (music() != null) {
            out.append("music: ").append(music()).append('\n');
        }
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            out.append("toast: ").append(toast()).append('\n');
        }
        return out.toString();
    }

    /** The colour the screen was last cleared to. */
    public Color clearColor() {
        float[] rgba = DeviceGLES20.clearColor;
        return new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    /** The music files that play, joined by " + ", or null. */
    public String music() {
        List<String> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() != ShadowMediaPlayer.State.END && player.isPlaying()) {
                for (int track = 1; track <= 4; track++) {
                    String file = "sound/music" + track + ".mid";
                    try (AssetFileDescriptor asset = activity.getAssets().openFd(file)) {
                        if (shadowOf(player).getDataSource().equals(DataSource.toDataSource(
                                asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()))) {
                            playing.add(file + (player.isLooping() ? ", looping" : ""));
                        }
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return playing.isEmpty() ? null : String.join(" + ", playing);
    }

    /** How many sounds the game's sound pool has played. */
    public int sounds() {
        SoundPool pool = (SoundPool) field(Gdx.audio, "soundPool");
        return ((List<?>) field(shadowOf(pool), "playedSounds")).size();
    }

    public boolean finished() {
        return activity.isFinishing();
    }

    public Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    // ---- helpers

    /** Real time only: Robolectric's clock stays, as the media player's fake playback runs on it. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Vector2 onScreen(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return stage().stageToScreenCoordinates(at);
    }

    private static List<Actor> actors(Group group, List<Actor> into) {
        for (Actor actor : group.getChildren()) {
            if (actor.isVisible()) {
                into.add(actor);
                if (actor instanceof Group) {
                    actors((Group) actor, into);
                }
            }
        }
        return into;
    }

    private static Object field(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
