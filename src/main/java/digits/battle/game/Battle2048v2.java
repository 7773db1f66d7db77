/*
 * The libGDX root game: it keeps the platform bridge, owns the asset manager and a preferences
 * store, and opens on the splash screen. Each settings setter takes the current value and writes
 * the next one in its cycle, so a screen steps an option by passing in what the getter returned.
 * Every write is flushed immediately, and getters fall back to defaults when a key is unset.
 */
package digits.battle.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import digits.battle.game.Helpers.Interaction;
import digits.battle.game.Helpers.myAssetManager;
import digits.battle.game.Screens.screenSplash;

public class Battle2048v2 extends Game {

	private final Interaction interaction;
	private static boolean debug = false;
	private myAssetManager manager;
	private Preferences pref;


	@Override
	public void create() {
		// Raises logging to debug level for every Gdx.app log call.
		Gdx.app.setLogLevel(Application.LOG_DEBUG);

		pref = Gdx.app.getPreferences("AppPrefGame");
		manager = new myAssetManager();

		// The splash screen gets this game, giving it access to the manager, the preferences and
		// the bridge.
		setScreen(new screenSplash(this));
	}

	/**
	 * pref and manager stay null until libGDX calls create(), so no getter or setter works before
	 * that.
	 */
	public Battle2048v2(Interaction interaction) {
		super();
		this.interaction = interaction;
	}

	public Interaction getInteraction()
	{
		return interaction;
	}

	public boolean isDebug() {
		return debug;
	}

	public myAssetManager getManager() {
		return manager;
	}

	/**
	 * Unlike the other setters, this stores the value unchanged rather than stepping it.
	 */
	public void setBoard(int current) {
		pref.putInteger("board", current);
		pref.flush();
	}

	public int getBoard() {
		return pref.getInteger("board", 1);
	}

	public void setBackground(int current) {
		// Steps through 0 to 2, e.g. 2 becomes 0 and 0 becomes 1.
		current = (current + 1) % 3;
		pref.putInteger("background", current);
		pref.flush();
	}

	public int getBackground() {
		return pref.getInteger("background", 0);
	}


	public void setLevel(int current) {
		current = (current + 1) % 3;
		pref.putInteger("level", current);
		pref.flush();
	}

	public int getLevel() {
		return pref.getInteger("level", 1);
	}

	public void setMusic(int current) {
		current = (current + 1) % 5;
		pref.putInteger("music", current);
		pref.flush();
	}

	public int getMusic() {
		return pref.getInteger("music", 0);
	}

	public void setSound(int current) {
		// Cycles through 0 to 3, so 3 wraps to 0.
		pref.putInteger("sound", (current + 1) % 4);
		pref.flush();
	}

	public int getSound() {
		return pref.getInteger("sound", 1);
	}

	public void setSheetsOn(Boolean current) {
		// Stores the negation, so passing true turns sheets off; a null argument throws when
		// unboxed.
		pref.putBoolean("sheets", !current);
		pref.flush();
	}

	public Boolean isSheetsOn() {
		return pref.getBoolean("sheets", true);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Releases the loaded assets after the Game base class disposes itself.
		manager.dispose();
	}

}
