/*
 * Loads the user's gift pack from the server when the singleton is created, retries every 5
 * seconds on failure, and posts event 8224 once data arrives. The getters and setters read or
 * change the loaded PackGiftListEntity. While none is loaded they return 0, false or null, drop
 * the change, and call ensureFetched. failureCount links the two: it starts at -1, becomes 0 on
 * success or once retries stop, and ensureFetched fetches only when it is 0.
 */
package com.sollelix.android.global.gift;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.UserProtocol;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PackGiftManager {

    final String TAG = PackGiftManager.class.getSimpleName();
    private PackGiftListEntity packList;
    private DelayedHandler retryScheduler = new DelayedHandler();
    /**
     * Starting at -1 means the first failure brings it to 0 and still schedules a retry.
     */
    private int failureCount = -1;

    private PackGiftManager() {
        fetchPackGifts();
    }

    public static PackGiftManager getInstance() {
        return Holder.instance;
    }

    /**
     * A null entity on success counts as a failure. A real success cancels pending retries and
     * replaces the whole pack data.
     */
    final void fetchPackGifts() {
        Logger.debug(TAG, "updateFeatureConfig");
        UserProtocol protocol = new UserProtocol();
        protocol.getGiftPack(new UserProtocol.GiftPackCallback() {
            @Override
            public void onSuccess(PackGiftListEntity listEntity) {
                Logger.debug(TAG, "onSuccess listEntity:" + listEntity);
                if (listEntity != null) {
                    failureCount = 0;
                    retryScheduler.removeAllCallbacks();
                    packList = listEntity;
                    EventBus.getDefault().post(new EventWrapper<>(8224));
                } else {
                    checkAgainOnFailure();
                }
            }

            @Override
            public void onFailure(FailEntity data) {
                Logger.debug(TAG, "onFailure code:" + data.code);
                checkAgainOnFailure();
            }
        });
    }

    /**
     * Trace from -1: failures take the count to 0 through 5, each scheduling a retry 5 seconds
     * later, so the first attempt plus six retries run; the seventh failure makes it 6, cancels
     * pending retries and resets it to 0 without retrying.
     */
    private void checkAgainOnFailure() {
        failureCount++;
        Logger.debug(TAG, "checkAgainOnFailure() countUpdateFailed:" + failureCount);
        if (failureCount > 5) {
            retryScheduler.removeAllCallbacks();
            failureCount = 0;
            Logger.debug(TAG, "checkAgainOnFailure() countUpdateFailed > 5");
        } else {
            Logger.debug(TAG, "checkAgainOnFailure() countUpdateFailed < 5");
            retryScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "checkAgainOnFailure() updateFeatureConfig()");
                    fetchPackGifts();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Changes only the first entry whose id matches giftId; with nothing loaded the new quantity
     * is discarded.
     */
    public final void updateGiftQuantity(int giftId, int quantity) {
        if (packList != null) {
            if (packList.gift_pack != null) {
                for (int index = 0; index < packList.gift_pack.size(); index++) {
                    if (packList.gift_pack.get(index).gift_id == giftId) {
                        packList.gift_pack.get(index).quantity = quantity;
                        break;
                    }
                }
            }
        } else {
            ensureFetched();
        }
    }

    public final void setAvailableFreeSend(int freeSend) {
        if (packList != null) {
            packList.available_free_send = freeSend;
        } else {
            ensureFetched();
        }
    }

    public final void setAvailableGiftRequest(int giftRequest) {
        if (packList != null) {
            packList.available_gift_request = giftRequest;
        } else {
            ensureFetched();
        }
    }

    /**
     * Does nothing before the first reply, when failureCount is -1, or while it is between 1 and 5
     * during a retry cycle.
     */
    public final void ensureFetched() {
        if (failureCount == 0) {
            fetchPackGifts();
        }
    }

    public final List<PackGiftEntity> getGifts() {
        if (packList != null) {
            return packList.gift_pack;
        } else {
            ensureFetched();
            return null;
        }
    }

    public final boolean hasGift(int giftId) {
        if (packList != null && packList.gift_pack != null) {
            for (PackGiftEntity entity : packList.gift_pack) {
                if (entity.gift_id == giftId) {
                    return true;
                }
            }
        } else {
            ensureFetched();
        }
        return false;
    }

    public final long getNextRewardTime() {
        if (packList != null) {
            return packList.next_reward_time;
        } else {
            ensureFetched();
            return 0L;
        }
    }

    public final int getAvailableFreeSend() {
        if (packList != null) {
            return packList.available_free_send;
        } else {
            ensureFetched();
        }
        return 0;
    }

    public final int getAvailableGiftRequest() {
        if (packList != null) {
            return packList.available_gift_request;
        } else {
            ensureFetched();
        }
        return 0;
    }

    private static final class Holder {
        private static final PackGiftManager instance = new PackGiftManager();
    }
}
