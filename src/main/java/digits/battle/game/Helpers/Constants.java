package digits.battle.game.Helpers;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String LOG = "DBv2";
    public enum GAMETYPE {easy, normal, hard, server, client}
    /**
     * Built once when the class loads; it holds keys 0 to 5 only, so looking up any other byte
     * returns null.
     */
    public static final Map<Byte, String> myMap = createMap();

    private static Map<Byte, String> createMap()
    {
        Map<Byte, String> myMap = new HashMap<Byte, String>();
        myMap.put((byte)0, "cfd3dcff");
        myMap.put((byte)1, "7f8287ff");
        myMap.put((byte)2, "00257aff");
        myMap.put((byte)3, "063da3ff");
        myMap.put((byte)4, "1f222eff");
        myMap.put((byte)5, "8d8f94ff");
        return myMap;
    }
}
