/*
 * Queues every texture, atlas, sound, string bundle and font the game needs on the game's shared
 * asset manager. Callers must later let that manager finish loading before they get the assets.
 * The two fonts are rasterised from one Roboto file at a size scaled to the screen width. The
 * public path constants double as the lookup keys other classes pass to the manager's get.
 */
package digits.battle.game.Helpers;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.I18NBundle;

import digits.battle.game.Battle2048v2;

public class myAssetLoader {
    public static final String LOADING_DOT = "img/loading_dot.png";

    public static final String PUSH_SOUND_1 = "sound/push1.wav";
    public static final String PUSH_SOUND_2 = "sound/push2.mp3";
    public static final String PUSH_SOUND_3 = "sound/push3.wav";

    public static final String FIELD = "atlas/field.atlas";

    public static final String NUMBERS = "atlas/2048s.pack";

    public static final String STR_LOCALE = "i18n/MyBundle";

    public static final String LOGO = "img/logo.png";
    private static final String BG = "img/bg.jpg";
    private static final String ARROW_LEFT = "img/arrow_left.png";
    private static final String ARROW_RIGHT = "img/arrow_right.png";
    private static final String ROBOTO_FILE = "font/Roboto-Light.ttf";
    Battle2048v2 game;
    public static final String FONT_ROBOTO = "fnt-roboto.ttf";

    public static final String DLG_ROBOTO = "dlg-roboto.ttf";

    public static final String BG_MUSIC_1 = "sound/music1.mid";
    public static final String BG_MUSIC_2 = "sound/music2.mid";
    public static final String BG_MUSIC_3 = "sound/music3.mid";
    public static final String BG_MUSIC_4 = "sound/music4.mid";
    /**
     * The same manager the game returns from getManager, so assets queued here are read through it
     * elsewhere.
     */
    private myAssetManager manager;

    public myAssetLoader(Battle2048v2 g) {
        game = g;
        manager = g.getManager();
    }

    /**
     * Only queues assets with AssetManager.load. Nothing is ready until the manager's update or
     * finishLoading has run.
     */
    public void load(float screenWidth) {

        manager.load(FIELD, TextureAtlas.class);
        manager.load(NUMBERS, TextureAtlas.class);

        manager.load(BG, Texture.class);
        manager.load(LOGO, Texture.class);
        manager.load(ARROW_LEFT, Texture.class);
        manager.load(ARROW_RIGHT, Texture.class);

        manager.load(PUSH_SOUND_1, Sound.class);
        manager.load(PUSH_SOUND_2, Sound.class);
        manager.load(PUSH_SOUND_3, Sound.class);

        manager.load(STR_LOCALE, I18NBundle.class);

        // font
        FileHandleResolver resolver = new InternalFileHandleResolver();
        // Both loaders must be registered before a BitmapFont with a .ttf name is queued.
        // Otherwise the manager has no loader that builds such a font from a TrueType file.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // The ".ttf" suffix picks the FreeType loader for FONT_ROBOTO and DLG_ROBOTO. Those names
        // are only asset keys; the real file comes from fontFileName.
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        // font parameter
        String FONT_CHARS = "";
        // Adds the characters from space through 'z' (0x20 up to, but not including, 0x7B) to the
        // glyph set.
        for (char i = 0x20; i < 0x7B; i++) {
            FONT_CHARS += i;
        }
        // Adds the Cyrillic block from U+0401 to U+0451, so Russian text renders; glyphs outside
        // both ranges are not generated.
        for (char i = 0x0401; i < 0x0452; i++) {
            FONT_CHARS += i;
        }
        FreetypeFontLoader.FreeTypeFontLoaderParameter myRoboto = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        myRoboto.fontParameters.minFilter = Texture.TextureFilter.Linear;
        myRoboto.fontParameters.magFilter = Texture.TextureFilter.Linear;
        myRoboto.fontFileName = ROBOTO_FILE;
        myRoboto.fontParameters.characters = FONT_CHARS;
        // Scales a 14 px size from a 320 px wide reference. For example, 720 / 320 * 14 = 31.5,
        // which is truncated to 31.
        myRoboto.fontParameters.size = (int) (screenWidth / 320 * 14);

        manager.load(FONT_ROBOTO, BitmapFont.class, myRoboto);

        // Same settings as myRoboto, but queued under a different key, so the menu and dialogs get
        // separate BitmapFont objects. Scaling one does not change the other.
        FreetypeFontLoader.FreeTypeFontLoaderParameter dlgRoboto = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        dlgRoboto.fontParameters.minFilter = Texture.TextureFilter.Linear;
        dlgRoboto.fontParameters.magFilter = Texture.TextureFilter.Linear;
        dlgRoboto.fontFileName = ROBOTO_FILE;
        dlgRoboto.fontParameters.characters = FONT_CHARS;
        dlgRoboto.fontParameters.size = (int) (screenWidth / 320 * 14);
        manager.load(DLG_ROBOTO, BitmapFont.class, dlgRoboto);


    }
}
