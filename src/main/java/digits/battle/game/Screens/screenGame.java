/*
 * Hosts one match. The constructor starts the chosen background track and builds the world, its
 * renderer and its touch handler, which replaces any earlier input processor. Each frame caps
 * delta, adds it to the total run time, updates the world and then draws it. Pause and resume are
 * forwarded to the platform layer, and dispose frees only the world.
 */
package digits.battle.game.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import digits.battle.game.Battle2048v2;
import digits.battle.game.GameDir.gInput;
import digits.battle.game.GameDir.gRenderer;
import digits.battle.game.GameDir.gWorld;
import digits.battle.game.Helpers.Constants;
import digits.battle.game.Helpers.Interaction;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;

public class screenGame implements Screen {
    private gWorld world;
    private float runTime;
    private gRenderer render;
    private Interaction interaction;

    /**
     * Used for local games; the two player labels come from the bundle keys txt_you and
     * txt_android.
     */
    screenGame(Battle2048v2 game, myAssetManager manager, int fieldsize, Constants.GAMETYPE gametype) {
        this(game, fieldsize, gametype, manager.getString("txt_you"), manager.getString("txt_android"));
    }


    /**
     * Used directly for online games, where screenMain passes both player names from the
     * start_game data.
     */
    screenGame(Battle2048v2 game, int fieldsize, Constants.GAMETYPE gametype, String you, String android){
        interaction = game.getInteraction();
        // Values 1 to 4 pick a track; any other value starts no music.
        switch (game.getMusic()) {
            case 1:
                interaction.Play(myAssetLoader.BG_MUSIC_1);
                break;
            case 2:
                interaction.Play(myAssetLoader.BG_MUSIC_2);
                break;
            case 3:
                interaction.Play(myAssetLoader.BG_MUSIC_3);
                break;
            case 4:
                interaction.Play(myAssetLoader.BG_MUSIC_4);
                break;
        }
        world = new gWorld(game, fieldsize, gametype, you, android);

        render = new gRenderer(world);
        // Replaces the menu's input multiplexer, so menu buttons and gestures stop receiving
        // events once this screen is built.
        Gdx.input.setInputProcessor(new gInput(game, world));
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
    }

    @Override
    public void render(float delta) {
        // Keeps one long frame from moving the world too far. For example, a 0.5 s stall advances
        // the world and runTime by only 0.15 s.
        if(delta > .15f) delta = .15f;
        runTime += delta;
        world.update(delta);
        render.render(delta, runTime);
    }

    @Override
    public void resize(int width, int height) {
        world.resize(width, height);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
        interaction.pause();
    }

    @Override
    public void resume() {
        interaction.resume();
    }

    @Override
    public void dispose() {
        world.dispose();
    }
}
