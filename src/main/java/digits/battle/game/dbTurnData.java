/*
 * Packs a turn's command and data strings into UTF-8 JSON bytes of the form {"cmd":..,"data":..}
 * and reads them back; set_bytes parses the format get_bytes writes.
 */
package digits.battle.game;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

class dbTurnData {
    String cmd;
    String data;

    /**
     * Both fields start non-null, so keys missing from parsed JSON leave them empty rather than
     * null.
     */
    dbTurnData(){
        cmd = "";
        data = "";
    }

    byte[] get_bytes(){
        JSONObject json = new JSONObject();
        try{
            json.put("cmd",cmd);
            json.put("data",data);
        }
        catch (JSONException e) {
            Log.e(Constants.LOG, "There was an issue writing JSON!", e);
        }
        String js = json.toString();
        Log.d(Constants.LOG, "get_bytes: "+js+"\n");
        return js.getBytes(Charset.forName("UTF-8"));
    }
    /**
     * Null input gives a new empty instance; malformed JSON is logged and returns whatever fields
     * parsed before the failure.
     */
    static dbTurnData set_bytes(byte[] bytes){
        String str;
        if(bytes==null){
            Log.d(Constants.LOG, "Empty array - possible bug.");
            return new dbTurnData();
        }
        else{
            try {
                str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Null is returned only when the UTF-8 charset is unavailable.
                return null;
            }
            Log.d(Constants.LOG, "set_bytes: " + str + "\n");
        }
        dbTurnData out = new dbTurnData ();
        try {
            JSONObject json = new JSONObject(str);
            if(json.has("cmd"))
                out.cmd = json.getString("cmd");
            if(json.has("data"))
                out.data = json.getString("data");
        } catch (JSONException e) {
            Log.e(Constants.LOG, "There was an issue parsing JSON!", e);
        }
        return out;
    }

}
