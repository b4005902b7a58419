package com.module.recommend;

/** Maps the names this module's code uses to its R values (layouts, views, strings, colours, drawables, anims). */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class IdResources {
        public static final int action_frame = R.id.action_frame;
        public static final int action_text = R.id.action_text;
        public static final int anchor_avatar = R.id.anchor_avatar;
        public static final int back_image = R.id.back_image;
        public static final int banner = R.id.banner;
        public static final int body_layout = R.id.body_layout;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bottom_first_text = R.id.bottom_first_text;
        public static final int bottom_second_text = R.id.bottom_second_text;
        public static final int cancel_text = R.id.cancel_text;
        public static final int content_frame = R.id.content_frame;
        public static final int coordinator_layout = R.id.coordinator_layout;
        public static final int coverView = R.id.coverView;
        public static final int distance_text = R.id.distance_text;
        public static final int divider_view = R.id.divider_view;
        public static final int edit_recycler_view = R.id.edit_recycler_view;
        public static final int empty_label = R.id.empty_text;
        public static final int empty_text = R.id.empty_text;
        public static final int filterView = R.id.filterView;
        public static final int first_grid_label_text = R.id.first_grid_label_text;
        public static final int first_grid_view = R.id.first_grid_view;
        public static final int first_text = R.id.first_text;
        public static final int frame_image = R.id.frame_image;
        public static final int frame_text = R.id.frame_text;
        public static final int header_layout = R.id.header_layout;
        public static final int header_title_text = R.id.header_title_text;
        public static final int icon_image = R.id.icon_image;
        public static final int image_text = R.id.image_text;
        public static final int image_view = R.id.image_view;
        public static final int intro_text = R.id.intro_text;
        public static final int itemContainer = R.id.itemContainer;
        public static final int itemName = R.id.itemName;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_online_state = R.id.iv_online_state;
        public static final int label_text = R.id.label_text;
        public static final int left_text = R.id.left_text;
        public static final int list_footer_text = R.id.list_footer_text;
        public static final int my_avatar_image = R.id.my_avatar_image;
        public static final int nick_name_text = R.id.nick_name_text;
        public static final int online_status_image = R.id.online_status_image;
        public static final int option_first_button = R.id.option_first_button;
        public static final int option_group = R.id.option_group;
        public static final int option_label_text = R.id.option_label_text;
        public static final int option_second_button = R.id.option_second_button;
        public static final int playIcon = R.id.playIcon;
        public static final int radar_scan_view = R.id.radar_scan_view;
        public static final int radar_view_group = R.id.radar_view_group;
        public static final int range_label_text = R.id.range_label_text;
        public static final int range_layout = R.id.range_layout;
        public static final int range_seek_bar = R.id.range_seek_bar;
        public static final int range_value_text = R.id.range_value_text;
        public static final int recycler_view = R.id.recycler_view;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int refresh_text = R.id.refresh_text;
        public static final int retry_button = R.id.btn_retry;
        public static final int right_text = R.id.right_text;
        public static final int scroll_view = R.id.scroll_view;
        public static final int second_grid_label_text = R.id.second_grid_label_text;
        public static final int second_grid_view = R.id.second_grid_view;
        public static final int select_header_layout = R.id.select_header_layout;
        public static final int top_title_layout = R.id.top_title_layout;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_nick_name = R.id.tv_nick_name;
        public static final int tv_online_state = R.id.tv_online_state;
        public static final int videoContainer = R.id.videoContainer;
        // views of the bindings written for this module
        public static final int tab_layout = R.id.tab_layout;
        public static final int view_pager = R.id.view_pager;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int viewpager2 = R.id.viewpager2;
        public static final int ivTopBack = R.id.ivTopBack;
        public static final int backBtn = R.id.backBtn;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int tvUserOnline = R.id.tvUserOnline;
        public static final int ivLike = R.id.ivLike;
        public static final int tvLikeCount = R.id.tvLikeCount;
        public static final int callTipLayout = R.id.callTipLayout;
        public static final int callRipple = R.id.callRipple;
        public static final int ivClose = R.id.ivClose;
    }

    public static final class ViewIds {
        public static final int content_text = R.id.content_text;
        public static final int delete_button = R.id.delete_button;
        public static final int image_layout = R.id.image_layout;
        public static final int image_view = R.id.image_view;
        public static final int status_text = R.id.status_text;
    }

    public static final class id {
        public static final int error_text = R.id.empty_text;
        public static final int fragment_container = R.id.fragment_container;
        public static final int guideline_finger_stub = R.id.guideline_finger_stub;
        public static final int radio_female = R.id.option_first_button;
        public static final int radio_male = R.id.option_second_button;
        public static final int retry_button = R.id.btn_retry;
    }

    public static final class ItemTypes {
        public static final int conditionItem = R.layout.recommend_condition_item;
        public static final int hotShowItem = R.layout.recommend_hotshow_item;
        public static final int item_hot_anchor = R.layout.recommend_item_hot_anchor;
        public static final int item_hot_banner = R.layout.recommend_item_hot_banner;
        public static final int item_hot_greeting = R.layout.recommend_item_hot_greeting;
        public static final int module_recommend_greeting_word_edit_activity = R.layout.module_recommend_greeting_word_edit_activity;
        public static final int module_recommend_greeting_word_item = R.layout.module_recommend_greeting_word_item;
        public static final int module_recommend_hotshows_aty = R.layout.module_recommend_hotshows_aty;
        public static final int nearby_fragment = R.layout.recommend_nearby_fragment;
        public static final int recommend_fragment = R.layout.module_recommend_fragment;
        public static final int recommend_item = R.layout.recommend_host_item;
    }

    public static final class layout {
        public static final int module_recommend_activity_condition_select = R.layout.module_recommend_activity_condition_select;
        public static final int module_recommend_hot_fragment = R.layout.module_recommend_hot_fragment;
    }

    public static final class StringIds {
        public static final int add_text_word = R.string.recommend_add_text_word;
        public static final int add_image_word = R.string.recommend_add_image_word;
        public static final int cancel = R.string.recommend_cancel;
        public static final int confirm = R.string.recommend_confirm;
        public static final int delete_dialog_title = R.string.recommend_delete_dialog_title;
        public static final int delete_dialog_message = R.string.recommend_delete_dialog_message;
        public static final int delete_word_tip = R.string.recommend_delete_word_tip;
        public static final int delete_checked_word_tip = R.string.recommend_delete_checked_word_tip;
        public static final int greeting_word_rejected = R.string.recommend_greeting_word_rejected;
        public static final int status_unchecked = R.string.recommend_status_unchecked;
        public static final int status_checking = R.string.recommend_status_checking;
        public static final int status_failed = R.string.recommend_status_failed;
    }

    public static final class StringResources {
        public static final int empty_tip = R.string.recommend_empty_tip;
        public static final int greeting_word_title = R.string.recommend_greeting_word_title;
        public static final int no_nearby_users = R.string.recommend_no_nearby_users;
        public static final int online = R.string.recommend_online;
        public static final int offline = R.string.recommend_offline;
    }

    public static final class Strings {
        public static final int recommendHot = R.string.recommend_hot;
        public static final int recommendNearby = R.string.recommend_nearby;
        public static final int recommendVideo = R.string.recommend_video;
    }

    public static final class string {
        public static final int loading = R.string.recommend_loading;
        public static final int condition_dialog_title = R.string.recommend_condition_dialog_title;
        public static final int condition_dialog_vip_message = R.string.recommend_condition_dialog_vip_message;
        public static final int condition_dialog_pay_message = R.string.recommend_condition_dialog_pay_message;
        public static final int condition_dialog_confirm = R.string.recommend_condition_dialog_confirm;
        public static final int like_count_format = R.string.recommend_like_count_format;
        public static final int sort_option_first = R.string.recommend_sort_option_first;
        public static final int sort_option_second = R.string.recommend_sort_option_second;
        public static final int sort_option_third = R.string.recommend_sort_option_third;
        public static final int retry_text = R.string.recommend_retry_text;
    }

    public static final class ColorIds {
        public static final int normal_text_color = R.color.recommend_normal_text_color;
        public static final int checked_text_color = R.color.recommend_checked_text_color;
    }

    public static final class Colors {
        public static final int itemTextSelected = R.color.recommend_item_text_selected;
        public static final int itemTextNormal = R.color.recommend_item_text_normal;
        public static final int tabSelected = R.color.recommend_tab_selected;
        public static final int tabNormal = R.color.recommend_tab_normal;
    }

    public static final class color {
        public static final int selected_text = R.color.recommend_selected_text;
        public static final int unselected_text = R.color.recommend_unselected_text;
    }

    public static final class DrawableIds {
        public static final int placeholder = R.drawable.recommend_placeholder;
    }

    public static final class DrawableResources {
        public static final int banner_default = R.drawable.recommend_banner_default;
        public static final int avatar_default = R.drawable.recommend_avatar_default;
        public static final int icon_online = R.drawable.recommend_icon_online;
        public static final int icon_offline = R.drawable.recommend_icon_offline;
        public static final int default_avatar = R.drawable.recommend_default_avatar;
        public static final int anchor_placeholder = R.drawable.recommend_anchor_placeholder;
        public static final int online_dot = R.drawable.recommend_online_dot;
        public static final int offline_dot = R.drawable.recommend_offline_dot;
        public static final int greeting_word_icon = R.drawable.recommend_greeting_word_icon;
    }

    public static final class Drawables {
        public static final int itemBgSelected = R.drawable.recommend_item_bg_selected;
        public static final int itemBgNormal = R.drawable.recommend_item_bg_normal;
    }

    public static final class AnimResources {
        public static final int hotshows_guide_anim = R.anim.recommend_hotshows_guide_anim;
    }
}
