/*
 * String deque that saves its capacity and its entries, left to right, to a JSON object and
 * rebuilds itself from one.
 */
package com.miravio.eq7.settings;

import com.miravio.eq7.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquationHistoryStack extends DequeFixedSized<String> implements JsonSerializable
{
    // For JSON parsing
    private static final String CAPACITY   = "CAPACITY";
    private static final String ARRAY = "ARRAY";

    public EquationHistoryStack(int capacity)
    {
        super(capacity);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(CAPACITY, getCapacity());
        JSONArray jsonArray = new JSONArray();
        for (String equation : mArray)
        {
            jsonArray.put(equation);
        }
        jsonObj.put(ARRAY, jsonArray);
        return jsonObj;
    }

    public EquationHistoryStack(JSONObject json) throws JSONException
    {
        super(json.getInt(CAPACITY));

        JSONArray jsonArray = json.getJSONArray(ARRAY);
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // Entries are re-added with append, so an array longer than the stored capacity keeps
            // only its last entries, and a capacity of 0 restores none.
            append(jsonArray.getString(i));
        }
    }
}
