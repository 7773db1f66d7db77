/*
 * Builds the settings menu as a scene2d stage of labelled buttons whose text is read from the
 * game's current option values through the asset manager's localized strings. Pressing a button
 * calls clickBtn, which calls the matching setter on the game and then re-runs uiUpdate so that
 * button's text shows the stored value again. The buttons are kept in a map keyed by the same item
 * name, and uiUpdate and clickBtn choose their branch by substring match on it. The Back button
 * and the Escape or Back key both replace this screen with the main screen.
 */
package digits.battle.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.FitViewport;

import digits.battle.game.Battle2048v2;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;

import java.util.HashMap;
import java.util.Map;

public class screenSettings implements Screen,InputProcessor{
    /**
     * The stage works in a fixed 720 by 1280 world that FitViewport letterboxes onto the real
     * screen. The font scale in the constructor also reads WORLD_WIDTH.
     */
    private static float WORLD_WIDTH = 720;
    private static float WORLD_HEIGHT = 1280;

    private myAssetManager manager;
    private Stage stage;
    private BitmapFont font;
    private Label title;
    /**
     * Keyed by the item name passed to createButton, so uiUpdate can find a button's widget to
     * relabel it.
     */
    private Map<String, TextButton> btns;
    private Battle2048v2 game;

    public screenSettings(Battle2048v2 _game)
    {
        btns = new HashMap<String, TextButton>();

        game = _game;
        manager = game.getManager();

        stage = new Stage(new FitViewport(WORLD_WIDTH, WORLD_HEIGHT));
        font = manager.get(myAssetLoader.FONT_ROBOTO);
        // Scales the font to the physical width. For example, on a 1080-pixel-wide screen
        // worldPerPixel is 0.667, so the scale is 1.0.
        float worldPerPixel = WORLD_WIDTH / Gdx.graphics.getWidth();
        // On a 720-pixel-wide screen the scale is 1.5, and on 1440 pixels it is 0.75.
        font.getData().setScale(1.5f*worldPerPixel);

        Table menuTable = new Table();

        menuTable.add(createTitle()).height(60f).row();
        // Empty cells of fixed height act as vertical gaps between the title, the option buttons
        // and Back.
        menuTable.add().height(120f).row();

        menuTable.add(createButton("Sound")).height(60f).row();
        menuTable.add(createButton("Music")).height(60f).row();
        menuTable.add(createButton("Background")).height(60f).row();
        menuTable.add(createButton("Sheets")).height(60f).row();
        menuTable.add(createButton("Level")).height(60f).row();

        menuTable.add().height(120f).row();

        menuTable.add(createButton("Back")).height(60f).row();
        // Makes the table fill the stage, so its rows are centred in the 720 by 1280 world.
        menuTable.setFillParent(true);

        stage.addActor(menuTable);
    }

    private Label createTitle()
    {
        title = new Label( manager.getString("settings"), new Label.LabelStyle(font,  new Color(0f,0f,0f, 1)));
        return title;
    }

    private void uiUpdate(final String item)
    {
        // The button must already be in btns, or current is null and setText fails.
        TextButton current = btns.get(item);

        if (item.contains("Sound"))
        {
            // Each label array is indexed by the game's stored value, so getSound must return 0 to
            // 3. Any other value throws ArrayIndexOutOfBoundsException.
            String[] labels = {
                    manager.getString("off"),
                    manager.getString("snd_1"),
                    manager.getString("snd_2"),
                    manager.getString("snd_3")};
            current.setText(manager.getString("sound", labels[game.getSound()]));
        } else
        if (item.contains("Music"))
        {
            String[] labels = {
                    manager.getString("off"),
                    manager.getString("trk_1"),
                    manager.getString("trk_2"),
                    manager.getString("trk_3"),
                    manager.getString("trk_4")};
            // getMusic must return 0 to 4. Index 0 shows the "off" string.
            current.setText(manager.getString("music", labels[game.getMusic()]));
        } else
        if (item.contains("Background"))
        {
            String[] labels = {
                    manager.getString("bg_1"),
                    manager.getString("bg_2"),
                    manager.getString("bg_3")};
            // getBackground must return 0 to 2.
            current.setText(manager.getString("background", labels[game.getBackground()]));
        } else
        if (item.contains("Sheets"))
        {
            current.setText(manager.getString("border", game.isSheetsOn() ? manager.getString("yes") : manager.getString("no")));
        } else
        if (item.contains("Level"))
        {
            String[] labels = {
                    manager.getString("easy"),
                    manager.getString("normal"),
                    manager.getString("hard")};
            // getLevel must return 0 to 2, giving easy, normal or hard.
            current.setText(manager.getString("level", labels[game.getLevel()]));
        } else
        if (item.contains("Back"))
            current.setText(manager.getString("back"));
    }

    /**
     * Handles a click on a settings button.
     */
    private void clickBtn(String item)
    {
        if (item.contains("Sound"))
        {
            game.setSound(game.getSound());
        } else
        if (item.contains("Music"))
        {
            game.setMusic(game.getMusic());
        } else
        if (item.contains("Background"))
        {
            game.setBackground(game.getBackground());
        } else
        if (item.contains("Sheets"))
        {
            game.setSheetsOn(game.isSheetsOn());
        } else
        if (item.contains("Level"))
        {
            game.setLevel(game.getLevel());
        } else
        if (item.contains("Back"))
        {
            game.setScreen(new screenMain(game));
        }

        // The text refresh runs after the setter for every branch, including Back, where it runs
        // on this screen after the new screen has already been set.
        uiUpdate(item);
    }

    private TextButton createButton(final String item)
    {
        TextButton.TextButtonStyle btnStyle  = new TextButton.TextButtonStyle();
        btnStyle.font = font;
        btnStyle.fontColor = new Color(0.2f, 0.2f, 0.2f, 1);
        // The placeholder text is replaced right away by uiUpdate.
        TextButton btn = new TextButton("123", btnStyle);
        // The button is stored before uiUpdate runs because uiUpdate looks it up in btns.
        btns.put(item, btn);
        uiUpdate(item);

        btn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                clickBtn(item);
                // Returning true makes the listener handle the press, so the action fires when the
                // button is touched down, not when it is released.
                return true;
            }
        });

        return btn;
    }

    @Override
    public void show() {
        // This screen is first in the multiplexer, so keyDown sees keys before the stage. Its
        // handlers all return false, so every event still reaches the stage's buttons.
        InputMultiplexer multiplexer = new InputMultiplexer(this, stage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Clears to opaque white each frame before the stage draws.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Escape on desktop and Back on Android both lead to the main screen. Returning false lets
        // the stage still receive the key.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
            game.setScreen(new screenMain(game));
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

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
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
}
