/*
 * Loads a localized list of time zone entries from raw JSON resources and keeps it in one
 * process-wide instance. getTimeZoneData picks the resource by the device locale's language, turns
 * the stream into bytes with convertIsToByteArray, builds entries with parseJson, and caches the
 * list together with the language it was built for. getTimezone looks up an entry by code, loading
 * the list first if nothing is cached yet.
 */
package com.calteza.annkevision.devicelist;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calteza.annkevision.R;
import com.videogo.util.LocalInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json管理时区
 */
public class TimeZoneManage {
    private Context mContext;
    private static TimeZoneManage timeZoneManage = null;
    /**
     * Cached entries for the language held in the language field; null until the first load.
     */
    private List<TimeZoneData> listData;
    private String language;

    private TimeZoneManage() {
        mContext = LocalInfo.getInstance().getContext();
    }

    public static TimeZoneManage getInstance() {
        if (timeZoneManage == null) {
            timeZoneManage = new TimeZoneManage();
        }
        return timeZoneManage;
    }

    /**
     * 获取当前语言下的时区列表
     */
    public List<TimeZoneData> getTimeZoneData() {
        Resources resources = LocalInfo.getInstance().getContext().getResources();

        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();

        // Reparse only when nothing is cached or the locale language has changed, e.g. a list
        // cached for "en" is replaced by the simplified Chinese file once the locale reports "zh";
        // otherwise the same list instance is returned.
        if (listData == null || !language.equals(this.language)) {
            this.language = language;
            // Chinese is checked before Italian, and any other language gets the English resource.
            if (isZh(language)) {
                listData = parseJson(mContext.getResources().openRawResource(R.raw.timezone_simpcn));
            } else if (isItaly(language)) {
                listData = parseJson(mContext.getResources().openRawResource(R.raw.timezone_italy));
            } else {
                listData = parseJson(mContext.getResources().openRawResource(R.raw.timezone_english));
            }
        }
        return listData;
    }

    private boolean isItaly(String languange){
        return language.endsWith("it");
    }

    private boolean isZh(String languange) {
        return language.endsWith("zh");
    }

    protected List<TimeZoneData> parseJson(InputStream inputStream) {
        List<TimeZoneData> listData = new ArrayList<TimeZoneData>();
        byte[] json = convertIsToByteArray(inputStream);
        String str = new String(json);
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);

                int tzCode = jObject.getInt("tzCode");
                String tzValue = jObject.getString("tzValue");
                String disPlayName = jObject.getString("disPlayName");
                // Only an enable value of 1 sets the entry's isEnableSum flag; any other number
                // gives false.
                int enable = jObject.getInt("enable");

                TimeZoneData timeZone = new TimeZoneData(tzCode, tzValue, disPlayName, (enable == 1));
                listData.add(timeZone);
            }
        } catch (JSONException e) {
            // A malformed entry or missing key ends parsing here, but the entries built before it
            // are still returned.
            e.printStackTrace();
        }
        return listData;
    }

    private byte[] convertIsToByteArray(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies the stream in 1024-byte chunks until read returns -1; on an IOException the
            // bytes gathered so far are returned.
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            inputStream.close();
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public TimeZoneData getTimezone(int tzCode) {
        if (listData == null) {
            getTimeZoneData();
        }
        TimeZoneData result = null;
        // Linear scan that stops at the first entry whose code matches.
        for (TimeZoneData temp : listData) {
            if (temp.getTzCode() == tzCode) {
                result = temp;
                break;
            }
        }

        // An unknown code falls back to the first entry in the list instead of returning null.
        if (result == null) {
            result = listData == null ? null : listData.get(0);
        }
        return result;
    }

}
