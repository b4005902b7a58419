/*
 * Builds the main screen's bottom-tab configuration from a Context. getMainTabConfig first asks
 * parseTabConfig to read a JSON string from FeatureConfigManager. parseTabConfig maps each entry's
 * tab_name through a table of factory lambdas to the create*Tab helpers. If parsing yields null, a
 * built-in list is assembled instead. Both paths build tabs with the same helpers, which resolve
 * labels and colors through the stored Context, so that Context must still give valid resources
 * when getMainTabConfig runs.
 */
package com.quamelio.sollelix.main.activity;

import android.content.Context;
import android.os.Bundle;

import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.module.match.match_tab.MatchFragment;
import com.module.match.user_match_tab.UserMatchFragment;
import com.module.message.msg_tab.fragment.MessageFragment;
import com.module.recommend.recommend_host.fragment.RecommendFragment;
import com.module.recommend.recommend_user.fragment.MainRecommendFragment;
import com.module.user.me_tab.MeFragment;
import com.yelloo.android.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainTabConfigProvider {
    /**
     * Read only by getStringRes and getColorRes for resource lookups.
     */
    private Context context;

    public MainTabConfigProvider(Context context2) {
        this.context = context2;
    }

    /**
     * The remote layout wins whenever parseTabConfig returns non-null, even if none of its tab
     * names were recognised. Only an empty config string or a JSONException falls through to the
     * built-in tabs below.
     */
    public final TabConfig getMainTabConfig() {
        TabConfig parseTabConfig = parseTabConfig();
        if (parseTabConfig != null) {
            return parseTabConfig;
        }
        // Built-in tab layout used when no remote config is available
        TabConfig tabConfig = new TabConfig();
        tabConfig.backgroundColor = -1;
        tabConfig.initialIndex = 0;
        // In test mode the recommend tab is left out, giving three tabs instead of four. Otherwise
        // recommend sits second and gets three sub-tab ids, which end up in its Bundle.
        if (TestModeHelper.isOnTest()) {
            tabConfig.tabs = Arrays.asList(new TabItem[]{createMatchTab(new String[0]), createChatsTab(new String[0]), createMeTab(new String[0])});
        } else {
            tabConfig.tabs = Arrays.asList(new TabItem[]{createMatchTab(new String[0]), createRecommendTab("recommend_list", "recommend_nearby", "recommend_video"), createChatsTab(new String[0]), createMeTab(new String[0])});
        }
        return tabConfig;
    }

    /**
     * Returns null when the string is empty, or when any required key (tab_bg_color, defalut_tab,
     * tabs, or an entry's tab_name) is missing or has the wrong type, because those throw
     * JSONException into the outer catch.
     */
    private TabConfig parseTabConfig() {
        String mainTabConfig = FeatureConfigManager.getInstance().getMainTabConfig();
        if (StringUtils.isEmpty(mainTabConfig)) {
            return null;
        }
        Logger.debug("TabManager", "mainTabConfig: " + mainTabConfig);
        // Keys must match tab_name values in the JSON exactly. A name not in this table is skipped
        // rather than failing the whole config.
        HashMap hashMap = new HashMap();
        hashMap.put("match", (TabFactory) subTabs -> createMatchTab(subTabs));
        hashMap.put("recommend", (TabFactory) subTabs -> createRecommendTab(subTabs));
        hashMap.put("chats", (TabFactory) subTabs -> createChatsTab(subTabs));
        hashMap.put("me", (TabFactory) subTabs -> createMeTab(subTabs));
        try {
            TabConfig tabConfig = new TabConfig();
            JSONObject jSONObject = new JSONObject(mainTabConfig);
            tabConfig.backgroundColor = jSONObject.getInt("tab_bg_color");
            tabConfig.initialIndex = jSONObject.getInt("defalut_tab");
            JSONArray jSONArray = jSONObject.getJSONArray("tabs");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                // Example: a tabs array of [{"tab_name":"chats"},{"tab_name":"foo"}] produces one
                // tab, chats, because foo has no factory.
                TabFactory tabFactory = (TabFactory) hashMap.get(jSONObject2.getString("tab_name"));
                if (tabFactory != null) {
                    String[] strArr = new String[0];
                    // subtabs is optional. If it is absent or not an array, the inner catch leaves
                    // strArr as the empty array and the tab is still added.
                    try {
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("subtabs");
                        strArr = new String[jSONArray2.length()];
                        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                            strArr[i2] = jSONArray2.getString(i2);
                        }
                    } catch (JSONException unused) {
                    }
                    // Tabs are appended in JSON order, counting only recognised names.
                    tabConfig.tabs.add(tabFactory.create(strArr));
                }
            }
            return tabConfig;
        } catch (JSONException unused2) {
            return null;
        }
    }

    private TabItem createMeTab(String... strArr) {
        return new TabItem("me", getStringRes(R.string.user_app_tab_me_text), getColorRes(R.color.main_top_statuebar_color_me), R.drawable.user_app_me_unselect, R.drawable.user_app_me_select, getColorRes(R.color.tab_text_unselect_color), getColorRes(R.color.tab_text_select_color), MeFragment.class, null, "recommd", "me");
    }

    private TabItem createChatsTab(String... strArr) {
        return new TabItem("chats", getStringRes(R.string.user_app_tab_chat_text), getColorRes(R.color.main_top_statuebar_color_chat), R.drawable.user_app_message_unselect, R.drawable.user_app_message_select, getColorRes(R.color.tab_text_unselect_color), getColorRes(R.color.tab_text_select_color), MessageFragment.class, null, "recommd", "message");
    }

    /**
     * This is the only helper here that forwards its sub-tab ids, handing them to the fragment
     * under args_tab_ids.
     */
    private TabItem createRecommendTab(String... strArr) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("args_tab_ids", strArr);
        return new TabItem("recommend", getStringRes(R.string.user_app_tab_recommend_text), getColorRes(R.color.main_top_statuebar_color_dicover), R.drawable.user_app_recommend_unselect, R.drawable.user_app_recommend_selected, getColorRes(R.color.tab_text_unselect_color), getColorRes(R.color.tab_text_select_color), UserSession.pendingSync ? RecommendFragment.class : MainRecommendFragment.class, bundle, "", "");
    }

    /**
     * UserSession.pendingSync is read at build time, so the fragment class chosen here and in
     * createRecommendTab depends on its value when the config is built.
     */
    private TabItem createMatchTab(String... strArr) {
        return new TabItem("match", getStringRes(R.string.user_app_tab_match_text), getColorRes(R.color.main_top_statuebar_color_match), R.drawable.user_app_match_unselect, R.drawable.user_app_match_select, getColorRes(R.color.tab_text_unselect_color), getColorRes(R.color.tab_text_select_color), UserSession.pendingSync ? MatchFragment.class : UserMatchFragment.class, null, "", "");
    }

    /**
     * Both resource helpers go through context.getResources(), so they need a non-null context.
     */
    private String getStringRes(int i) {
        return this.context.getResources().getString(i);
    }

    private int getColorRes(int i) {
        return this.context.getResources().getColor(i);
    }

    /**
     * Gives the four varargs helpers one type, so the name table in parseTabConfig can hold them
     * as lambdas.
     */
    private interface TabFactory {
        TabItem create(String... strArr);
    }
}
