/*
 * Exposes seventeen views of a profile screen as public final fields. Among them are an app bar, a
 * coordinator, a nested scroll view, a swipe-refresh container, a content list, header and footer
 * panels, and several image and text views. The concrete subclass finds every view and passes them
 * all through the protected constructor once. The included head layout's binding is held by that
 * subclass, not here.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.NonoNickTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.module.user.profile.view.CustomSwipeRefreshLayout;
import com.module.user.profile.view.DisInterceptNestedScrollView;

public abstract class ModuleUserProfileActivityBinding extends ViewDataBinding {
    public final AppBarLayout appBar ;

    public final ImageView coverImage ;

    public final ImageView avatarImage ;

    public final LinearLayout infoBlock ;

    public final ImageView badgeIcon ;

    public final ImageView vipIcon ;

    public final ImageView levelIcon ;

    public final TextView nameText ;

    public final CoordinatorLayout coordinator ;

    public final ImageView settingsIcon ;

    /**
     * In the concrete subclass this panel is the layout root from slot 0, so all other fields
     * refer to views inside it.
     */
    public final RelativeLayout headerPanel ;

    public final ImageView shareIcon ;

    public final RecyclerView contentList ;

    /**
     * The concrete subclass also finds a second view of this scroll type, which it keeps in a
     * private field instead.
     */
    public final DisInterceptNestedScrollView scrollView ;

    public final CustomSwipeRefreshLayout refreshLayout ;

    public final NonoNickTextView nicknameText ;

    public final RelativeLayout footerPanel ;

    /**
     * Several parameters share a type, so the subclass's super call must keep this exact order. A
     * swap would compile and bind the wrong views.
     */
    protected ModuleUserProfileActivityBinding(Object _bindingComponent, View _root, AppBarLayout appBar,
                                               ImageView coverImage, ImageView avatarImage, LinearLayout infoBlock, ImageView badgeIcon,
                                               ImageView vipIcon, ImageView levelIcon, TextView nameText, CoordinatorLayout coordinator,
                                               ImageView settingsIcon, RelativeLayout headerPanel, ImageView shareIcon, RecyclerView contentList,
                                               DisInterceptNestedScrollView scrollView, CustomSwipeRefreshLayout refreshLayout,
                                               NonoNickTextView nicknameText, RelativeLayout footerPanel) {
        // Passing 0 reserves no observed-field slots, so no data observers are registered here.
        super(_bindingComponent, _root, 0);
        this.appBar = appBar;
        this.coverImage = coverImage;
        this.avatarImage = avatarImage;
        this.infoBlock = infoBlock;
        this.badgeIcon = badgeIcon;
        this.vipIcon = vipIcon;
        this.levelIcon = levelIcon;
        this.nameText = nameText;
        this.coordinator = coordinator;
        this.settingsIcon = settingsIcon;
        this.headerPanel = headerPanel;
        this.shareIcon = shareIcon;
        this.contentList = contentList;
        this.scrollView = scrollView;
        this.refreshLayout = refreshLayout;
        this.nicknameText = nicknameText;
        this.footerPanel = footerPanel;
    }
}
