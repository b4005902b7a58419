/*
 * Plays gift animations one at a time as particle bursts in a container view, queuing gifts that
 * arrive while one is running. addGift plays a gift at once when idle, or otherwise adds it to a
 * first-in, first-out queue. playGift loads the gift icon, then builds and emits a particle system
 * whose emitter, initializers and parameters depend on a price-derived type and the layout
 * direction. The animating flag and the queue are shared state: the particle-finish callback, a
 * failed load and an empty bitmap each clear the flag and start the next queued gift. stop clears
 * both and halts the particles.
 */
package com.module.message.gift.animation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.plattysoft.leonids.a.f;
import com.plattysoft.leonids.a_2;
import com.plattysoft.leonids.b.c;
import com.plattysoft.leonids.b_2;

import java.util.ArrayDeque;
import java.util.Queue;

public final class GiftAnimator {

    private BaseActivity activity;
    private ParticleSizer sizer;
    private ViewGroup container;
    private b_2 particles;
    /**
     * Set at the start of playGift and cleared by its completion paths; addGift reads it to choose
     * between playing and queuing.
     */
    boolean animating = false;
    Queue<GiftResEntity> pending = new ArrayDeque<>();

    public GiftAnimator(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.sizer = ParticleSizer.InstanceHolder.INSTANCE;
        this.container = container;
        this.particles = new b_2(container);

        // Hardware layer on every device except the OPPO N5117
        new DeviceInfo(AppHelper.getContext());
        // The hardware layer is skipped only when manufacturer, brand and model all match; a
        // difference in any one of them enables it.
        if((!"OPPO".equals(DeviceInfo.getManufacturer())
                || !"OPPO".equals(DeviceInfo.getBrand())
                || !"N5117".equals(DeviceInfo.getModel())))
        {
            if (container != null) {
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    public final void addGift(final GiftResEntity gift) {
        if (gift == null) return;
        // Gifts that arrive while the activity does not report itself created are dropped, not
        // queued.
        if (!isActivityActive()) return;

        if (!animating) {
            playGift(gift);
        } else {
            pending.offer(gift);
        }
    }

    final void playGift(final GiftResEntity gift) {
        animating = true;
        AppHelper.getImageLoader().loadImage(activity, ServerUrls.getDownloadUrl(gift.icon), new EmptyImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                // A null or recycled bitmap is handled like a failed load, so the queue keeps
                // moving.
                if (isEmpty(loadedImage)) {
                    animating = false;
                    GiftResEntity next = pending.poll();
                    if (next != null) playGift(next);
                    return;
                }
                if (particles == null || gift == null || loadedImage == null || sizer == null || container == null
                        || loadedImage.getWidth() <= 0 || loadedImage.getHeight() <= 0) {
                    return;
                }

                // Get gift type based on price
                int giftType = getGiftTypeByPrice(gift.gift_id);
                // For type 1, rtl picks emitter a_2.d over a_2.b_3 and a sizeFor value of 50
                // instead of 140. Type 2 uses a_2.e with 90, and type 3 uses a_2.c with 270.
                boolean rtl = ScreenUtils.isRtl();

                // Create particle system
                b_2 response = particles.f()
                        .a(loadedImage, giftType == 1 ? (rtl ? a_2.d : a_2.b_3)
                                : (giftType != 2 ? (giftType == 3 ? a_2.c : a_2.e) : a_2.e))
                        .b()
                        .a(new LinearInterpolator())
                        .a(new c())
                        .a(giftType == 1 ? new com.plattysoft.leonids.a.g(ParticleSizer.sizeFor(giftType, rtl))
                                : (giftType == 2 ? new f() : new com.plattysoft.leonids.a.b()))
                        .a((giftType == 1 ? new com.plattysoft.leonids.a.a(0.0026F, 0.0028F,
                                ParticleSizer.sizeFor(giftType, rtl), ParticleSizer.sizeFor(giftType, rtl))
                                : (giftType == 2 ? new com.plattysoft.leonids.a.a(0.0028F, 0.0038F,
                                ParticleSizer.sizeFor(giftType, rtl), ParticleSizer.sizeFor(giftType, rtl))
                                : new com.plattysoft.leonids.a.a(0.0026F, 0.0028F,
                                ParticleSizer.sizeFor(giftType, rtl), ParticleSizer.sizeFor(giftType, rtl)))))
                        .d()
                        .e();

                // Setup callback, then emit particles
                response.a(new b_2.b() {
                    @Override
                    public final void a() {
                        // The end of an emission frees the animator and pulls the next queued
                        // gift, so gifts play in arrival order.
                        animating = false;
                        GiftResEntity next = pending.poll();
                        if (next != null) playGift(next);
                    }
                }).a(container, new LinearInterpolator());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                animating = false;
                GiftResEntity next = pending.poll();
                if (next != null) playGift(next);
            }
        });
    }

    private boolean isEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** Picks the gift type from the last digit of the gift's price. */
    private int getGiftTypeByPrice(int giftId) {
        // The type comes from the price's last digit. A price of 125 ends in 5 and gives type 1,
        // 40 ends in 0 and gives type 2, and 27 ends in 7 and gives type 3. An unknown gift id
        // counts as price 0, so type 2. A negative price leaves a negative remainder, so type 3.
        GiftResEntity entity = GiftManager.getInstance().getGift(giftId);
        int lastDigit = (entity != null ? entity.price : 0) % 10;
        if (lastDigit == 1 || lastDigit == 3 || lastDigit == 5) {
            return 1;
        }
        if (lastDigit == 0 || lastDigit == 6 || lastDigit == 8 || lastDigit == 9) {
            return 2;
        }
        return 3;
    }

    private boolean isActivityActive() {
        return activity != null && activity.isActivityCreated();
    }

    /**
     * Emptying the queue means no further queued gift starts after stop; particles.h() runs only
     * while the activity still reports itself created.
     */
    public final void stop() {
        animating = false;
        pending.clear();
        if (isActivityActive() && particles != null) {
            particles.h();
        }
    }
}
