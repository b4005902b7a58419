/*
 * Shows a call's gift messages in a list and sends gift requests and gift sends over the chat
 * socket. Incoming chat notifications (events 8231 and 8232) and server-confirmed local gifts both
 * go through appendMessage, which buffers messages until the list view exists and builds the
 * adapter lazily. The GiftActionListener callbacks build a CMessage for the current chat user and
 * send it through PMSocketManager. The message is appended only when the server's reply has rst 0.
 * Each reply also updates PackGiftManager or the user's coin balance, then posts an EventBus
 * result code that GiftDelegate reacts to.
 */
package com.module.message.gift;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.bill.BillsLackDialog;
import com.sollelix.android.global.chat.ChatNotifyHelper;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;
import com.sollelix.android.websocket.entity.NotifyChatMessage;
import com.module.message.MessageResources;
import com.module.message.gift.adapter.CallGiftAdapter;
import com.module.message.gift.adapter.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CallGiftDelegate extends BindingActivityDelegate implements GiftActionListener {
    private final String tag = CallGiftDelegate.class.getSimpleName();
    /**
     * Holds messages that arrived before the list view existed; setupRecycler passes this list to
     * the adapter's constructor.
     */
    private List<CMessage> messages = new ArrayList<>();
    private ChatUserEntity chatUser;
    /**
     * Both gift actions return without sending anything when this is empty.
     */
    private String chatId;
    private RecyclerView recyclerView;
    private CallGiftAdapter adapter;
    private LinearLayoutManager layoutManager;

    public CallGiftDelegate(BaseActivity activity, ChatUserEntity chatUser, String chatId) {
        super(activity);

        this.chatUser = chatUser;
        this.chatId = chatId;
    }

    @Override
    public final void onResult(ViewDataBinding binding) {
        super.onResult(binding);
        // The list view is optional in the layout; without it, appendMessage keeps adding to the
        // messages buffer.
        recyclerView = (RecyclerView) rootView.findViewById(MessageResources.IdRes.callGiftList);
        if (recyclerView != null) {
            setupRecycler();
        }
    }

    /**
     * Needs recyclerView to be set, and builds the adapter over the buffered messages so anything
     * queued before binding is handed over.
     */
    private void setupRecycler() {
        adapter = new CallGiftAdapter(getActivity(), chatUser, messages);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final void onEvent(final EventWrapper wrapper) {
        super.onEvent(wrapper);

        switch (wrapper.getEventCode()) {
            // Both codes carry a NotifyChatMessage, which ChatNotifyHelper turns into a CMessage
            // that is appended like a confirmed local gift.
            case 8232:
            case 8231: {
                NotifyChatMessage notify = (NotifyChatMessage) wrapper.getData();
                if (notify != null) {
                    CMessage message = ChatNotifyHelper.buildMessage(notify);
                    appendMessage(message);
                }
            }
            break;
        }
    }

    private void appendMessage(CMessage message) {
        // Events can arrive before binding finishes; until the list view exists, messages are kept
        // here for the adapter built in setupRecycler.
        if (adapter == null) {
            if (recyclerView == null) {
                messages.add(message);
                return;
            }
            // The view exists but the adapter does not yet, so it is built now and the message is
            // then added normally.
            setupRecycler();
        }
        adapter.addMessage(message);
        if (recyclerView != null && adapter != null) {
            // The item count is read after the add. With 20 items, a last visible index of 17
            // passes (17 >= 17) and the list scrolls, while 16 leaves the user's scroll position
            // alone.
            int findLastIndex = layoutManager.findLastVisibleItemPosition();
            // only follow new messages when the list is already near the bottom
            if (findLastIndex >= adapter.getItemCount() - 3) {
                scrollToBottom();
            }
        }
    }

    private void scrollToBottom() {
        if (layoutManager != null && adapter != null) {
            // stackFromEnd is on only for this one scroll and is switched back off right after, so
            // later layouts anchor from the top again.
            layoutManager.setStackFromEnd(true);
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            layoutManager.setStackFromEnd(false);
        }
    }

    @Override
    public final void onGiftRequested(GiftResEntity gift) {
        if (StringUtils.isEmpty(chatId)) {
            return;
        }

        CMessage message = new CMessage();

        // The timestamp comes from GuestIdentity's cloud clock, not the device clock.
        long nowTime = GuestIdentity.getCloudTimeMillis();
        message.setUuid(UUID.randomUUID().toString());
        message.setOwnerId(UserSession.getUserId());
        message.setHasRead(1);
        message.setFromId(UserSession.getUserId());
        message.setContent(gift.icon);
        message.setTime(nowTime);
        message.setToId(chatUser.user_id);
        // Type 9 here and 8 in onGiftSent is the only field that differs between the two messages
        // these callbacks build.
        message.setMsgType(9);
        message.setConversationIdentity(chatUser.user_id);
        message.setState(1);

        message.setCover(gift.icon);
        // extend2 carries the gift id, and the reply callback reads it back as the id for the
        // posted events.
        message.setExtend2(gift.gift_id);

        ChatUserEntity chatFrom = ChatUserEntity.getChatFromUser();
        PMSocketManager.getInstance().sendChatMessageDetailed(message.getUuid(), message.getMsgType(), message.getToId(), chatFrom, chatUser,
                message.getContent(), message.getExtend2(), message.getCover(), chatId, false, false, new WsPayload() {
                    @Override
                    public void fillMessage(JSONObject jsonObject) {
                        // This callback receives the server reply, and the message is appended
                        // only on rst 0, so a failed request never enters the list.
                        int rst = jsonObject.optInt("rst");

                        LogHelper.debug(tag, "onRequireGiftResponse rst:" + rst);

                        int giftId = message.getExtend2();
                        if (rst == 0) {
                            appendMessage(message);

                            // The server's remaining request count replaces PackGiftManager's copy
                            // before 8226 is posted; GiftDelegate clears its panel selection on
                            // both 8226 and 8230.
                            int availableGiftRequest = jsonObject.optJSONObject("msg_data").optInt("available_gift_request");

                            PackGiftManager.getInstance().setAvailableGiftRequest(availableGiftRequest);

                            EventBus.getDefault().post(new EventWrapper(8226, giftId));
                        } else {
                            showError(jsonObject);
                            EventBus.getDefault().post(new EventWrapper(8230, giftId));
                        }
                    }
                });
    }

    @Override
    public final void onGiftSent(GiftResEntity gift) {
        if (StringUtils.isEmpty(chatId)) {
            return;
        }

        CMessage message = new CMessage();

        long nowTime = GuestIdentity.getCloudTimeMillis();
        message.setUuid(UUID.randomUUID().toString());
        message.setOwnerId(UserSession.getUserId());
        message.setHasRead(1);
        message.setFromId(UserSession.getUserId());
        message.setContent(gift.icon);
        message.setTime(nowTime);
        message.setToId(chatUser.user_id);
        message.setMsgType(8);
        message.setConversationIdentity(chatUser.user_id);
        message.setState(1);

        message.setCover(gift.icon);
        message.setExtend2(gift.gift_id);

        ChatUserEntity chatFrom = ChatUserEntity.getChatFromUser();

        // The flag is 1 when PackGiftManager reports the gift in the user's pack, otherwise 0, and
        // it is passed to the socket as the send code.
        int sendFlag = PackGiftManager.getInstance().hasGift(gift.gift_id) ? 1 : 0;

        PMSocketManager.getInstance().sendChatMessageWithCode(message.getUuid(), message.getMsgType(), message.getToId(), chatFrom, chatUser,
                message.getContent(), message.getExtend2(), message.getCover(), chatId, false, false,
                sendFlag, new WsPayload() {
                    @Override
                    public void fillMessage(JSONObject jsonObject) {
                        int rst = jsonObject.optInt("rst");

                        LogHelper.debug(tag, "onSendGiftResponse rst:" + rst);

                        int giftId = message.getExtend2();
                        if (rst == 0) {
                            JSONObject msgData = jsonObject.optJSONObject("msg_data");
                            // The server's create_time and msg_content replace the local time and
                            // icon content before the append, so the list shows the server's
                            // version of the message.
                            Long time = msgData.optLong("create_time");
                            String content = msgData.optJSONObject("data").optString("msg_content");

                            message.setTime(time);
                            message.setContent(content);
                            appendMessage(message);

                            int consumeType = msgData.optInt("consume_type");
                            // consume_type decides which balance changes: 2 sets this gift's pack
                            // quantity, 1 sets the coin balance on UserSession.currentUser, and
                            // any other value changes neither.
                            if (consumeType == 2) {
                                int availableAmount = msgData.optInt("available_amount");
                                PackGiftManager.getInstance().updateGiftQuantity(giftId, availableAmount);
                            } else if (consumeType == 1) {
                                long coins = msgData.optLong("available_coin");
                                UserSession.currentUser.available_coin = coins;
                            }

                            // The free-send count is updated on every successful send, whatever
                            // the consume_type.
                            int availableFreeSend = msgData.optInt("available_free_send");
                            PackGiftManager.getInstance().setAvailableFreeSend(availableFreeSend);

                            // 8225 carries the message and gift id; GiftDelegate clears its
                            // selection on it and plays a gift animation for wrapper.arg1.
                            EventBus.getDefault().post(new EventWrapper(8225, message, giftId));
                        } else {
                            // 1004: not enough coins
                            if (rst == 1004) {
                                BillsLackDialog.showWithHost(getActivity().getSupportFragmentManager(),
                                        7, 0);
                                // Both failure branches post 8229, so the panel selection is reset
                                // either way.
                                EventBus.getDefault().post(new EventWrapper(8229, giftId));
                            } else {
                                showError(jsonObject);
                                EventBus.getDefault().post(new EventWrapper(8229, giftId));
                            }
                        }
                    }
                });
    }

    /**
     * Uses the server's err_msg when present; otherwise it toasts the formatted requestFailed text
     * followed by the code in brackets, so rst 500 ends in "[500]".
     */
    private void showError(JSONObject jsonObject) {
        int rst = jsonObject.optInt("rst");
        String errorMessage = jsonObject.optString("err_msg");
        String showMsg;
        if (StringUtils.isNotEmpty(errorMessage)) {
            showMsg = errorMessage;
            ToastUtils.makeShortToast(getActivity(), showMsg);
        } else {
            showMsg = getFormattedString(MessageResources.ErrorCode.requestFailed, new Object[0]) + "[" + rst + "]";
            ToastUtils.makeShortToast(getActivity(), showMsg);
        }
    }
}
