/*
 * Stand-in for the plugin loader's SiteSpec: the plugin site list (site.txt), a JSON object
 * {"id": ..., "files": [{"id": ...}, ...]}. It travels in intents, so it is Parcelable.
 */
package com.dianping.loader.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteSpec implements Parcelable {

    private final String json;
    private final String id;
    private final FileSpec[] files;

    public SiteSpec(JSONObject json) throws JSONException {
        this.json = json.toString();
        id = json.getString("id");
        JSONArray array = json.optJSONArray("files");
        files = new FileSpec[array == null ? 0 : array.length()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new FileSpec(array.getJSONObject(i));
        }
    }

    public String id() {
        return id;
    }

    public FileSpec[] files() {
        return files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Parcelable.Creator<SiteSpec> CREATOR = new Parcelable.Creator<SiteSpec>() {
        @Override
        public SiteSpec createFromParcel(Parcel source) {
            try {
                return new SiteSpec(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public SiteSpec[] newArray(int size) {
            return new SiteSpec[size];
        }
    };
}
