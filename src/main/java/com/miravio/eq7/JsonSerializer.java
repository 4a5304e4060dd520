/*
 * Keeps one JSON object as a UTF-8 file in the app's private storage, and converts between that
 * object and a flat String-to-String HashMap. load reads the whole file into memory before parsing
 * it, and save replaces the file's content with the object's compact text. To keep a string map on
 * disk, a caller passes it through hashMapToJsonObj before save and through jsonObjToHashMap after
 * load.
 */
package com.miravio.eq7;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes one JSON object as a file in the app's private files.
 */
public class JsonSerializer {
    private final Context mContext;
    private final String mFileName;

    public JsonSerializer(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    public JSONObject load() throws IOException, JSONException {
        // openFileInput throws FileNotFoundException, an IOException, if nothing has been saved
        // under this name yet, so the first load fails unless save ran before it.
        InputStream in = mContext.openFileInput(mFileName);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Each chunk is copied with its real length n, so a short last read adds no leftover
            // buffer bytes; -1 marks the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoding starts only after every byte has been collected, so a multi-byte character
            // split across two chunks still decodes correctly; an empty file gives "", which
            // JSONObject rejects with a JSONException.
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    public void save(JSONObject json) throws IOException {
        // MODE_PRIVATE without MODE_APPEND truncates the existing file, so each save fully
        // replaces the previous object.
        OutputStream out = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static HashMap<String, String> jsonObjToHashMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys come from the object itself, so the key passed to getString is always present.
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static JSONObject hashMapToJsonObj(HashMap<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Android's JSONObject.put removes the mapping when the value is null, so a null map
            // value is dropped rather than stored.
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
