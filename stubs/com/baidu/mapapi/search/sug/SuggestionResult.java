/*
 * Stand-in for the map SDK's place-suggestion result: each suggestion is a place name (key)
 * with its point, when the search knows one.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionResult {

    public static class SuggestionInfo {
        public String key;
        public LatLng pt;
    }
}
