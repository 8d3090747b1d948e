/*
 * Concatenates every "w" string from each "cw" array of each "ws" element in a JSON recognition
 * result.
 */
package com.obvibex.justibian.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechResultParser {

    public static String parseRecognizedText(String rawText) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(rawText);
            JSONObject rawData = new JSONObject(tokener);
            JSONArray words = rawData.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，拼接所有候选结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    // A "nomatch" word ends parsing and appends the message after the text
                    // collected so far. Example: "你" then "nomatch" gives "你没有匹配结果.".
                    if (obj.getString("w").contains("nomatch")) {
                        ret.append("没有匹配结果.");
                        return ret.toString();
                    }
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error also appends the message after any text already collected.
            ret.append("没有匹配结果.");
        }
        return ret.toString();
    }
}
