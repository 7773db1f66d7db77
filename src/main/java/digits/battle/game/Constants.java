/*
 * Declares one log tag, implicitly public static final.
 */
package digits.battle.game;

public interface Constants {
    String LOG = "DBv2";

}
