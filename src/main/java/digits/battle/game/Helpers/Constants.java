/*
 * Holds shared constants: the log tag, the game modes, and a map from the byte keys 0 to 5 to
 * eight-character hex strings.
 */
package digits.battle.game.Helpers;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String LOG = "DBv2";
    public enum GAMETYPE {easy, normal, hard, server, client}
    /**
     * Built by createMap when the class is initialised; lookups for keys outside 0 to 5 return
     * null.
     */
    public static final Map<Byte, String> COLORS = createMap();

    private static Map<Byte, String> createMap()
    {
        Map<Byte, String> colors = new HashMap<Byte, String>();
        colors.put((byte)0, "cfd3dcff");
        colors.put((byte)1, "7f8287ff");
        colors.put((byte)2, "00257aff");
        colors.put((byte)3, "063da3ff");
        colors.put((byte)4, "1f222eff");
        colors.put((byte)5, "8d8f94ff");
        return colors;
    }
}
