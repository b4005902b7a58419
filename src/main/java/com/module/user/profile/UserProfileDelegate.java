/*
 * Drives the user profile screen: sets up the post list with its loading and empty states, binds
 * each post row, fades the title bar in as the page scrolls, and deletes the viewer's own posts
 * through ProfileDataHelper. setProfile must run before rows are bound, because every row shows
 * the profile's nickname and avatar. addPosts appends a page and refreshPosts replaces the list;
 * addPosts does nothing before onResult creates the adapter. Post positions are looked up by id at
 * each use, since the list can change while a dialog or delete request is open.
 */
package com.module.user.profile;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.ImageGalleryHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.SystemUiUtils;
import com.sollelix.android.common.utils.ViewUtils;
import com.sollelix.android.common.view.WrapContentLinearLayoutManager;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserDynamicPostEntity;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserProfileActivityBinding;

import java.util.ArrayList;
import java.util.List;

public final class UserProfileDelegate extends BindingActivityDelegate<ModuleUserProfileActivityBinding> {

    private LoadingAndRetryManager loadingManager;
    private int titleOffset = 0;
    private boolean statusBarLight = false;
    private AbsRecyclerAdapter<UserDynamicPostEntity> postAdapter = null;
    private UserProfileEntity profile;
    private WrapContentLinearLayoutManager layoutManager;
    private int scrollOffset = 0;
    /**
     * Scroll distance over which the title bar goes from clear to opaque, 50 dp in pixels.
     */
    private int collapseDistance = ScreenUtils.dpToPx(getActivity(), 50.0f);
    /**
     * Title bar color with its alpha byte masked off, so onScrolled can put its own alpha in the
     * top byte.
     */
    private int titleBarColor = ContextCompat.getColor(getActivity(), UserResources.ColorIds.titleBarBackground) & 0x00FFFFFF;
    private int accentColor = ContextCompat.getColor(getActivity(), UserResources.ColorIds.titleBarText);
    private final ProfileDataHelper dataHelper;
    /**
     * Header height in pixels (250 dp), used to turn negative scroll offsets into a distance.
     */
    private int headerHeight = ScreenUtils.dpToPx(getActivity(), 250.0f);

    public UserProfileDelegate(BaseActivity activity,ProfileDataHelper dataHelper) {
        super(activity);
        this.dataHelper = dataHelper;
    }

    @Override
    public void onResult(ModuleUserProfileActivityBinding moduleUserProfileActivityBinding) {
        super.onResult(moduleUserProfileActivityBinding);
        // With a light status bar the footer panel gets no extra padding and onScrolled leaves the
        // status bar tint alone.
        statusBarLight = SystemUiUtils.isLightStatusBar(getActivity());
        binding.footerPanel.setBackgroundColor(Color.TRANSPARENT);
        binding.settingsIcon.setVisibility(View.INVISIBLE);
        if (!statusBarLight) {
            ViewUtils.addStatusBarPadding(getActivity(), binding.footerPanel);
        }

        loadingManager = LoadingAndRetryManager.create(((ModuleUserProfileActivityBinding) binding).contentList, null);
        loadingManager.showContent();
        // Moves the empty message from the center of its view to the top center, 20 dp down.
        View view = loadingManager.getEmptyView().findViewById(UserResources.ViewIds.emptyContent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils.dpToPx(getActivity(), 20.0f);
        view.setLayoutParams(layoutParams);
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), (byte) 0);
        moduleUserProfileActivityBinding.contentList.setLayoutManager(layoutManager);
        moduleUserProfileActivityBinding.contentList.setAdapter(postAdapter = new AbsRecyclerAdapter(getActivity()) {

            @Override
            public int getItemType(Object o) {
                return UserResources.LayoutIds.postItem;
            }

            @Override
            public void bind(ViewHolderHelper holder, Object object, final int position) {
                final UserDynamicPostEntity item = (UserDynamicPostEntity) object;
                ((TextView) holder.getView(UserResources.ViewIds.nickname)).setText(profile.user_info.nick_name);
                holder.setText2(UserResources.ViewIds.createTime, item.create_time_str);
                holder.setText2(UserResources.ViewIds.content, item.content);
                holder.setVisible(UserResources.ViewIds.content, StringUtils.isNotEmpty(item.content));
                AppHelper.getImageLoader().load(getActivity(), ServerUrls.getDownloadUrl(profile.user_info.avatar), (ImageView) holder.getView(UserResources.ViewIds.avatar), UserResources.DrawableIds.avatarPlaceholder);
                // The more button is shown only on posts whose user_id matches the signed-in user.
                holder.setVisible(UserResources.ViewIds.more, item.user_id == UserSession.getUserId());
                holder.setOnClickListener2(UserResources.ViewIds.more, view1 -> showMoreDialog(item, view1));
                // Only the first image is shown, loaded at 800 by 800; a post with no images hides
                // the whole image area.
                if (item.image_url != null && item.image_url.size() > 0) {
                    holder.setVisible(UserResources.ViewIds.imageContainer, true);
                    AppHelper.getImageLoader().load(UserProfileDelegate.this.getActivity(), ServerUrls.getDownloadUrl(item.image_url.get(0)), (ImageView) holder.getView(UserResources.ViewIds.image), 800, 800, UserResources.DrawableIds.imagePlaceholder);
                    holder.setOnClickListener2(UserResources.ViewIds.image, view1 -> openImage(item, view1));
                }else{
                    holder.setVisible(UserResources.ViewIds.imageContainer,false);
                }
                // Hides the divider only under the last row, e.g. position 9 of 10 rows.
                holder.setVisible(UserResources.ViewIds.divider, position != postAdapter.getItemCount() - 1);
            }

            // Option position 0 leads to deletion in onDialogItemClick; any other position only
            // dismisses the sheet.
            private void showMoreDialog(UserDynamicPostEntity item, View view1) {
                final ActionSheetDialog lActionSheetDialog = new ActionSheetDialog(view1.getContext(), new String[]{getFormattedString(UserResources.Strings.delete)});
                lActionSheetDialog.reset();
                lActionSheetDialog.addOption(getFormattedString(UserResources.Strings.dialogOption));
                lActionSheetDialog.setCancelTextColor(getResColor(UserResources.ColorIds.dialogCancelText));
                lActionSheetDialog.setOptionTextColor(getResColor(UserResources.ColorIds.titleBarBackground));
                lActionSheetDialog.setTitleTextColor(getResColor(UserResources.ColorIds.dialogTitleText));
                lActionSheetDialog.show();
                // The item click listener is set only if the post is still in the list when the
                // sheet opens; the index is looked up again when an option is picked.
                final int index = indexOfPost(item.id);
                if (index >= 0) {
                    lActionSheetDialog.setOnItemClickListener((adapterView, view, item1, l) -> onDialogItemClick(indexOfPost(item.id), lActionSheetDialog, adapterView, view, item1, l));
                }
            }

            // Opens the post's first image full screen, reading it from the item found by id in
            // the adapter at tap time.
            private void openImage(UserDynamicPostEntity item, View view1) {
                int index = indexOfPost(item.id);
                final String url = ServerUrls.getDownloadUrl(postAdapter.getItem(index).image_url.get(0));
                ImageGalleryHelper.showUrls(view1.getContext(), (ImageView) view1, url);
            }
        });
    }

    /**
     * Negative dy within the header height becomes 0, and beyond it becomes the distance past the
     * header: with headerHeight 750, dy -700 gives 0 and dy -800 gives 50.
     */
    public void onScrolled(int dy) {
        // Negative offsets are measured from the bottom of the header.
        if (dy < 0) {
            dy = dy + headerHeight;
            if (dy > 0) {
                dy = 0;
            }
            dy = -dy;
        }

        // Tests the offset stored by the previous call, so the fade updates only while that offset
        // was below collapseDistance; within the block dy is capped at collapseDistance.
        if (scrollOffset < collapseDistance) {
            dy = Math.min(collapseDistance, dy);
            titleOffset = dy > collapseDistance ? collapseDistance : dy;
            binding.nicknameText.setTextColor(accentColor);
            // Name opacity grows linearly: titleOffset 75 with a collapseDistance of 150 px gives
            // alpha 0.5.
            binding.nicknameText.setAlpha(titleOffset * 1.0f / collapseDistance);
            if (binding.footerPanel != null) {
                // Same ratio for the bar: 75 of 150 gives 75 * 255 / 150 = 127 in the alpha byte,
                // joined to the masked titleBarColor.
                binding.footerPanel.setBackgroundColor(((titleOffset * 255 / collapseDistance) << 24) | titleBarColor);
            }
        }

        // At offset 0 the expanded look returns: a fully opaque name, the expanded cover icon and
        // no status bar tint; any other offset uses the collapsed icon and turns the tint on.
        if (dy == 0) {
            binding.nicknameText.setTextColor(getResColor(UserResources.ColorIds.titleBarBackground));
            binding.nicknameText.setAlpha(1.0f);
            binding.coverImage.setImageResource(UserResources.DrawableIds.headerIconExpanded);
            binding.settingsIcon.setImageTintList(ColorStateList.valueOf(getResColor(UserResources.ColorIds.titleBarBackground)));
            if (!statusBarLight) {
                getActivity().disableStatusBarTint();
            }
        } else {
            binding.coverImage.setImageResource(UserResources.DrawableIds.headerIconCollapsed);
            binding.settingsIcon.setImageTintList(ColorStateList.valueOf(getResColor(UserResources.ColorIds.titleBarText)));
            if (!statusBarLight) {
                getActivity().enableStatusBarTint();
            }
        }
        scrollOffset = dy;
    }

    public void setProfile(UserProfileEntity profile) {
        this.profile = profile;
    }

    /**
     * Appends a page of posts; a null list, null or empty posts, or a missing adapter leave the
     * rows untouched. The posts are gathered into a new list before being added.
     */
    public void addPosts(UserDynamicList list) {
        if (list != null && list.posts != null) {
            if (postAdapter == null) {
                return;
            }
            List<UserDynamicPostEntity> items = new ArrayList();
            if (!list.posts.isEmpty()) {
                items.addAll(list.posts);
            }
            if (items.isEmpty()) {
                return;
            }
            postAdapter.addItems(items);
        }
    }

    /**
     * Replaces all rows with the given page and shows the list; an empty but non-null posts list
     * still shows content, while a null page or null posts shows the empty view with the list kept
     * visible.
     */
    public void refreshPosts(UserDynamicList list) {
        if (postAdapter != null && list != null && list.posts != null) {
            postAdapter.replaceItems(list.posts);
            loadingManager.showContent();
        } else {
            loadingManager.showEmpty();
            ((ModuleUserProfileActivityBinding) binding).contentList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index comes from a fresh id lookup, and -1 means the post is gone so nothing is deleted. The
     * dialog is dismissed for every choice except position 0 when the post is already gone.
     */
    private void onDialogItemClick(int index, ActionSheetDialog dialog, AdapterView adapterView, View view, int position, long id) {
        if (position == 0) {
            final UserDynamicPostEntity item = index >= 0 ? postAdapter.getItem(index) : null;
            if (item == null) {
                return;
            }

            // On success the post is searched again by id, because rows may have been removed or
            // added while the request was pending.
            dataHelper.deletePost(item.id, () -> {
                final int current = indexOfPost(item.id);
                if (current >= 0) {
                    removePost(current);
                }
            });
        }
        dialog.dismiss();
    }

    /**
     * Removes the row from the adapter's backing list and notifies only that position; when the
     * last row goes, the empty view shows while the list stays visible.
     */
    private void removePost(final int index) {
        postAdapter.getItems().remove(index);
        postAdapter.notifyItemRemoved(index);
        if (postAdapter.getItems().size() == 0) {
            loadingManager.showEmpty();
            ((ModuleUserProfileActivityBinding) binding).contentList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search by id that returns -1 when absent; every stored post needs a non-null id,
     * since equals is called on it.
     */
    private int indexOfPost(String postId) {
        for (int i = 0; i < postAdapter.getItems().size(); i++) {
            if (((UserDynamicPostEntity) postAdapter.getItems().get(i)).id.equals(postId)) {
                return i;
            }
        }
        return -1;
    }
}
