/*
 * Stores named equation strings separately for each of the four number bases and saves or restores
 * them as one JSON object with a sub-object per base. Loading converts each sub-object with
 * JsonSerializer, and if any of them fails, every map is reset to empty. get returns an empty
 * string for an unknown name or an unhandled base, so it never returns null. store turns a null
 * equation into an empty string. translate rewrites the stored equations and leaves their names as
 * they are.
 */
package com.miravio.eq7.settings;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.JsonSerializer;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.keys.CalcKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteEquations implements JsonSerializable
{
    private static final String BIN_EQUATIONS = "BIN_EQUATIONS";
    private static final String OCT_EQUATIONS = "OCT_EQUATIONS";
    private static final String DEC_EQUATIONS = "DEC_EQUATIONS";
    private static final String HEX_EQUATIONS = "HEX_EQUATIONS";

    /**
     * One map per base, from name to equation, so the same name can hold a different equation in
     * each base.
     */
    private HashMap<String, String> mEquationVariablesBin = null;
    private HashMap<String, String> mEquationVariablesOct = null;
    private HashMap<String, String> mEquationVariablesDec = null;
    private HashMap<String, String> mEquationVariablesHex = null;

    public FavouriteEquations()
    {
        init();
    }

    public FavouriteEquations(JSONObject json)
    {
        try
        {
            synchronized(this)
            {
                mEquationVariablesBin = JsonSerializer.jsonObjToHashMap(json.getJSONObject(BIN_EQUATIONS));
                mEquationVariablesOct = JsonSerializer.jsonObjToHashMap(json.getJSONObject(OCT_EQUATIONS));
                mEquationVariablesHex = JsonSerializer.jsonObjToHashMap(json.getJSONObject(HEX_EQUATIONS));
                mEquationVariablesDec = JsonSerializer.jsonObjToHashMap(json.getJSONObject(DEC_EQUATIONS));
            }
        }
        catch (Exception ignored)
        {
            // A failure on any base also discards the maps already assigned before the failing
            // key.
            init();
        }
    }

    private synchronized void init()
    {
        mEquationVariablesBin = new HashMap<>();
        mEquationVariablesOct = new HashMap<>();
        mEquationVariablesDec = new HashMap<>();
        mEquationVariablesHex = new HashMap<>();
    }

    @Override
    public synchronized JSONObject toJson() throws JSONException
    {
        JSONObject result = new JSONObject();

        result.put(BIN_EQUATIONS, JsonSerializer.hashMapToJsonObj(mEquationVariablesBin));
        result.put(OCT_EQUATIONS, JsonSerializer.hashMapToJsonObj(mEquationVariablesOct));
        result.put(DEC_EQUATIONS, JsonSerializer.hashMapToJsonObj(mEquationVariablesDec));
        result.put(HEX_EQUATIONS, JsonSerializer.hashMapToJsonObj(mEquationVariablesHex));

        return  result;
    }

    public synchronized void translate()
    {
        mEquationVariablesBin = translateMap(mEquationVariablesBin);
        mEquationVariablesOct = translateMap(mEquationVariablesOct);
        mEquationVariablesDec = translateMap(mEquationVariablesDec);
        mEquationVariablesHex = translateMap(mEquationVariablesHex);
    }

    private HashMap<String, String>translateMap(HashMap<String, String> map)
    {
        HashMap<String, String> translatedMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // Unlike CalcVariables, the keys stay unchanged and only the values pass through
            // translateString.
            translatedMap.put(entry.getKey(), CalcKeys.translateString(entry.getValue()));
        }
        return translatedMap;
    }

    public synchronized String get(String key, CalcBase base)
    {
        String result;

        switch (base)
        {
            case BIN:
                result = mEquationVariablesBin.get(key);
                break;

            case OCT:
                result = mEquationVariablesOct.get(key);
                break;

            case DEC:
                result = mEquationVariablesDec.get(key);
                break;

            case HEX:
                result = mEquationVariablesHex.get(key);
                break;

            default:
                // A base outside the four gives an empty string, the same as a missing name.
                result = "";
                break;
        }

        if (result == null)
        {
            result = "";
        }

        return result;
    }

    public synchronized void store(String key, CalcBase base, String equationStr)
    {
        if (equationStr == null)
        {
            // Stored as an empty string, so get cannot tell a null store from a blank equation.
            equationStr = "";
        }

        switch (base)
        {
            case BIN:
                // Overwrites any equation already stored under the same name for this base.
                mEquationVariablesBin.put(key, equationStr);
                break;

            case OCT:
                mEquationVariablesOct.put(key, equationStr);
                break;

            case DEC:
                mEquationVariablesDec.put(key, equationStr);
                break;

            case HEX:
                mEquationVariablesHex.put(key, equationStr);
                break;

            // Any other base is ignored, so the equation is not stored anywhere.
            default:
                break;
        }
    }
}
