/*
 * Stand-in for the plugin loader's FileSpec: one file of a plugin site list, read from its
 * JSON entry ({"id": ...}).
 */
package com.dianping.loader.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSpec {

    private final String id;

    public FileSpec(JSONObject json) throws JSONException {
        id = json.getString("id");
    }

    public String id() {
        return id;
    }
}
