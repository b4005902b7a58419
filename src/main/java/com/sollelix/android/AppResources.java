package com.sollelix.android;

/**
 * Resource holder of the common library: each name its callers use, mapped to the aapt R field.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class Id {
        public static final int back_icon = R.id.back_icon;
        public static final int bottomBar = R.id.bottomBar;
        public static final int btn_bills_lack_cancel = R.id.btn_bills_lack_cancel;
        public static final int btn_bills_lack_confirm = R.id.btn_bills_lack_confirm;
        public static final int buttonBar = R.id.buttonBar;
        public static final int cancel = R.id.cancel;
        public static final int cancelButton = R.id.cancelButton;
        public static final int closeButton = R.id.closeButton;
        public static final int confirm = R.id.confirm;
        public static final int confirmButton = R.id.confirmButton;
        public static final int container = R.id.container;
        public static final int container_error = R.id.container_error;
        public static final int container_loading = R.id.container_loading;
        public static final int dialogIcon = R.id.dialogIcon;
        public static final int distance = R.id.distance;
        public static final int divider = R.id.divider;
        public static final int emptyRetryButton = R.id.emptyRetryButton;
        public static final int fl_container = R.id.fl_container;
        public static final int footerText = R.id.footerText;
        public static final int gradient_bottom_view = R.id.gradient_bottom_view;
        public static final int html_load_progress = R.id.html_load_progress;
        public static final int imageAvatar = R.id.imageAvatar;
        public static final int input = R.id.input;
        public static final int inputField = R.id.inputField;
        public static final int ll_root = R.id.ll_root;
        public static final int ly_title = R.id.ly_title;
        public static final int message = R.id.message;
        public static final int primaryText = R.id.primaryText;
        public static final int progress_bar = R.id.progress_bar;
        public static final int record_hint_text = R.id.record_hint_text;
        public static final int record_status_icon = R.id.record_status_icon;
        public static final int record_volume_icon = R.id.record_volume_icon;
        public static final int reload_icon = R.id.reload_icon;
        public static final int retryButton = R.id.btn_retry;
        public static final int secondaryText = R.id.secondaryText;
        public static final int selectButton = R.id.selectButton;
        public static final int share_icon = R.id.share_icon;
        public static final int subtitleText = R.id.subtitleText;
        public static final int titleText = R.id.titleText;
        public static final int title_text = R.id.title_text;
        public static final int tv_bills_lack_message = R.id.tv_bills_lack_message;
        public static final int tv_title = R.id.tv_title;
        public static final int wv_webview = R.id.wv_webview;
    }

    public static final class Layout {
        public static final int dialogAlert = R.layout.common_dialog_alert;
        public static final int dialogAlertInput = R.layout.common_dialog_alert_input;
        public static final int dialog_audio_record = R.layout.dialog_audio_record;
        public static final int dialog_bills_lack = R.layout.dialog_bills_lack;
        public static final int dialog_browser = R.layout.dialog_browser;
        public static final int emptyLayout = R.layout.common_empty_layout;
        public static final int errorLayout = R.layout.common_error_layout;
        public static final int footer = R.layout.common_footer;
        public static final int footerInPager = R.layout.common_footer_in_pager;
        public static final int galleryOverlay = R.layout.common_gallery_overlay;
        public static final int imageViewerOverlay = R.layout.common_image_viewer_overlay;
        public static final int inputDialog = R.layout.common_input_dialog;
        public static final int loadingLayout = R.layout.common_loading_layout;
        public static final int nearItem = R.layout.common_near_item;
        public static final int sollelix_common_browser_fragment = R.layout.sollelix_common_browser_fragment;
        public static final int sollelix_common_browser_activity = R.layout.sollelix_common_browser_activity;
    }

    public static final class StringIds {
        public static final int cancel = R.string.common_cancel;
        public static final int cancelText = R.string.common_cancel;
        public static final int confirm = R.string.common_confirm;
        public static final int confirmText = R.string.common_confirm;
        public static final int downloadStarted = R.string.common_download_started;
        public static final int emptyUrlTip = R.string.common_empty_url_tip;
        public static final int later = R.string.common_later;
        public static final int loadingText = R.string.common_loading;
        public static final int networkError = R.string.common_network_error;
        public static final int network_error = R.string.common_network_error;
        public static final int okText = R.string.common_ok;
        public static final int record_cancel_hint = R.string.common_record_cancel_hint;
        public static final int record_countdown_hint = R.string.common_record_countdown_hint;
        public static final int record_hint = R.string.common_record_hint;
        public static final int record_too_short = R.string.common_record_too_short;
        public static final int sslErrorMessage = R.string.common_ssl_error;
        public static final int updateTitle = R.string.common_update_title;
        public static final int newVersionTitle = R.string.common_new_version_title;
        public static final int unknown_error = R.string.common_unknown_error;
        public static final int action_sheet_cancel = R.string.common_action_sheet_cancel;
        public static final int audio = R.string.common_audio;
        public static final int image = R.string.common_image;
        public static final int video = R.string.common_video;
        public static final int videoCall = R.string.common_video_call;
        public static final int privatePhoto = R.string.common_private_photo;
        public static final int bills_lack_call_tip = R.string.common_bills_lack_call_tip;
        public static final int bills_lack_tip = R.string.common_bills_lack_tip;
        public static final int coins_not_enough = R.string.common_coins_not_enough;
        public static final int dialog_title = R.string.common_dialog_title;
        public static final int go_topup = R.string.common_go_topup;
        public static final int giftReceived = R.string.common_gift_received;
        public static final int giftSent = R.string.common_gift_sent;
        public static final int loveCoinsReceived = R.string.common_love_coins_received;
        public static final int loveCoinsSent = R.string.common_love_coins_sent;
        public static final int match_failed = R.string.common_match_failed;
        public static final int thumbnailFailed = R.string.common_thumbnail_failed;
        public static final int videoNotFound = R.string.common_video_not_found;
        public static final int videoSuffixInvalid = R.string.common_video_suffix_invalid;
        public static final int videoTooLarge = R.string.common_video_too_large;
        public static final int videoTooLong = R.string.common_video_too_long;
        public static final int videoTooShort = R.string.common_video_too_short;
        public static final int vip_required = R.string.common_vip_required;
        public static final int vip_topup_confirm = R.string.common_vip_topup_confirm;
        public static final int vip_topup_title = R.string.common_vip_topup_title;
    }

    public static final class ColorRes {
        public static final int confirmDisabled = R.color.common_confirm_disabled;
        public static final int confirmEnabled = R.color.common_confirm_enabled;
        public static final int defaultBackgroundColor = R.color.common_default_background;
        public static final int defaultProgressColor = R.color.common_default_progress;
        public static final int record_dialog_background = R.color.common_record_dialog_background;
        public static final int statusBarColor = R.color.common_status_bar;
        public static final int notificationColor = R.color.common_notification;
        public static final int action_sheet_cancel_color = R.color.action_sheet_cancel;
        public static final int action_sheet_divider_color = R.color.action_sheet_divider;
        public static final int action_sheet_item_color = R.color.action_sheet_item;
    }

    public static final class DrawableResources {
        public static final int backIconDark = R.drawable.common_back_dark;
        public static final int backIconLight = R.drawable.common_back_light;
        public static final int defaultAvatar = R.drawable.common_default_avatar;
        public static final int imagePlaceholder = R.drawable.common_image_placeholder;
        public static final int ic_record_cancel = R.drawable.common_record_cancel;
        public static final int ic_record_cancel_active = R.drawable.common_record_cancel_active;
        public static final int ic_record_countdown_1 = R.drawable.common_record_countdown_1;
        public static final int ic_record_countdown_2 = R.drawable.common_record_countdown_2;
        public static final int ic_record_countdown_3 = R.drawable.common_record_countdown_3;
        public static final int ic_record_too_short = R.drawable.common_record_too_short;
        public static final int ic_record_volume_1 = R.drawable.common_record_volume_1;
        public static final int ic_record_volume_2 = R.drawable.common_record_volume_2;
        public static final int ic_record_volume_3 = R.drawable.common_record_volume_3;
        public static final int ic_record_volume_4 = R.drawable.common_record_volume_4;
        public static final int ic_record_volume_5 = R.drawable.common_record_volume_5;
        public static final int ic_record_volume_6 = R.drawable.common_record_volume_6;
        public static final int ic_record_volume_7 = R.drawable.common_record_volume_7;
        public static final int ic_record_volume_8 = R.drawable.common_record_volume_8;
        public static final int ic_record_volume_9 = R.drawable.common_record_volume_9;
    }

    public static final class AnimRes {
        public static final int enterIn = R.anim.common_enter_in;
        public static final int enterOut = R.anim.common_enter_out;
        public static final int exitIn = R.anim.common_exit_in;
        public static final int exitOut = R.anim.common_exit_out;
        public static final int rotate = R.anim.common_rotate;
    }

    public static final class DimenRes {
        public static final int titleBarHeight = R.dimen.common_title_bar_height;
    }

    public static final class ThemeStyles {
        public static final int AudioRecordDialog = R.style.CommonAudioRecordDialog;
        public static final int NickText = R.style.CommonNickText;
        public static final int alertDialog = R.style.CommonAlertDialog;
        public static final int inputDialog = R.style.CommonInputDialog;
    }

    public static final class Styleable {
        public static final int[] FixDragLayout = R.styleable.FixDragLayout;
        public static final int FixDragLayout_direction = R.styleable.FixDragLayout_direction;
        public static final int[] RadarScanView = R.styleable.RadarScanView;
        public static final int RadarScanView_ringColor = R.styleable.RadarScanView_ringColor;
        public static final int RadarScanView_sweepEndColor = R.styleable.RadarScanView_sweepEndColor;
        public static final int RadarScanView_sweepStartColor = R.styleable.RadarScanView_sweepStartColor;
        public static final int[] RippleView = R.styleable.RippleView;
        public static final int RippleView_fade = R.styleable.RippleView_fade;
        public static final int RippleView_filled = R.styleable.RippleView_filled;
        public static final int RippleView_maxRadius = R.styleable.RippleView_maxRadius;
        public static final int RippleView_minAlpha = R.styleable.RippleView_minAlpha;
        public static final int RippleView_rippleColor = R.styleable.RippleView_rippleColor;
        public static final int RippleView_speed = R.styleable.RippleView_speed;
    }
}
