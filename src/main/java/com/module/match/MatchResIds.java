package com.module.match;

/** Maps the names this module's code uses to its R values. */
public final class MatchResIds {
    private MatchResIds() {
    }

    public static final class LayoutIds {
        public static final int matchFragment = R.layout.module_match_fragment;
        public static final int userMatchFragment = R.layout.module_match_user_fragment;
        public static final int randomMatchDialog = R.layout.match_random_match_dialog;
        public static final int userMatchActivity = R.layout.module_match_activity_user_match;
    }

    public static final class ViewIds {
        public static final int action = R.id.action;
        public static final int close = R.id.close;
        public static final int loading = R.id.loading;
        public static final int status = R.id.status;
        public static final int title = R.id.title;
        public static final int activityActionText = R.id.activityActionText;
        public static final int activityAvatarImage = R.id.activityAvatarImage;
        public static final int activityImageView = R.id.activityImageView;
        public static final int activityLinkText = R.id.activityLinkText;
        public static final int activityTitleText = R.id.activityTitleText;
        public static final int fragmentActionText = R.id.fragmentActionText;
        public static final int fragmentLinkText = R.id.fragmentLinkText;
        public static final int fragmentRootLayout = R.id.fragmentRootLayout;
        public static final int fragmentStatusButton = R.id.fragmentStatusButton;
        public static final int fragmentTitleText = R.id.fragmentTitleText;
        public static final int userAgeText = R.id.userAgeText;
        public static final int userBackgroundView = R.id.userBackgroundView;
        public static final int userContainerLayout = R.id.userContainerLayout;
        public static final int userDistanceText = R.id.userDistanceText;
        public static final int userNameText = R.id.userNameText;
        public static final int userRippleView = R.id.userRippleView;
    }

    public static final class ColorIds {
        public static final int textColor = R.color.match_text_color;
        public static final int linkColor = R.color.match_link_color;
        public static final int matchingText = R.color.match_matching_text;
        public static final int failedText = R.color.match_failed_text;
    }

    public static final class StringIds {
        public static final int tipText = R.string.match_tip_text;
        public static final int linkText = R.string.match_link_text;
        public static final int loadingMessage = R.string.match_loading_message;
        public static final int requestFailed = R.string.match_request_failed;
        public static final int requestSucceeded = R.string.match_request_succeeded;
        public static final int matchingTitle = R.string.match_matching_title;
        public static final int matchingStatus = R.string.match_matching_status;
        public static final int matchErrorToast = R.string.match_error_toast;
        public static final int failedTitle = R.string.match_failed_title;
        public static final int failedStatus = R.string.match_failed_status;
        public static final int permissionDialogTitle = R.string.match_permission_dialog_title;
        public static final int permissionDialogMessage = R.string.match_permission_dialog_message;
        public static final int permissionDialogConfirm = R.string.match_permission_dialog_confirm;
        public static final int permissionDialogCancel = R.string.match_permission_dialog_cancel;
    }

    public static final class DrawableIds {
        public static final int placeholder = R.drawable.placeholder;
    }

    public static final class AnimIds {
        public static final int rotate = R.anim.match_rotate;
    }
}
