/*
 * Draws the playing field backdrop and the two score captions as one scene2d actor. The
 * constructor renders an optional grid into a texture, stores it in the shared asset manager under
 * key -56 and wraps it in a square sprite. It then sets the font scale and caption anchors from
 * the world size and reads the player names. Each act call polls the world scores and rebuilds a
 * caption layout only when its score has changed, and draw paints the sprite and then both
 * captions from those cached layouts.
 */
package digits.battle.game.Elements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import digits.battle.game.GameDir.gWorld;
import digits.battle.game.Helpers.Constants;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;

public class elBackground extends Actor {
    private gWorld world;
    private myAssetManager manager;
    private int ScoreP1;
    private int ScoreP2;
    private Sprite sprite;
    private BitmapFont font;
    private String caption1 = "";
    private String caption2 = "";
    private GlyphLayout txt1, txt2;
    private Vector2 posFont1 = new Vector2();
    private Vector2 posFont2 = new Vector2();

    public elBackground(gWorld _world, int SZ) {
        world = _world;
        manager = world.getManager();

        // Covers the whole world area, so the actor sits at the origin with the world's width and
        // height.
        setBounds(0, 0, world.getWidth(), world.getHeight());

        int bg = world.getBackground();
        boolean sheets = world.isSheetsOn();
        // Must run before the sprite is built, because the sprite reads the texture this call
        // stores under key -56.
        generateTexture(bg, SZ, sheets);

        final int padding = 8;
        final float sz = world.getWidth() - padding * 2;
        sprite = new Sprite(manager.getTexture((byte) -56));
        // The field is square, sized to the world width less 8 units on each side; a width of 480
        // gives 464, placed at x 8 and centred vertically.
        sprite.setSize(sz, sz);
        sprite.setPosition(
                padding,
                (world.getHeight() - sz) / 2
        );
        font = manager.get(myAssetLoader.FONT_ROBOTO);
        // Ratio of world units to screen pixels, so text keeps the same on-screen size on any
        // display; a world width of 480 on a 960-pixel screen gives a font scale of 1.5 * 0.5 =
        // 0.75.
        float worldPerPixel = world.getWidth() / Gdx.graphics.getWidth();
        font.getData().setScale(1.5f * worldPerPixel);

        final int top_padding = 32;
        posFont1.set(padding, world.getHeight() - top_padding);
        posFont2.set(world.getWidth() - padding, world.getHeight() - top_padding);

        String names[] = world.getNames();
        caption1 = names[0];
        caption2 = names[1];

        // Forces both layouts to be built, because the score fields start at 0 and would otherwise
        // match a world score of 0 and leave the layouts null for draw.
        update(true);
    }

    // Draws the field grid (if enabled) and stores it under texture key -56
    private void generateTexture(int bgIndex, int size, boolean sheets) {
        // The grid is drawn into a fixed 512 by 512 pixmap and stretched to the sprite's size.
        Pixmap pixmap = new Pixmap(512, 512, Pixmap.Format.RGBA8888);
        if (sheets) {
            // The line colour is the table entry just after the background's clear colour, which
            // the renderer reads at index bgIndex * 2.
            pixmap.setColor(Color.valueOf(Constants.COLORS.get((byte) (1 + bgIndex * 2))));
            for (int k = 1; k < size; k++) {
                // Only inner lines are drawn: for size 4, k runs from 1 to 3 and gives lines at
                // 128, 256 and 384, with no border line.
                int m = k * 512 / size;
                pixmap.drawLine(0, m, 512, m);
                pixmap.drawLine(m, 0, m, 512);
            }
        }
        Texture bg = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        manager.putTexture((byte) -56, new TextureRegion(bg));
    }

    private void update(boolean first) {
        if ((ScoreP1 != world.getScoreP1()) || first) {
            ScoreP1 = world.getScoreP1();
            txt1 = new GlyphLayout(
                    font,
                    caption1 + ": " + ScoreP1
            );
        }
        if ((ScoreP2 != world.getScoreP2()) || first) {
            ScoreP2 = world.getScoreP2();
            txt2 = new GlyphLayout(
                    font,
                    caption2 + ": " + ScoreP2
            );
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update(false);
    }

    @Override
    public void draw(
            Batch batch,
            float parentAlpha
    ) {
        sprite.draw(batch);
        font.draw(
                batch,
                txt1,
                posFont1.x,
                posFont1.y - txt1.height / 2
        );
        // The second score is right-aligned by shifting its anchor left by the text width.
        font.draw(
                batch,
                txt2,
                posFont2.x - txt2.width,
                posFont2.y - txt2.height / 2
        );
    }
}
