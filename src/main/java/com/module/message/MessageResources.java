package com.module.message;

/**
 * The messages module's resource ids by the names its code uses; each name maps to a field of this
 * module's R, several names sharing one resource where they mean the same thing.
 */
public final class MessageResources {
    private MessageResources() {
    }

    /** Layouts. */
    public static final class LayoutRes {
        public static final int AUTO_VIDEO_CHAT_ACTIVITY = R.layout.module_message_auto_video_chat_activity;
        public static final int giftItem = R.layout.module_message_gift_item;
        public static final int giftPanel = R.layout.module_message_gift_panel;
        public static final int item_chat_audio = R.layout.module_message_item_chat_audio;
        public static final int item_chat_call = R.layout.module_message_item_chat_call;
        public static final int item_chat_image = R.layout.module_message_item_chat_image;
        public static final int item_chat_require_gift = R.layout.module_message_item_chat_require_gift;
        public static final int item_chat_send_gift = R.layout.module_message_item_chat_send_gift;
        public static final int item_chat_text = R.layout.module_message_item_chat_text;
        public static final int item_chat_video = R.layout.module_message_item_chat_video;
        public static final int item_gift_marquee = R.layout.module_message_item_gift_marquee;
        public static final int item_gift_marquee_vip = R.layout.module_message_item_gift_marquee_vip;
        public static final int reportItem = R.layout.module_message_report_item;
        public static final int require_gift_item = R.layout.module_message_require_gift_item;
        public static final int send_gift_item = R.layout.module_message_send_gift_item;
        public static final int videoChatReport = R.layout.module_message_video_chat_report;
    }

    /** View ids. */
    public static final class IdRes {
        public static final int VIDEO_CHAT_CONNECTING = R.id.msg_video_chat_connecting;
        public static final int VIDEO_CHAT_PROCESS = R.id.msg_video_chat_process;
        public static final int action_copy = R.id.msg_action_copy;
        public static final int action_delete = R.id.msg_action_delete;
        public static final int activityCardAction = R.id.msg_activity_card_action;
        public static final int callGiftList = R.id.msg_call_gift_list;
        public static final int closeArea = R.id.msg_close_area;
        public static final int closeButton = R.id.msg_close_button;
        public static final int coin_balance = R.id.msg_coin_balance;
        public static final int giftAnimContainer = R.id.msg_gift_anim_container;
        public static final int giftCardAction = R.id.msg_gift_card_action;
        public static final int giftIcon = R.id.msg_gift_icon;
        public static final int giftList = R.id.msg_gift_list;
        public static final int giftPanelContainer = R.id.msg_gift_panel_container;
        public static final int gift_actions = R.id.msg_gift_actions;
        public static final int gift_bonus = R.id.msg_gift_bonus;
        public static final int gift_button = R.id.msg_gift_button;
        public static final int gift_image = R.id.msg_gift_image;
        public static final int gift_info = R.id.msg_gift_info;
        public static final int gift_request = R.id.msg_gift_request;
        public static final int gift_rule = R.id.msg_gift_rule;
        public static final int gift_title = R.id.msg_gift_title;
        public static final int headerLabel = R.id.msg_header_label;
        public static final int item_content = R.id.msg_item_content;
        public static final int item_disabled_mask = R.id.msg_item_disabled_mask;
        public static final int item_price = R.id.msg_item_price;
        public static final int item_vip_tag = R.id.msg_item_vip_tag;
        public static final int layout_content = R.id.msg_layout_content;
        public static final int pageIndicator = R.id.msg_page_indicator;
        public static final int panelContent = R.id.msg_panel_content;
        public static final int partnerAvatar = R.id.msg_partner_avatar;
        public static final int partnerCardIcon = R.id.msg_partner_card_icon;
        public static final int partnerCardTitle = R.id.msg_partner_card_title;
        public static final int partnerContent = R.id.msg_partner_content;
        public static final int partnerImage = R.id.msg_partner_image;
        public static final int partnerImageMask = R.id.msg_partner_image_mask;
        public static final int partnerLayout = R.id.msg_partner_layout;
        public static final int partnerText = R.id.msg_partner_text;
        public static final int partnerTypeIcon = R.id.msg_partner_type_icon;
        public static final int partnerVoiceDuration = R.id.msg_partner_voice_duration;
        public static final int partnerVoiceIcon = R.id.msg_partner_voice_icon;
        public static final int partnerVoiceLayout = R.id.msg_partner_voice_layout;
        public static final int partnerVoiceProgress = R.id.msg_partner_voice_progress;
        public static final int reasonList = R.id.msg_reason_list;
        public static final int receivedCover = R.id.msg_received_cover;
        public static final int receivedDuration = R.id.msg_received_duration;
        public static final int receivedLayout = R.id.msg_received_layout;
        public static final int receivedPlayIcon = R.id.msg_received_play_icon;
        public static final int receivedProgress = R.id.msg_received_progress;
        public static final int removeImageButton = R.id.msg_remove_image_button;
        public static final int reportImage = R.id.msg_report_image;
        public static final int require_gift_button = R.id.msg_require_gift_button;
        public static final int reward_countdown = R.id.msg_reward_countdown;
        public static final int selectIcon = R.id.msg_select_icon;
        public static final int selectedMark = R.id.msg_selected_mark;
        public static final int selfAvatar = R.id.msg_self_avatar;
        public static final int selfCardIcon = R.id.msg_self_card_icon;
        public static final int selfCardTitle = R.id.msg_self_card_title;
        public static final int selfContent = R.id.msg_self_content;
        public static final int selfImage = R.id.msg_self_image;
        public static final int selfImageMask = R.id.msg_self_image_mask;
        public static final int selfLayout = R.id.msg_self_layout;
        public static final int selfText = R.id.msg_self_text;
        public static final int selfTypeIcon = R.id.msg_self_type_icon;
        public static final int selfVoiceDuration = R.id.msg_self_voice_duration;
        public static final int selfVoiceIcon = R.id.msg_self_voice_icon;
        public static final int selfVoiceLayout = R.id.msg_self_voice_layout;
        public static final int selfVoiceProgress = R.id.msg_self_voice_progress;
        public static final int sendButton = R.id.msg_send_button;
        public static final int sendFailed = R.id.msg_send_failed;
        public static final int sendProgress = R.id.msg_send_progress;
        public static final int send_gift_button = R.id.msg_send_gift_button;
        public static final int sentCover = R.id.msg_sent_cover;
        public static final int sentDuration = R.id.msg_sent_duration;
        public static final int sentLayout = R.id.msg_sent_layout;
        public static final int sentPlayIcon = R.id.msg_sent_play_icon;
        public static final int sentProgress = R.id.msg_sent_progress;
        public static final int submitButton = R.id.msg_submit_button;
        public static final int timeLabel = R.id.msg_time_label;
        public static final int title = R.id.msg_report_reason_title;
        public static final int tv_gift_notice = R.id.msg_tv_gift_notice;
        public static final int user_avatar = R.id.msg_user_avatar;
        public static final int vip_bar = R.id.msg_vip_bar;
        public static final int vip_layout = R.id.msg_vip_layout;
        public static final int vp_marquee = R.id.msg_vp_marquee;
    }

    /** Drawables. */
    public static final class DrawableRes {
        public static final int ageBackgroundFemale = R.drawable.msg_bg_age_female;
        public static final int ageBackgroundMale = R.drawable.msg_bg_age_male;
        public static final int avatarPlaceholder = R.drawable.msg_default_avatar;
        public static final int bg_age_female = R.drawable.msg_bg_age_female;
        public static final int bg_age_male = R.drawable.msg_bg_age_male;
        public static final int coinIcon = R.drawable.msg_ic_coin;
        public static final int coverPlaceholder = R.drawable.msg_cover_placeholder;
        public static final int defaultAvatar = R.drawable.msg_default_avatar;
        public static final int default_avatar = R.drawable.msg_default_avatar;
        public static final int diamondIcon = R.drawable.msg_ic_diamond;
        public static final int femaleBackground = R.drawable.msg_bg_age_female;
        public static final int femaleIcon = R.drawable.msg_ic_sex_female;
        public static final int headerPlaceholder = R.drawable.msg_header_placeholder;
        public static final int ic_arrow = R.drawable.msg_ic_arrow;
        public static final int ic_bonus = R.drawable.msg_ic_bonus;
        public static final int ic_coin = R.drawable.msg_ic_coin;
        public static final int ic_item_coin = R.drawable.msg_ic_coin;
        public static final int ic_sex_female = R.drawable.msg_ic_sex_female;
        public static final int ic_sex_male = R.drawable.msg_ic_sex_male;
        public static final int imagePlaceholder = R.drawable.msg_cover_placeholder;
        public static final int maleBackground = R.drawable.msg_bg_age_male;
        public static final int maleIcon = R.drawable.msg_ic_sex_male;
        public static final int partnerType5Icon = R.drawable.msg_ic_call_voice_partner;
        public static final int partnerType6Icon = R.drawable.msg_ic_call_video_partner;
        public static final int partnerVoicePlaying = R.drawable.msg_voice_partner_playing;
        public static final int placeholder = R.drawable.msg_cover_placeholder;
        public static final int selected = R.drawable.msg_selected;
        public static final int selfType5Icon = R.drawable.msg_ic_call_voice_self;
        public static final int selfType6Icon = R.drawable.msg_ic_call_video_self;
        public static final int selfVoicePlaying = R.drawable.msg_voice_self_playing;
        public static final int sexIconFemale = R.drawable.msg_ic_sex_female;
        public static final int sexIconMale = R.drawable.msg_ic_sex_male;
        public static final int unselected = R.drawable.msg_unselected;
    }

    /** Voice bubble icons while idle. */
    public static final class BubbleDrawables {
        public static final int partnerVoiceIdle = R.drawable.msg_voice_partner_idle;
        public static final int selfVoiceIdle = R.drawable.msg_voice_self_idle;
    }

    /** Strings for messages, titles and labels. */
    public static final class ErrorCode {
        public static final int ANDROID_PERMISSION_DENIED = R.string.msg_permission_denied;
        public static final int activityReceivedTitle = R.string.msg_activity_received_title;
        public static final int activitySentTitle = R.string.msg_activity_sent_title;
        public static final int become_vip = R.string.msg_become_vip;
        public static final int billsLackTopup = R.string.msg_bills_lack_topup;
        public static final int bonus_title = R.string.msg_bonus_title;
        public static final int callBusy = R.string.msg_call_busy;
        public static final int callDeclined = R.string.msg_call_declined;
        public static final int callFailed = R.string.msg_call_failed;
        public static final int callNotAllowed = R.string.msg_call_not_allowed;
        public static final int callRefused = R.string.msg_call_refused;
        public static final int callTimeout = R.string.msg_call_timeout;
        public static final int callUnavailable = R.string.msg_call_unavailable;
        public static final int call_failed = R.string.msg_call_failed;
        public static final int cancel = R.string.msg_cancel;
        public static final int coins_not_enough = R.string.msg_coins_not_enough;
        public static final int confirm = R.string.msg_confirm;
        public static final int connectionLost = R.string.msg_connection_lost;
        public static final int copy = R.string.msg_copy;
        public static final int delete = R.string.msg_delete;
        public static final int fileNotFound = R.string.msg_file_not_found;
        public static final int fileTooLarge = R.string.msg_file_too_large;
        public static final int free_send_count = R.string.msg_free_send_count;
        public static final int get_vip = R.string.msg_get_vip;
        public static final int giftReceivedSuffix = R.string.msg_gift_received_suffix;
        public static final int giftSentTitle = R.string.msg_gift_sent_title;
        public static final int gift_request_count = R.string.msg_gift_request_count;
        public static final int hostBalanceLabel = R.string.msg_host_balance_label;
        public static final int hostIncomeLabel = R.string.msg_host_income_label;
        public static final int loadingMessage = R.string.msg_loading;
        public static final int next_reward_in = R.string.msg_next_reward_in;
        public static final int noticeText = R.string.msg_notice_text;
        public static final int noticeWithContent = R.string.msg_notice_with_content;
        public static final int pack_quantity = R.string.msg_pack_quantity;
        public static final int permissionDenied = R.string.msg_permission_denied;
        public static final int recharge_to_video_chat = R.string.msg_recharge_to_video_chat;
        public static final int reportFailed = R.string.msg_report_failed;
        public static final int reportSucceeded = R.string.msg_report_succeeded;
        public static final int requestFailed = R.string.msg_request_failed;
        public static final int require_gift_action = R.string.msg_require_gift_action;
        public static final int require_gift_other_suffix = R.string.msg_require_gift_other_suffix;
        public static final int require_gift_self_title = R.string.msg_require_gift_self_title;
        public static final int send_gift_action = R.string.msg_send_gift_action;
        public static final int send_gift_other_title = R.string.msg_send_gift_other_title;
        public static final int send_gift_self_title = R.string.msg_send_gift_self_title;
        public static final int sheetOption = R.string.msg_sheet_option;
        public static final int sheetTitle = R.string.msg_sheet_title;
        public static final int tips = R.string.msg_tips;
        public static final int top_up = R.string.msg_top_up;
        public static final int uploadImageFailed = R.string.msg_upload_image_failed;
        public static final int uploadVideoFailed = R.string.msg_upload_video_failed;
        public static final int uploadVoiceFailed = R.string.msg_upload_voice_failed;
        public static final int userCostLabel = R.string.msg_user_cost_label;
        public static final int video_chat_time_up = R.string.msg_video_chat_time_up;
        public static final int vipInvalidTip = R.string.msg_vip_invalid_tip;
        public static final int vip_only_gift = R.string.msg_vip_only_gift;
        public static final int vip_required = R.string.msg_vip_required;
    }

    /** Text colours. */
    public static final class MessageColors {
        public static final int disabledText = R.color.msg_disabled_text;
        public static final int disabled_text = R.color.msg_disabled_text;
        public static final int pack_quantity_text = R.color.msg_pack_quantity_text;
        public static final int partnerTextColor = R.color.msg_partner_text;
        public static final int price_text = R.color.msg_price_text;
        public static final int selfTextColor = R.color.msg_self_text;
        public static final int sheetColor = R.color.msg_sheet;
    }

    /** Colours. */
    public static final class ColorRes {
        public static final int vip_name = R.color.msg_vip_name;
    }

    /** Dimensions. */
    public static final class DimenRes {
        public static final int dp_20 = R.dimen.msg_dp_20;
    }

    /** View animations. */
    public static final class AnimRes {
        public static final int giftSelected = R.anim.msg_gift_selected;
        public static final int marquee_enter = R.anim.msg_marquee_enter;
        public static final int marquee_exit = R.anim.msg_marquee_exit;
        public static final int panelIn = R.anim.msg_panel_in;
        public static final int panelOut = R.anim.msg_panel_out;
    }

    /** Styles. */
    public static final class StyleRes {
        public static final int windowAnimations = R.style.MsgReportDialogAnimation;
    }

    /** Layouts by file name. */
    public static final class layout {
        public static final int module_message_message_item = R.layout.module_message_message_item;
    }

    /** Ids read from shared layouts and menus. */
    public static final class id {
        public static final int empty_image = R.id.empty_image;
        public static final int empty_text = R.id.empty_text;
        public static final int menu_delete = R.id.msg_menu_delete;
        public static final int retry_button = R.id.btn_retry;
    }

    /** Strings. */
    public static final class string {
        public static final int accept_call_bills_lack = R.string.msg_accept_call_bills_lack;
        public static final int bills_lack_not_vip = R.string.msg_bills_lack_not_vip;
        public static final int call_end_code_11_caller = R.string.msg_call_end_code_11_caller;
        public static final int call_end_code_12 = R.string.msg_call_end_code_12;
        public static final int call_end_code_13 = R.string.msg_call_end_code_13;
        public static final int call_end_code_14 = R.string.msg_call_end_code_14;
        public static final int call_ended = R.string.msg_call_ended;
        public static final int call_no_answer = R.string.msg_call_no_answer;
        public static final int call_refused = R.string.msg_call_refused;
        public static final int confirm = R.string.msg_confirm;
        public static final int connection_lost = R.string.msg_connection_lost;
        public static final int delete = R.string.msg_delete;
        public static final int delete_success = R.string.msg_delete_success;
        public static final int load_user_failed = R.string.msg_load_user_failed;
        public static final int network_unavailable = R.string.msg_network_unavailable;
        public static final int no_message = R.string.msg_no_message;
        public static final int permission_denied = R.string.msg_permission_denied;
        public static final int report_failed = R.string.msg_report_failed;
        public static final int report_title = R.string.msg_report_title;
        public static final int reporting = R.string.msg_reporting;
        public static final int request_failed = R.string.msg_request_failed;
        public static final int user_not_loaded = R.string.msg_user_not_loaded;
        public static final int report_success = R.string.msg_report_succeeded;
    }

    /** Drawables by file name. */
    public static final class drawable {
        public static final int default_avatar = R.drawable.msg_default_avatar;
        public static final int empty_message = R.drawable.msg_empty_message;
    }

    /** Action sheet item colours. */
    public static final class color {
        public static final int text_default_on_normal = R.color.msg_text_default_on_normal;
        public static final int text_default_on_select = R.color.msg_text_default_on_select;
    }
}
