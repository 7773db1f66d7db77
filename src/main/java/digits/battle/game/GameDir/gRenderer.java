/*
 * Clears the screen each frame to the background colour chosen in the world, then advances and
 * draws the world's stage.
 */
package digits.battle.game.GameDir;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import digits.battle.game.Helpers.Constants;

public class gRenderer {
    private Stage stage;
    private int bg;

    public gRenderer(gWorld world) {
        stage = world.getStage();
        // Clear colours sit at even indices of the colour table, and the background actor draws
        // its grid with the entry at the following odd index.
        bg = world.getBackground() * 2;
    }

    public void render(
            float delta,
            float runTime
    ) {
        Color cc = Color.valueOf(Constants.COLORS.get((byte) bg));
        Gdx.gl.glClearColor(
                cc.r,
                cc.g,
                cc.b,
                1.0f
        );

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }
}
