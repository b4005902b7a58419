/*
 * Base class for a gift panel whose view is inflated on the first show() and reused afterwards.
 * attach() only remembers the container until that view exists. show() then adds the view to that
 * container, builds a two-row horizontal paged grid of gifts and slides the content in, and hide()
 * slides it out. refresh() reloads gifts from GiftListLoader and lets subclasses fill the rest of
 * the view through prepareContent() and bindGiftItem(). Item selection and the confirm button are
 * wired here, and onConfirm() disables the button before calling the listener given to
 * setClickListener().
 */
package com.module.message.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.gridviewpager2.GridPagerAdapter;
import com.sollelix.android.common.view.gridviewpager2.GridPagerSnapHelper;
import com.sollelix.android.common.view.recycleviewindicator.BasePageIndicator;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.quamelio.media.ui.util.DisplayUtils;
import com.module.message.MessageResources;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftPanel {
    protected Context context;
    protected View rootView;
    protected GridPagerAdapter<GiftResEntity> adapter;
    protected GiftListLoader giftLoader;
    /**
     * Keeps the last non-null value passed to setSelection; a null call does not clear it.
     */
    protected Selection selection;
    protected View.OnClickListener clickListener;
    /**
     * Played on the selected gift's icon once its image loads; show() loads it and detach()
     * cancels it.
     */
    Animation itemAnimation;
    /**
     * Remembered by attach() so that show() can add a rootView that did not exist yet.
     */
    private ViewGroup container;

    public GiftPanel(Context context) {
        this.context = context;
        this.giftLoader = new GiftListLoader();
    }

    public final void attach(ViewGroup container) {
        this.container = container;
        if (rootView == null) {
            return;
        }
        // Removes the view from any earlier parent first, because a View can have only one parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        container.addView(rootView);
    }

    /**
     * Removes the view but keeps rootView, so a later attach() re-adds the same inflated panel
     * instead of building a new one.
     */
    public void detach() {
        if (rootView == null) {
            return;
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        if (itemAnimation != null) {
            itemAnimation.cancel();
        }
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null argument leaves the stored selection unchanged, and the call then only refreshes.
     */
    public final void setSelection(Selection selectedOrNull) {
        if (selectedOrNull != null) {
            this.selection = selectedOrNull;
        }
        refresh();
    }

    /**
     * Needs show() to have run first, because adapter is only created there.
     */
    public final GiftResEntity getSelectedGift() {
        return adapter.getSelectedItem();
    }

    /**
     * Searches the list by gift_id in order. An id that is not in the list leaves position at -1,
     * which is passed unchanged to both updatePage and setSelectedPosition.
     */
    public final void selectGift(final int giftId) {
        int position = -1;

        ArrayList<GiftResEntity> datas = adapter.getDatas();
        if (ListUtils.isNotEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                GiftResEntity gift = datas.get(i);
                if (gift != null && gift.gift_id == giftId) {
                    position = i;
                    break;
                }
            }
        }
        adapter.updatePage(position);
        adapter.setSelectedPosition(position);
    }

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * The first call inflates and wires everything; later calls only replay the slide-in on the
     * existing view.
     */
    public final void show() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(MessageResources.LayoutRes.giftPanel, null);
            if (container != null) {
                container.addView(rootView);
            }
            // swallow touches so they don't reach the views below the panel
            rootView.setOnTouchListener((view, ev) -> true);
            rootView.findViewById(MessageResources.IdRes.closeArea).setOnClickListener(this::onCloseClick);

            itemAnimation = AnimationUtils.loadAnimation(context, MessageResources.AnimRes.giftSelected);

            RecyclerView rvslist = rootView.findViewById(MessageResources.IdRes.giftList);
            BasePageIndicator indicatorView = rootView.findViewById(MessageResources.IdRes.pageIndicator);
            indicatorView.reset();

            rvslist.setHasFixedSize(true);

            // Two rows laid out horizontally, with vertical scrolling disabled so the grid only
            // pages sideways.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvslist.setLayoutManager(gridLayoutManager);

            GridPagerSnapHelper snapHelper = new GridPagerSnapHelper();
            snapHelper.configure()
                    .build();
            snapHelper.attach(rvslist);

            // Each cell is a quarter of the screen width, so 270 px on a 1080 px screen gives four
            // columns; onCreateHolder applies this width to every item.
            final int itemWidth = DisplayUtils.getScreenWidth(context) / 4;

            // 礼物列表
            GridPagerAdapter<GiftResEntity> gridAdapter = new GridPagerAdapter<GiftResEntity>(context) {
                @Override
                public void bindItem(ViewHolderHelper holder, GiftResEntity value, final int position) {
                    // Tagging the icon with this item lets the async image callback below drop a
                    // bitmap when the holder has since been rebound to another gift.
                    holder.getView(MessageResources.IdRes.giftIcon).setTag(value);
                    // Null entries stay in the data but are hidden.
                    holder.getItemView().setVisibility(value != null ? View.VISIBLE : View.GONE);
                    holder.setVisible(MessageResources.IdRes.selectedMark, position == selectedPosition);
                    if (value != null) {
                        holder.getView(MessageResources.IdRes.giftIcon).clearAnimation();

                        // The icon and the subclass binding use the full entry that GiftManager
                        // finds by id. If that lookup returns null, the item gets no icon and
                        // bindGiftItem is skipped.
                        GiftResEntity gift = GiftManager.getInstance().getGiftById(value.gift_id);
                        if (gift != null) {
                            if (StringUtils.isNotEmpty(gift.icon)) {
                                AppHelper.getImageLoader().loadImage(GiftPanel.this.context, ServerUrls.getDownloadUrl(gift.icon), new EmptyImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        if (holder.getView(MessageResources.IdRes.giftIcon).getTag() != value) {
                                            return;
                                        }
                                        holder.setImageBitmap(MessageResources.IdRes.giftIcon, loadedImage);
                                        // The selection animation starts only once the bitmap is
                                        // in place, and only for the selected position.
                                        if (position == selectedPosition) {
                                            holder.getView(MessageResources.IdRes.giftIcon).startAnimation(itemAnimation);
                                        }
                                    }

                                });
                            }
                            bindGiftItem(holder, gift, position);
                        }
                    }
                }

                @Override
                public void updatePage(final int position) {
                    // Integer division maps a position to its page. With a page size of 8,
                    // position 10 is on page 1, and the -1 from an unmatched selectGift gives page
                    // 0.
                    final int page = position / getPageSize();
                    indicatorView.setCurrentPage(page);
                }

                @Override
                public void onCreateHolder(RecyclerView.ViewHolder viewHolder, ViewHolderHelper holder) {
                    super.onCreateHolder(viewHolder, holder);
                    ViewGroup.LayoutParams params = holder.getItemView().getLayoutParams();
                    params.width = itemWidth;
                    holder.getItemView().setLayoutParams(params);
                }

                @Override
                public int getLayoutId(GiftResEntity o) {
                    return MessageResources.LayoutRes.giftItem;
                }
            };

            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvslist.getItemAnimator();
            // Change animations are off, so rebinding after a selection change updates the item in
            // place instead of cross-fading it.
            itemAnimator.setSupportsChangeAnimations(false);

            gridAdapter.setHasStableIds(true);
            rvslist.setAdapter(gridAdapter);

            indicatorView.attachRecyclerView(rvslist);

            gridAdapter.setOnItemClickListener((holder, view, position) -> onItemClick(holder, view, position));

            adapter = gridAdapter;

            // The first refresh has to come after adapter is assigned, because refresh() reads its
            // page count.
            refresh();
        }

        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, MessageResources.AnimRes.panelIn);
        }

        View sheetView = rootView.findViewById(MessageResources.IdRes.panelContent);
        // Visibility is set after clearAnimation, so a hide whose end is reported by this clear
        // cannot leave the panel GONE.
        sheetView.clearAnimation();
        rootView.setVisibility(View.VISIBLE);
        sheetView.startAnimation(showAnimation);
    }

    public final void hide() {
        if (rootView == null) {
            return;
        }

        // The listener is attached only once. A hide cut short by show() may report its end only
        // afterwards, so the root is set to GONE only while the slide-in is not running.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, MessageResources.AnimRes.panelOut);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (rootView.findViewById(MessageResources.IdRes.panelContent).getAnimation() != showAnimation) {
                        rootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        View sheetView = rootView.findViewById(MessageResources.IdRes.panelContent);
        // Clearing first stops a running slide-in before the slide-out starts.
        sheetView.clearAnimation();
        sheetView.startAnimation(hideAnimation);
    }

    private void onCloseClick(View view) {
        hide();
    }

    private void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        // The adapter's selection is updated before the onItemSelected hook runs, so an override
        // can read the new position from it.
        adapter.setSelectedPosition(position);
        onItemSelected(position);
    }

    /**
     * When enabled, the button calls onConfirm; when disabled, it has no click listener at all and
     * uses the disabledText color.
     */
    protected final void setConfirmEnabled(boolean enabled) {
        TextView confirmView = rootView.findViewById(MessageResources.IdRes.sendButton);
        confirmView.setEnabled(enabled);
        if (enabled) {
            confirmView.setTextColor(-0x1);
            confirmView.setOnClickListener(this::onConfirm);
        } else {
            confirmView.setTextColor(context.getResources().getColor(MessageResources.MessageColors.disabledText));
            confirmView.setOnClickListener(null);
        }
    }

    /**
     * Does nothing until show() has inflated the view; the page indicator is shown only when the
     * gifts fill more than one page.
     */
    protected final void refresh() {
        if (rootView != null) {
            prepareContent();
            reloadGifts();
            rootView.findViewById(MessageResources.IdRes.pageIndicator).setVisibility(adapter.getPageCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void reloadGifts() {
        // If ListUtils reports the loader's list as empty, the adapter keeps its current gifts.
        List<GiftResEntity> datas = giftLoader.buildGiftList();
        if (ListUtils.isNotEmpty(datas)) {
            adapter.setDatas(datas);
        }
    }

    protected abstract void prepareContent();

    protected void onItemSelected(int position) {
    }

    protected abstract void bindGiftItem(ViewHolderHelper holder, GiftResEntity gift, int position);

    protected void onConfirm(View view) {
        // Disabling first means a second tap finds no listener until setConfirmEnabled(true) is
        // called again, so one tap reaches the listener only once.
        setConfirmEnabled(false);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * The constructor sets only giftId and label; userId and userPost stay 0 and null unless
     * assigned.
     */
    public final static class Selection {
        public int giftId;
        public String label;
        /** The user the gift goes to, when the panel shows them: id and avatar path. */
        public int userId;
        public String userPost;

        public Selection(int giftId, String label) {
            this.giftId = giftId;
            this.label = label;
        }
    }
}
