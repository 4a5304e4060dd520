/*
 * Keeps named calculator values in a map that is read, written, re-keyed and saved to JSON under
 * the instance lock. The JSON constructor fills the map from an object whose entries are each a
 * nested CalcValue object. If anything in that object fails to load, the map is left empty. get
 * creates and stores a zero value for an unknown name, so reading also adds entries. translate
 * rebuilds the map with every key passed through CalcKeys.translateString.
 */
package com.miravio.eq7.settings;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.keys.CalcKeys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalcVariables implements JsonSerializable
{
    private HashMap<String, CalcValue> mVariables = null;

    public CalcVariables()
    {
        init();
    }

    public CalcVariables(JSONObject json)
    {
        init();

        try
        {
            synchronized(this)
            {
                populateVariablesFromJsonObject(mVariables, json);
            }
        }
        catch (Exception ignored)
        {
            // Discards entries read before the failure, so a partly bad object, such as one entry
            // that is not a JSON object, yields no variables at all.
            init();
        }
    }

    private synchronized void init()
    {
        mVariables = new HashMap<>();
    }

    public synchronized void translate()
    {
        mVariables = translateMap(mVariables);
    }

    private HashMap<String, CalcValue> translateMap(HashMap<String, CalcValue> map)
    {
        HashMap<String, CalcValue> translatedMap = new HashMap<>();
        for (Map.Entry<String, CalcValue> entry : map.entrySet())
        {
            String translatedKey = CalcKeys.translateString(entry.getKey());
            CalcValue valueForKey = map.get(entry.getKey());
            // clearString is called on each value, and the same CalcValue objects are placed in
            // the new map, not copies.
            valueForKey.clearString();
            // If two keys translate to the same string, the one iterated later overwrites the
            // earlier.
            translatedMap.put(translatedKey, valueForKey);
        }
        return translatedMap;
    }

    @Override
    public synchronized JSONObject toJson() throws JSONException
    {
        return variablesToJsonObj(mVariables);
    }

    public synchronized CalcValue get(String key)
    {
        CalcValue cValue = mVariables.get(key);
        if (cValue == null)
        {
            cValue = CalcValue.makeZeroCalcValue();
            mVariables.put(key, cValue);
        }
        return cValue;
    }

    public synchronized void store(String key, CalcValue value)
    {
        mVariables.put(key, value);
    }

    private void populateVariablesFromJsonObject(HashMap<String, CalcValue> map, JSONObject jsonObj) throws JSONException
    {
        @SuppressWarnings("rawtypes")
        Iterator iter = jsonObj.keys();
        while (iter.hasNext())
        {
            String key = (String) iter.next();
            map.put(key, new CalcValue(jsonObj.getJSONObject(key)));
        }
    }

    private JSONObject variablesToJsonObj(HashMap<String, CalcValue> map) throws JSONException
    {
        JSONObject jsonObj = new JSONObject();
        for (Map.Entry<String, CalcValue> entry : map.entrySet())
        {
            jsonObj.put(entry.getKey(), entry.getValue().toJson());
        }
        return jsonObj;
    }
}
