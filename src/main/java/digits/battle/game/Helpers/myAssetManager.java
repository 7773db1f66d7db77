/*
 * Extends the libGDX AssetManager with a byte-keyed cache of texture regions and a shortcut to
 * formatted strings from the loaded i18n bundle.
 */
package digits.battle.game.Helpers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.HashMap;
import java.util.Map;

public class myAssetManager extends AssetManager {
    private Map<Byte, TextureRegion> textures = new HashMap<Byte, TextureRegion>();

    public void putTexture(Byte key, TextureRegion tr) {
        textures.put(key, tr);
    }

    public TextureRegion getTexture(Byte key) {
        // Returns null for a key that was never stored through putTexture.
        return textures.get(key);
    }

    /**
     * The bundle at STR_LOCALE must already be loaded, or the manager's get fails. The args fill
     * the placeholders in the bundle's pattern.
     */
    public String getString(String key, Object... args) {
        I18NBundle myBundle = get(myAssetLoader.STR_LOCALE, I18NBundle.class);
        return myBundle.format(key, args);
    }
}
