/*
 * Reads and writes login data, per-user settings, search history and serialized records in the
 * private SharedPreferences file "SharePreferenceFile", obtained through AppContext. Writes use
 * apply(), so they land in memory at once and reach disk asynchronously. Composite values are
 * stored as single strings joined by '#' and split back on read. Search history keeps at most five
 * entries, newest first.
 */
package com.obvibex.justibian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvibex.justibian.bean.ConstitutionBean;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaDevLastStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreferenceStore {

    public static String getToken() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE).getString("token", "");
    }

    public static int getUserId() {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE);
        return sp.getInt("userId", -1);
    }

    /**
     * 获取用户的配置信息
     * 用户ID拼接配置序号
     *
     * @param position 用户的配置序号
     * @return 用户配置的ID 计算值
     */
    public static int getUserSetting(int position) {
        // The key is the user id's digits followed by the position's digits, e.g. user 12 and
        // position 3 read key "123". The method returns -1 for a negative position, when no user
        // is logged in (userId -1), or when the key was never set.
        if (position < 0 || getUserId() < 0) {
            return -1;
        }
        String key = String.valueOf(getUserId()).concat(String.valueOf(position));
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE);
        return sp.getInt(key, -1);
    }

    /**
     * 保存用户的配置信息
     * 用户ID拼接配置序号
     *
     * @param userPosition 用户的配置序号
     * @param value        用户配置的ID 计算值
     */
    public static void setUserSetting(int userPosition, int value) {
        // Builds the same key as getUserSetting. Negative values and calls with no logged-in user
        // are ignored, so this method never stores -1, and -1 still means unset.
        if (value < 0 || getUserId() < 0) {
            return;
        }
        String key = String.valueOf(getUserId()).concat(String.valueOf(userPosition));
        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * 返回用户类型，未登录返回-1 ，0- 用户， 1- 其他
     *
     * @return 用户类型
     */
    public static int getUserType() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getInt("userType", -1);
    }

    public static String getPhone() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getString("phone", "");
    }

    /**
     * 清理登录信息
     */
    public static void clearLoginInfo() {
        // Storing null through putString removes those string keys, while the int keys go back to
        // -1, the value getUserId and getUserType report when logged out. Each call is a separate
        // apply().
        putString("token", null);
        putString("phone", null);
        putString("userNickName", null);
        putString("userInfHeaderPic", null);
        putString("nationalAbbr", null);
        putInt("userType", -1);
        putInt("userId", -1);
        putBoolean("isMaster", false);
    }

    public static String getBirthday() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getString("birthday", "");
    }

    /**
     * 获取体质测评数据
     *
     * @return 数据
     */
    public static ConstitutionBean.Record getConstitutionRecord() {
        // Expects four '#'-separated fields: an integer type, then adjust, group and property. It
        // returns null when nothing is stored, when the type is not an integer, or when there are
        // fewer than four fields. split drops trailing empty fields, so "1#a#b#" yields only three
        // fields and also returns null.
        String data = getString("constitutionTest");
        ConstitutionBean.Record record = new ConstitutionBean.Record();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String[] rows = data.split("#");
            record.setType(Integer.parseInt(rows[0])); // int
            record.setAdjust(rows[1]); // string
            record.setGroup(rows[2]); // string
            record.setProperty(rows[3]); // string
        } catch (Exception e) {
            return null;
        }

        return record;
    }

    /**
     * 保存体质测评数据
     */
    public static void saveConstitutionRecord(ConstitutionBean.Record record) {
        putString("constitutionTest", record.toString());
    }

    public static boolean isConstitutionChanged() {
        return getBoolean("isConstitutionChanged");
    }

    public static void saveMoxaDevData(String data) {
        putString("MoxaDevDataKey", data);
    }

    public static void saveMoxaDevLastStatus(MoxaDevLastStatus status) {
        // A null status is stored as an empty string, which getMoxaDevLastStatus reads back as
        // null.
        putString("moxaDevLastStatus", status == null ? "" : status.toString());
    }

    public static MoxaDevLastStatus getMoxaDevLastStatus() {
        String data = getString("moxaDevLastStatus");
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // Expects six '#'-separated fields: four booleans, then two ints. Boolean.parseBoolean
        // gives false for any text other than "true" in any case, and a non-numeric int field
        // makes Integer.parseInt throw to the caller.
        String[] ss = data.split("#");

        return new MoxaDevLastStatus(Boolean.parseBoolean(ss[0]),
                Boolean.parseBoolean(ss[1]),
                Boolean.parseBoolean(ss[2]),
                Boolean.parseBoolean(ss[3]),
                Integer.parseInt(ss[4]),
                Integer.parseInt(ss[5]));
    }

    public static boolean isMaster() {
        return getBooleanOrDefault("isMaster", false);
    }

    /*存文件*/
    public static void putString(String key, String str) {
        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .edit().putString(key, str).apply();
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE).
                edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }

    public static void removeSearchHistory(String keyword) {
        // Example: history "a#b#c" with keyword "b" becomes "a#c". When the history is a single
        // entry, reaching this point means it equals the keyword, so null is written, which
        // removes the key.
        String history = getSearchHistory();
        // Only a whole entry matches, not a substring of one.
        if (TextUtils.isEmpty(history) || !Arrays.asList(history.split("#")).contains(keyword)) {
            return;
        }

        String newHistory = null;
        if (!history.contains("#")) {
            // 只有一条
        } else {
            // Drops every entry equal to keyword and joins the rest again.
            List<String> entries = new ArrayList<>(Arrays.asList(history.split("#")));
            entries.removeAll(Collections.singleton(keyword));
            newHistory = TextUtils.join("#", entries);
        }

        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE).edit().putString("searchHistory", newHistory).apply();
    }

    public static String getUserHeaderPic() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE)
                .getString("userInfHeaderPic", null);
    }

    public static String getUserNickName() {
        return AppContext.getAppContext().getSharedPreferences("SharePreferenceFile", Context.MODE_PRIVATE).
                getString("userNickName", null);
    }

    /**
     * 为用户添加一条搜索记录
     */
    public static void addSearchHistory(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }

        // New items go to the front. Four '#' means five entries, so the last entry is cut before
        // prepending: "a#b#c#d#e" plus "f" becomes "f#a#b#c#d", keeping the list at five. An item
        // already present as a whole entry leaves the history unchanged, even if that entry is not
        // at the front.
        String history = getSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            // Duplicates are detected by whole entry, so an item equal to an existing entry is
            // not added.
            if (Arrays.asList(history.split("#")).contains(item)) {
                return;
            } else {
                int count = countOccurrences(history, "#");
                if (count >= 4) {
                    history = history.substring(0, history.lastIndexOf("#"));
                }

                item = item.concat("#").concat(history);
            }
        }
        AppContext.getAppContext().getSharedPreferences("SharePreferenceFile",
                Context.MODE_PRIVATE).edit().putString("searchHistory", item).apply();
    }

    /**
     * 获取用户所有的历史记录
     */
    public static List<String> getSearchHistoryList() {
        // Returns null rather than an empty list when no history is stored. The list from
        // Arrays.asList is fixed-size, so callers cannot add or remove entries through it.
        String history = getSearchHistory();
        if (TextUtils.isEmpty(history)) {
            return null;
        }
        return Arrays.asList(history.split("#"));
    }

    /**
     * 获取用户所有的历史记录
     */
    private static String getSearchHistory() {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences(
                "SharePreferenceFile", Context.MODE_PRIVATE);
        return sp.getString("searchHistory", null);
    }

    /**
     * 计数某一字串出现的次数
     *
     * @param haystack 源字符串
     * @param needle   需要匹配的字符串
     * @return 出现的次数
     */
    private static int countOccurrences(String haystack, String needle) {
        // needle is compiled as a regular expression, so it counts literal occurrences only when
        // it holds no regex metacharacters, as with "#".
        Matcher m = Pattern.compile(needle).matcher(haystack);
        int i = 0;
        while (m.find()) {
            i++;
        }
        return i;
    }
}
