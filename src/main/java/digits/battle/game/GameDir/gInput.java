/*
 * Turns touch and key events into world actions during a match. A touch records its start point
 * and notifies the world. Dragging feeds the horizontal offset to the world and, past a small
 * threshold, marks the gesture as a move, so releasing it is not treated as a tap. Back or Escape
 * needs two presses to leave to the main screen. Every handler returns false, so events also reach
 * any later processor.
 */
package digits.battle.game.GameDir;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.GridPoint2;

import digits.battle.game.Battle2048v2;
import digits.battle.game.Helpers.Interaction;
import digits.battle.game.Screens.screenMain;

public class gInput implements InputProcessor {
    private Battle2048v2 game;
    private gWorld world;
    private Interaction interaction;
    private GridPoint2 clickPoint = new GridPoint2(0, 0);
    private Boolean is_move = false;
    /**
     * This field is static, so the two-press window carries over between input processor
     * instances.
     */
    private static long back_pressed;

    public gInput(Battle2048v2 _game, gWorld _world) {
        game = _game;
        world = _world;
        interaction = game.getInteraction();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        clickPoint.set(screenX, screenY);

        world.touchDownX();

        is_move = false;
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!is_move) world.touchUpX();
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // The offset is in pixels divided by world width; 40 pixels on a width of 720 gives about
        // 0.056, which is above the 0.05 move threshold.
        final float diffX = (screenX - clickPoint.x) / world.getWidth();
        world.moveX(diffX);
        if (Math.abs(diffX) > 0.05) is_move = true;
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            // A second back press within 2 seconds leaves to the main screen
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                interaction.Stop();

                switch (world.getGametype()) {
                    case easy:
                    case normal:
                    case hard:
                        game.setScreen(new screenMain(game));
                        break;

                    case client:
                    case server:
                        // Network matches are cancelled before leaving.
                        interaction.CancelMatch();
                        game.setScreen(new screenMain(game));
                        break;
                }
            } else interaction.ShowToast(game.getManager().getString("exit"));
            // This is set on every back press, so the window always counts from the latest press.
            back_pressed = System.currentTimeMillis();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }
}
