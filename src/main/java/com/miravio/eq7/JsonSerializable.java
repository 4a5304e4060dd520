/*
 * Declares one method for types that can turn themselves into a JSONObject, which may throw
 * JSONException.
 */
package com.miravio.eq7;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    public JSONObject toJson() throws JSONException;
}
