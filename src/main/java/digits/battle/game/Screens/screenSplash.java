/*
 * Shows a logo with an animated row of dots while the game's assets load, then fades the logo out
 * and switches to the main screen. The constructor starts loading through myAssetLoader and loads
 * the two splash textures straight from file, so they can be drawn at once. render polls the asset
 * manager every frame. The fade starts only once that poll returns true.
 */
package digits.battle.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import digits.battle.game.Battle2048v2;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;

public class screenSplash implements Screen {

	/**
	 * Alpha computed for the next fade-out step.
	 */
	private float new_alpha;
	/**
	 * Starts fully opaque and drops by 2 per second during the fade, so the fade lasts about half
	 * a second.
	 */
	private float alpha = 1;
	private Battle2048v2 game;
    /**
     * Grows by 3 per second and wraps from above 3 back to -1. The number of dots drawn is the
     * count of whole numbers from 0 below it, which cycles through 0, 1, 2 and 3 dots every 4/3
     * seconds.
     */
    private float count = -1;
    private float bottom_logo;
    private Texture logo;
    private Texture loading_dot;
    private SpriteBatch batch;
	private myAssetManager manager;

	public screenSplash(Battle2048v2 _game)
    {
		game = _game;
        manager = game.getManager();
        float view_x = Gdx.graphics.getWidth();
        float view_y = Gdx.graphics.getHeight();
        // Load assets
        myAssetLoader loader = new myAssetLoader(_game);
        loader.load(view_x);
        // Load images
        logo = new Texture(myAssetLoader.LOGO);
        logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loading_dot = new Texture(myAssetLoader.LOADING_DOT);
        loading_dot.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The camera is 512 units wide and keeps the screen's aspect ratio. On a 1080 by 1920
        // screen the height becomes about 910.
        view_y = (view_y / view_x)*512;
        // Centres the 512-unit logo vertically. For a height of 910 this gives about 199.
        bottom_logo = (view_y - 512) / 2;
        // Setup camera
        OrthographicCamera cam = new OrthographicCamera();
        cam.setToOrtho(false, 512, view_y);
        cam.update();

        batch = new SpriteBatch();
        batch.setProjectionMatrix(cam.combined);
    }

    /**
     * Render the progress screen, including any loading animations
     */
    @Override
    public void render(float delta)
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(1, 1, 1, 1);

        // Fade out once all assets are loaded, then switch to the main screen
        if (manager.update())
        {
            new_alpha = alpha - delta*2;
            if (new_alpha > 0)
                alpha = new_alpha;
            else
            {
                alpha = 0;
                game.setScreen(new screenMain(game));
            }
        }

        count += delta*3;
        if (count > 3) count = -1;

        // Start the batch and render the logo and loading progress
        batch.begin();
        batch.setColor(1, 1, 1, alpha);
            // Render logo
            batch.draw(logo, 0, bottom_logo);
            // Render loading progress
            for (int i = 0; i < count; i++)
                batch.draw(loading_dot,  236 + i*20, bottom_logo + 35);
        batch.end();
    }

    @Override
    public void resize(int width, int height)
    {
    }

    @Override
    public void show()
    {
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        // These textures were created directly by this screen, so it frees them itself.
        logo.dispose();
        loading_dot.dispose();
        // The asset manager is the game's, which frees it.
        batch.dispose();
    }
}
