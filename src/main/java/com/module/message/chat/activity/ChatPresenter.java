/*
 * Drives a one-to-one chat for a conversation whose id is also the peer's user id. It finds the
 * peer (the stored copy first, then the server), pages stored history in, and builds, stores,
 * uploads and sends outgoing messages over the websocket. showLoading starts the chain: its result
 * reaches the handler as 1003 or 1004, and both end in loadChatUser. hideLoading does nothing
 * until chatUser is set. An outgoing message goes from appendMessage to persistAndSend on a
 * TaskManager task, then to an upload callback or sendToServer, then to handler code 1005 and
 * sendMessage, whose socket reply calls markSent or markFailed. The messages list is shared with
 * the creator, and the showLoading and hideLoading tasks report back by posting to the handler.
 */
package com.module.message.chat.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.helper.redpoint.RedPointManager;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.call.CallManager;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.chat.SyncMessageTimeHelper;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;
import com.module.message.MessageResources;
import com.module.message.chat.util.ChatUploader;
import com.module.message.chat.util.FreeSendLimitHelper;
import com.module.message.chat.util.SendingTracker;
import com.module.message.chat.view.ChatCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 聊天页面的Presenter类，主要用于数据交互
 */
public class ChatPresenter implements ChatView {

    private final String logTag = ChatPresenter.class.getSimpleName();
    /**
     * view对象
     */
    ChatCallback view;
    /**
     * 聊天对方的基本信息
     */
    private CUser chatUser;
    /**
     * 本地和Server消息记录的CMessage对象集合
     */
    private List<CMessage> messages = new ArrayList<>();
    /**
     * 当前会话Index
     */
    private int conversationId;
    /**
     * 当前是不是正在加载历史聊天数据记录
     */
    private boolean loadingHistory = false;
    /**
     * 本地聊天历史记录是否到达末尾
     */
    private boolean historyEnd = false;

    /**
     * 是否首次发送消息
     */
    private boolean firstSend = true;

    /**
     * Copied from the server's robot field each time loadChatUser succeeds, and passed by
     * canRecall to CallManager.canStartCall. It stays 0 until the first successful lookup.
     */
    public int robotFlag;

    /**
     * Used only by canRecall to start a robot call request; the outcome comes back through
     * GiftSendCallback.
     */
    private CallManager giftSender = new CallManager();

    /**
     * Handler处理一些消息
     */
    private DelayedHandler handler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // View销毁时，不再执行Handler消息
            if (!view.isRecording()) {
                // Returning true marks the message as handled even when it is dropped here.
                return true;
            }
            // Codes: 1002 is a history page from hideLoading, 1003 (stored peer found) and 1004
            // (none found) come from showLoading, 1005 is a queued send from sendToServer, and
            // 1006 is a delayed post from onMessageState. Other codes are ignored.
            switch (message.what) {
                case 1002:
                    List<CMessage> chatMessageList = (List<CMessage>) message.obj;
                    // The view is scrolled and given the page even when the store returned null;
                    // the null check below only protects the size log.
                    view.scrollToBottom();
                    view.replaceMessages(chatMessageList);
                    if (chatMessageList == null) {
                        break;
                    }
                    LogHelper.debug(logTag, "chatMessageList size():" + chatMessageList.size());
                    break;
                case 1005:
                    if (message.obj != null) {
                        CMessage localMessage = (CMessage) message.obj;
                        // sendToServer packs the template flag into arg1: 3 means true and 0 means
                        // false.
                        boolean shouldRquestTemplateMessage = message.arg1 == 3;
                        LogHelper.debug(logTag, "shouldRquestTemplateMessage:" + shouldRquestTemplateMessage);
                        sendMessage(localMessage, shouldRquestTemplateMessage);
                    }
                    break;
                case 1003:
                    // Shows the stored peer at once and starts the history load, then refreshes
                    // from the server with firstLoad false, so the view gets onUserUpdated rather
                    // than onUserLoaded.
                    chatUser = (CUser) message.obj;
                    view.onUserLoaded(chatUser);
                    hideLoading();
                    loadChatUser(false);
                    break;
                case 1004:
                    // With no stored peer, a first load from the server clears the input and, on
                    // success, shows the user and starts the history load.
                    loadChatUser(true);
                    break;
                case 1006:
                    // Posted by onMessageState with a 2000 ms delay after a successful user
                    // action.
                    CMessage existMessage = (CMessage) message.obj;
                    if (existMessage != null) {
                        ChatMessageHelper.postNewMessage(existMessage);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     *
     * @param view View角色
     * @param messages  聊天记录的CMessage对象集合
     * @param conversationId   当前会话Index
     */
    public ChatPresenter(ChatCallback view, List<CMessage> messages, int conversationId) {
        // The list reference is kept, not copied, so scrollToPosition clears the caller's list and
        // hideLoading reads the caller's first entry.
        this.view = view;
        this.messages = messages;
        this.conversationId = conversationId;
    }

    /**
     * 加载会话信息
     */
    public final void loadChatUser(final boolean firstLoad) {
        // A negative id asks the view to close the screen.
        if (conversationId < 0) {
            view.finish();
        }
        // 查找User
        ArrayList<Integer> chatUserIdList = new ArrayList<>();
        // The conversation id is used as the peer's user id for the lookup, as showLoading does
        // for the stored user.
        chatUserIdList.add(conversationId);

        if (firstLoad) {
            // Only the first load clears the input; a refresh keeps it.
            view.clearInput();
        }
        CallProtocol callProtocol = new CallProtocol();
        callProtocol.findUsers(chatUserIdList, new CallProtocol.UserListCallback() {
            @Override
            public void onSuccess(List<ChatUserEntity> chatUserEntityList) {
                // 更新完成后，刷新到UI
                if (chatUserEntityList != null && !chatUserEntityList.isEmpty()) {
                    if (chatUserEntityList == null || chatUserEntityList.isEmpty()) {
                        return;
                    }
                    // Only the first entry is used, since a single id was requested.
                    ChatUserEntity chatUserEntity = chatUserEntityList.get(0);
                    CUser chatUser = new CUser();
                    chatUser.setAvater(chatUserEntity.avatar);
                    // The display name falls back to loginname when nick_name is empty.
                    chatUser.setName(StringUtils.isNotEmpty(chatUserEntity.nick_name) ? chatUserEntity.nick_name : chatUserEntity.loginname);
                    chatUser.setUserId(chatUserEntity.user_id);
                    // The saved user is keyed by the signed-in owner, the same owner id
                    // showLoading queries by.
                    chatUser.setOwnerId(UserSession.getUserId());
                    chatUser.setAge(chatUserEntity.age);
                    chatUser.setSex(chatUserEntity.sex);
                    robotFlag = chatUserEntity.robot;

                    // 入库
                    TaskManager.getInstance().execute(new SaveUserTask(ChatPresenter.this, chatUser));

                    // The field is set before the view calls below, because hideLoading returns
                    // early while chatUser is null.
                    ChatPresenter.this.chatUser = chatUser;
                    if (firstLoad) {
                        view.onUserLoaded(ChatPresenter.this.chatUser);
                    } else {
                        view.onUserUpdated(ChatPresenter.this.chatUser);
                    }
                    // On first load the history page is requested here; on a refresh, handler code
                    // 1003 has already requested it.
                    if (firstLoad) {
                        view.scrollToBottom();
                        hideLoading();
                    }
                }
            }

            @Override
            public void onError(final FailEntity mError) {
                // Only a failed first load shows load_user_failed and closes the screen; a failed
                // refresh keeps the stored peer on screen.
                if(firstLoad) {
                    view.onVoiceRecorded(null, MessageResources.string.load_user_failed);
                    view.finish();
                }
            }
        });
    }

    /**
     * 根据本地是否有这个会话对象加载会话信息
     */
    @Override
    public void showLoading() {
        // Looks up the stored peer for this owner and conversation on a TaskManager task and posts
        // 1003 with it, or 1004 when none exists; the handler then continues the load.
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CUser existUser = UserStore.getInstance().findUser(UserSession.getUserId(), conversationId);
                if (existUser != null) {
                    Message localMessage = new Message();
                    localMessage.what = 1003;
                    localMessage.obj = existUser;
                    handler.sendMessage(localMessage);
                    return;
                }
                handler.sendEmptyMessage(1004);
            }
        });
    }

    /**
     * 异步加载本地历史消息
     */
    @Override
    public void hideLoading() {
        // Skips when a page is already loading, when the peer is unknown or has a negative id, or
        // when an earlier page already reached the end.
        if (loadingHistory || chatUser == null || chatUser.getUserId() < 0) {
            return;
        }
        if (historyEnd) {
            return;
        }
        // Set here and cleared inside the task after posting, so calls made in between are
        // ignored.
        loadingHistory = true;

        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long cloudTime = GuestIdentity.getCloudTimeMillis();
                long lastMEssageTime = cloudTime;

                // The cursor is the first entry's time when it is positive, otherwise the current
                // cloud time. Example: an empty list passes the cloud time, and a first entry with
                // time 5000 passes 5000 to loadHistory.
                if (messages.size() > 0 && messages.get(0) != null) {
                    CMessage lastMessage = messages.get(0);
                    if (lastMessage != null && lastMessage.getTime() > 0) {
                        lastMEssageTime = lastMessage.getTime();
                    }
                }
                List<CMessage> chatMessageList = ChatMessageStore.getInstance().loadHistory(UserSession.getUserId(), conversationId, lastMEssageTime);
                // Fewer than 25 rows, or null, means the end. For example, 12 rows sets
                // historyEnd, tells the view through setLoading(true) and still posts those 12
                // rows. Nothing in this class clears historyEnd again.
                if (chatMessageList == null || chatMessageList.size() < 25) {
                    historyEnd = true;
                    view.setLoading(historyEnd);
                }
                Message localMessage = new Message();
                localMessage.what = 1002;
                localMessage.obj = chatMessageList;
                handler.sendMessage(localMessage);
                loadingHistory = false;
            }
        });
    }

    /**
     * Sends an already stored message over the socket. It needs a network, a connected socket and
     * a loaded peer; otherwise it reports the error through onVoiceRecorded and returns without
     * changing the message. The reply arrives in a WsPayload callback, which removes the message
     * from SendingTracker and then calls markSent or markFailed.
     */
    public void sendMessage(final CMessage message, boolean shouldRquestTemplateMessage) {
        if (message == null) {
            return;
        }
        boolean netWorkAvailable = NetworkUtils.isNetworkAvailable(AppHelper.getContext());
        if (!netWorkAvailable) {
            view.onVoiceRecorded(null, MessageResources.string.network_unavailable);
            return;
        }

        boolean socketReady = PMSocketManager.getInstance().isConnected();
        if (!socketReady) {
            view.onVoiceRecorded(null, MessageResources.string.network_unavailable);
            return;
        }

        if (chatUser == null) {
            view.onVoiceRecorded(null, MessageResources.string.user_not_loaded);
            return;
        }
        boolean isFirstCommunication = false;
        // Only the first send that passes the checks since construction or the last
        // scrollToPosition is flagged as first communication.
        if (firstSend) {
            isFirstCommunication = true;
            firstSend = false;
        }

        ChatUserEntity toUser = ChatUserEntity.getChatToUser(chatUser);
        ChatUserEntity fromUser = ChatUserEntity.getChatFromUser();
        // Type 8 is a gift with a cost flag and the "chat" scene, type 9 is a gift request, and
        // every other type is a plain send that carries duration instead of extend2.
        if (message.getMsgType() == 8) {
            int giftId = message.getExtend2();
            PackGiftManager manager = PackGiftManager.getInstance();
            int cost = 0;
            // cost is 1 when the gift pack holds this gift id, otherwise 0. The id comes from
            // extend2, which appendMessage fills from its duration argument.
            if (manager.hasGift(giftId)) {
                cost = 1;
            }
            PMSocketManager.getInstance().sendChatMessageWithCode(message.getUuid(), message.getMsgType(), message.getToId(), fromUser, toUser, message.getContent(), message.getExtend2(), message.getCover(), "chat", shouldRquestTemplateMessage, isFirstCommunication, cost, new WsPayload() {
                @Override
                public void fillMessage(JSONObject jsonObject) {
                    int responseCode = jsonObject.optInt("rst");
                    LogHelper.debug(logTag, "onSendGiftResponse rst:" + responseCode);

                    // Every reply branch first removes the message from SendingTracker, balancing
                    // the add in appendMessage.
                    SendingTracker.getInstance().removeSendingMessage(message);
                    int giftId = message.getExtend2();

                    // When rst is 0, the server's create_time and msg_content replace the local
                    // time and content before the message is marked sent.
                    if (responseCode == 0) {
                        JSONObject msgJson = jsonObject.optJSONObject("msg_data");
                        Long serverCreateTime = msgJson.optLong("create_time");
                        String messageContent = msgJson.optJSONObject("data").optString("msg_content");

                        // 发送成功
                        message.setTime(serverCreateTime);
                        message.setContent(messageContent);
                        markSent(message);

                        // 更新礼物数量
                        int consumeType = msgJson.optInt("consume_type");
                        // consume_type 2 updates the pack count of this gift and 1 updates the
                        // coin balance; any other value changes neither.
                        if (consumeType == 2) {
                            int quantity = msgJson.optInt("available_amount");
                            PackGiftManager.getInstance().updateGiftQuantity(giftId, quantity);
                        } else if (consumeType == 1) {
                            long coin = msgJson.optLong("available_coin");
                            UserSession.currentUser.available_coin = coin;
                        }
                        // The free-send allowance is refreshed on every success, then event 8225
                        // is posted with the message and the gift id.
                        int freeAmount = msgJson.optInt("available_free_send");
                        PackGiftManager.getInstance().setAvailableFreeSend(freeAmount);
                        EventBus.getDefault().post(new EventWrapper<>(8225, message, giftId));

                    } else if (responseCode == 1004) {
                        // 发送失败, 礼物不足
                        markFailed(message);
                        // rst 1004 marks the message failed, reports code 7 with position 0 to the
                        // view and posts event 8229 with the gift id.
                        view.onItemRangeChanged(7, 0);
                        EventBus.getDefault().post(new EventWrapper<Integer>(8229, giftId));

                    } else {
                        // 发送失败
                        markFailed(message);
                        // Any other code hands the raw reply to the view and posts the same 8229
                        // failure event.
                        view.onPushReceived(jsonObject);
                        EventBus.getDefault().post(new EventWrapper<Integer>(8229, giftId));
                    }
                }
            });
        } else if (message.getMsgType() == 9) {
            // 处理请求礼物
            PMSocketManager.getInstance().sendChatMessageDetailed(message.getUuid(),
                    message.getMsgType(), message.getToId(), fromUser, toUser, message.getContent(),
                    message.getExtend2(), message.getCover(), "chat",
                    shouldRquestTemplateMessage, isFirstCommunication, new WsPayload() {
                        @Override
                        public void fillMessage(JSONObject jsonObject) {
                            int code = jsonObject.optInt("rst");
                            LogHelper.debug(logTag, "onRequireGiftResponse rst:" + code);

                            SendingTracker.getInstance().removeSendingMessage(message);
                            int giftId = message.getExtend2();

                            // Unlike the gift branch, success here keeps the local time and
                            // content and only refreshes the gift-request allowance before posting
                            // 8226; failure posts 8230.
                            if (code == 0) {
                                // 发送成功
                                JSONObject msgJson = jsonObject.optJSONObject("msg_data");
                                markSent(message);
                                int freeAmount = msgJson.optInt("available_gift_request");
                                PackGiftManager.getInstance().setAvailableGiftRequest(freeAmount);
                                EventBus.getDefault().post(new EventWrapper<Integer>(8226, giftId));
                            } else {
                                // 发送失败
                                markFailed(message);
                                view.onPushReceived(jsonObject);
                                EventBus.getDefault().post(new EventWrapper<Integer>(8230, giftId));
                            }
                        }
                    });
        } else {
            // Reached by types 1, 5 and 6 directly and by 2, 3 and 4 after their uploads, as
            // persistAndSend routes them.
            PMSocketManager.getInstance().sendChatMessage(message.getUuid(),
                    message.getMsgType(), message.getToId(), fromUser, toUser, message.getContent(),
                    message.getDuration(), message.getCover(), shouldRquestTemplateMessage,
                    isFirstCommunication, new WsPayload() {
                        @Override
                        public void fillMessage(JSONObject jsonObject) {

                            int code = jsonObject.optInt("rst");
                            LogHelper.debug(logTag, "sendMsg rst:" + code);

                            SendingTracker.getInstance().removeSendingMessage(message);

                            // On success the reply's time and content replace the local ones,
                            // available_coins becomes the user's coin balance, and event 8215 is
                            // posted.
                            if (code == 0) {
                                //消息发送成功
                                JSONObject msgJson = jsonObject.optJSONObject("msg_data");
                                Long serverCreateTime = msgJson.optLong("create_time");
                                String messageContent = msgJson.optJSONObject("data").optString("msg_content");
                                message.setTime(serverCreateTime);
                                message.setContent(messageContent);
                                markSent(message);
                                long coinBalance = msgJson.optLong("available_coins");
                                UserSession.currentUser.available_coin = coinBalance;
                                // 刷新Coin账户
                                EventBus.getDefault().post(new EventWrapper<Integer>(8215));
                            } else if (code == 1031) {
                                // rst 1031 marks the message failed, reports code 7, and marks the
                                // free-send limit as reached on the message list view.
                                markFailed(message);
                                view.onErrorCode(7);
                                FreeSendLimitHelper.markFreeLimitReached(view.getMessageListView());
                            } else {
                                markFailed(message);
                                view.onPushReceived(jsonObject);
                            }
                        }
                    });
        }
    }

    /**
     * Sets state 2, hands the message back to the view through addMessage, then queues the same
     * state for the store. Null is ignored.
     */
    private void markSent(CMessage message) {
        if (message == null) {
            return;
        }
        message.setState(2);
        message.setContent(message.getContent());
        view.addMessage(message);
        updateMessageInDb(message, 2);
    }

    /**
     * Sets state 3 and mirrors it to the view and the store. It is package-private so the upload
     * callbacks can call it. Null is ignored.
     */
    void markFailed(CMessage message) {
        if (message == null) {
            return;
        }
        message.setState(3);
        view.addMessage(message);
        updateMessageInDb(message, 3);
    }

    /**
     * The write is queued on TaskManager, so callers return before the store is updated.
     */
    private static void updateMessageInDb(final CMessage message, final int state) {
        // 往数据库更新
        TaskManager.getInstance().execute(() -> writeMessageToDb(message, state));
    }

    private static void writeMessageToDb(CMessage messageEntity, int state) {
        ChatMessageStore.getInstance().updateState(messageEntity, state);
    }

    /**
     * Deletes one stored message by uuid on a TaskManager task. It first records the time of the
     * owner's findFirst message as the latest sync time, then rebuilds the conversation row from
     * the latest message left with the peer.
     */
    @Override
    public void showToast(final String messageUuid) {
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CMessage message = ChatMessageStore.getInstance().findFirst(UserSession.getUserId());
                if (message != null) {
                    SyncMessageTimeHelper.updateLatestSyncTime(message.getTime());
                }
                ChatMessageStore.getInstance().deleteByUuid(messageUuid);
                // Requires a loaded peer, because chatUser's id is read without a null check.
                CUser user = chatUser;
                CMessage latestMessage = ChatMessageStore.getInstance().findLatestBetween(UserSession.getUserId(), user.getUserId(), UserSession.getUserId());
                Conversation item = ConversationStore.getInstance().findConversation(UserSession.getUserId(), user.getUserId());
                // With both a latest message and a row, the summary and time are refreshed; when
                // no message is left, an existing row is removed.
                if (latestMessage != null && item != null) {
                    item.setLastMessageSummary(ChatMessageHelper.getMessageSummary(latestMessage));
                    item.setLastMessageTime(latestMessage.getTime());
                    ConversationStore.getInstance().upsertConversation(UserSession.getUserId(), item);
                } else {
                    if (item != null) {
                        ConversationStore.getInstance().removeConversation(item);
                    }
                }
            }
        });
    }

    /**
     * Runs on a TaskManager task queued by appendMessage. It creates the conversation row from the
     * message and peer if none exists, otherwise updates that row's last message, and then stores
     * the message. Types 1, 5, 6, 8 and 9 then go straight to sendToServer; type 2 is uploaded as
     * an image, 4 as a video and 3 as voice, and each upload callback ends in sendToServer or
     * markFailed. Other types are stored but not sent.
     */
    private void persistAndSend(final CMessage item, final int msgType, final boolean shouldRquestTemplateMessage) {
        // 会话不存在时新建会话，否则更新会话的最后一条消息
        if (ConversationStore.getInstance().notExists(UserSession.getUserId(), conversationId)) {
            Conversation conversation = null;
            if (item != null) {
                conversation = new Conversation();
                conversation.setLastMessageSummary(ChatMessageHelper.getMessageSummary(item));
                conversation.setLastMessageTime(item.getTime());
                conversation.setOwnerId(UserSession.getUserId());
                // chatUser is non-null here, because appendMessage returns before queuing this
                // task when it is null.
                conversation.setAvater(chatUser.getAvater());
                conversation.setName(chatUser.getName());
                conversation.setIdentity(chatUser.getUserId());
                conversation.setCreateTime(System.currentTimeMillis());
            }
            if (conversation != null) {
                ConversationStore.getInstance().upsertConversation(UserSession.getUserId(), conversation);
            }
        } else {
            ConversationStore.getInstance().updateLastMessage(UserSession.getUserId(), item);
        }

        // The message is stored before any send or upload starts.
        ChatMessageStore.getInstance().insertMessage(UserSession.getUserId(), item);
        switch (msgType) {
            case 1:
            case 5:
            case 6:
            case 8:
            case 9:
                LogHelper.debug(logTag, "requestSendMessageToServer()");
                sendToServer(item, shouldRquestTemplateMessage);
                break;

            case 2:
                LogHelper.debug(logTag, "uploadChatImage()");
                ChatUploader.getInstance().uploadImage(item, new ImageUploadCallback(this, item, shouldRquestTemplateMessage));
                break;

            case 4:
                // Type 4 uses AudioUploadCallback, which sends the message object the uploader
                // reports rather than item.
                ChatUploader.getInstance().uploadVideo(item, new AudioUploadCallback(this, shouldRquestTemplateMessage));
                break;

            case 3:
                // Type 3 uses VideoUploadCallback, which sends item itself.
                ChatUploader.getInstance().uploadVoice(item, new VideoUploadCallback(this, item, shouldRquestTemplateMessage));
                break;
        }
        // Event 8205 with the conversation id is posted whatever the type, after the send or
        // upload has started.
        EventBus.getDefault().post(new EventWrapper<Integer>(8205, item.getConversationIdentity()));
    }

    /**
     * Does not send directly: it posts code 1005 so that sendMessage runs in the handler callback,
     * which drops the message when view.isRecording() is false. For example, a true flag becomes
     * arg1 3 and a false flag becomes 0.
     */
    void sendToServer(final CMessage localMessage, final boolean shouldRquestTemplateMessage) {
        if (localMessage == null) {
            return;
        }
        Message handlerMessage = new Message();
        handlerMessage.what = 1005;
        handlerMessage.obj = localMessage;
        handlerMessage.arg1 = shouldRquestTemplateMessage ? 3 : 0;
        handler.sendMessage(handlerMessage);
    }

    /**
     * Builds an outgoing message in state 1, with a random uuid, the cloud time, hasRead set to 1
     * and the owner as sender. It then tracks the message as sending and queues persistAndSend. It
     * returns at once if the peer is not loaded.
     */
    @Override
    public void appendMessage(final String content, final String content2, final long duration, final int msgType) {
        LogHelper.debug(logTag, "saveMessageToDB()");
        if (chatUser == null) {
            return;
        }
        // The result of view.isBlocked() becomes the template flag that persistAndSend carries
        // through to the socket send.
        boolean noLimit = view.isBlocked();
        final long createTime = GuestIdentity.getCloudTimeMillis();
        final CMessage localMessage = new CMessage();

        localMessage.setUuid(UUID.randomUUID().toString());
        localMessage.setOwnerId(UserSession.getUserId());
        localMessage.setHasRead(1);
        localMessage.setFromId(UserSession.getUserId());
        localMessage.setContent(content);
        localMessage.setTime(createTime);
        localMessage.setToId(chatUser.getUserId());
        localMessage.setMsgType(msgType);
        localMessage.setConversationIdentity(conversationId);
        localMessage.setState(1);

        // Voice (3) and video (4) keep the duration and copy content into extend4; showError
        // passes a file path as the content for voice.
        if (msgType == 4) {
            localMessage.setDuration(duration);
            localMessage.setExtend4(content);
        } else if (msgType == 3) {
            localMessage.setDuration(duration);
            localMessage.setExtend4(content);
        } else if (msgType == 8 || msgType == 9) {
            // 设置礼物的Cover和ID
            localMessage.setCover(content2);
            // Gift types reuse duration as the gift id. For example, appendMessage(text, cover,
            // 17, 8) stores extend2 as 17, which sendMessage later reads as giftId.
            localMessage.setExtend2((int) duration);
        }
        view.removeMessage(localMessage);
        // The message stays tracked until the socket reply removes it. Storing and sending
        // continue on the TaskManager task queued below.
        SendingTracker.getInstance().addSendingMessage(localMessage);

        // 往数据库写, 放线程中执行
        TaskManager.getInstance().execute(() -> persistAndSend(localMessage, msgType, noLimit));
    }

    @Override
    public void clearMessages() {
        // Queues updateUnreadState on TaskManager.
        TaskManager.getInstance().execute(() -> updateUnreadState());
    }

    /**
     * Marks this conversation read, recomputes whether the owner still has unread messages to set
     * the red point, and posts event 8205 with the conversation id.
     */
    private void updateUnreadState() {
        ChatMessageStore.getInstance().markConversationRead(UserSession.getUserId(), conversationId);
        boolean hasUnreadMessages = ChatMessageStore.getInstance().hasUnreadMessages(UserSession.getUserId());
        RedPointManager.getInstance().setPrivateChatNew(hasUnreadMessages);
        EventBus.getDefault().post(new EventWrapper<Integer>(8205, conversationId));
    }

    @Override
    public void showMessages(List<CMessage> messages) {
        // Marks every message in the list failed, updating the view and the store for each one.
        for (CMessage message1 : messages) {
            markFailed(message1);
        }
    }

    @Override
    public void scrollToPosition(int conversationId) {
        // Switches to another conversation: it sets the new id, empties the shared list and resets
        // the first-send flag. chatUser, historyEnd and loadingHistory keep their values.
        this.conversationId = conversationId;
        if (messages != null) {
            messages.clear();
        }
        firstSend = true;
    }

    /**
     * Merges incoming messages into the view and changes the argument list in place. Entries
     * already in the shared list are removed (by CMessage equals) and duplicates are collapsed
     * through a HashSet. Only messages between the owner and the peer, in either direction, are
     * then kept, marked read, sorted by time and added. Does nothing until the peer is loaded.
     */
    @Override
    public void appendMessages(List<CMessage> messages) {
        if (messages == null || chatUser == null) {
            return;
        }

        if (messages != null) {
            // 过滤重复的
            for (Iterator<CMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
                CMessage message = iterator.next();
                if (this.messages.contains(message)) {
                    iterator.remove();
                }
            }
        }
        if (messages != null) {
            LogHelper.debug(logTag, "before size():" + messages.size());
            // The HashSet loses the order, and the sort below restores it. Example: [B, B, C] with
            // equal Bs becomes B and C in any order.
            HashSet<CMessage> set = new HashSet<>(messages);
            messages.clear();
            messages.addAll(set);
            LogHelper.debug(logTag, "after size():" + messages.size());
        }

        List<CMessage> copyMessages = new ArrayList<>();
        List<CMessage> readMessages = new ArrayList<>();
        for (CMessage message : messages) {
            // Messages from other conversations are dropped here and are neither marked read nor
            // shown.
            if ((message.getFromId() == UserSession.getUserId() && message.getToId() == chatUser.getUserId()) || (message
                    .getToId() == UserSession.getUserId() && message.getFromId() == chatUser.getUserId())) {
                copyMessages.add(message);
                readMessages.add(message);
            }
        }
        // markAsRead runs on the calling thread, before the view update.
        ChatMessageStore.getInstance().markAsRead(UserSession.getUserId(), readMessages);
        Collections.sort(copyMessages, new MessageTimeComparator());
        view.addMessages(copyMessages);
    }

    /**
     * Sends a call-request user action with the given state. It checks the network, the socket and
     * the peer as sendMessage does, but also calls listener.onFailure on each early exit. The
     * reply decides when the local message is shown, notifies the listener and, on success, opens
     * the call through the chat service.
     */
    @Override
    public void onMessageState(final int messageState, final CallRequestListener listener) {
        boolean netWorkAvailable = NetworkUtils.isNetworkAvailable(AppHelper.getContext());
        if (!netWorkAvailable) {
            view.onVoiceRecorded(null, MessageResources.string.network_unavailable);
            listener.onFailure();
            return;
        }

        boolean socketReady = PMSocketManager.getInstance().isConnected();
        if (!socketReady) {
            view.onVoiceRecorded(null, MessageResources.string.network_unavailable);
            listener.onFailure();
            return;
        }

        if (chatUser == null) {
            view.onVoiceRecorded(null, MessageResources.string.user_not_loaded);
            listener.onFailure();
            return;
        }

        // 创建本地消息
        final ChatUserEntity toUser = ChatUserEntity.getChatToUser(chatUser);
        final ChatUserEntity fromUser = ChatUserEntity.getChatFromUser();
        // The uuid of this local message identifies the request both to the server and to the chat
        // service below.
        final CMessage localMessage = ChatMessageHelper.createLocalMessage(chatUser, messageState);

        PMSocketManager.getInstance().sendUserAction(localMessage.getUuid(), toUser.user_id, fromUser, toUser, messageState, new WsPayload() {
            @Override
            public void fillMessage(JSONObject jsonObject) {
                int responseCode = jsonObject.optInt("rst");
                // When rst is 0, the local message is shown after 2000 ms through handler code
                // 1006; any other code shows it at once.
                if (responseCode == 0) {
                    // 显示用
                    android.os.Message message = new android.os.Message();
                    message.what = 1006;
                    message.obj = localMessage;
                    handler.sendMessageDelayed(message, 2000L);
                } else {
                    ChatMessageHelper.postNewMessage(localMessage);
                }

                if (responseCode == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }

                    // 电话请求成功后获取返回的电话信息，打开电话
                    if (jsonObject != null) {
                        // call_info, channel_id and agora_token must all be present. The first one
                        // missing is reported as error text through onVoiceRecorded and ends
                        // handling, after listener.onSuccess has already run.
                        JSONObject call_info = jsonObject.optJSONObject("msg_data").optJSONObject("call_info");
                        if (call_info == null) {
                            view.onVoiceRecorded("error params:call_info is null", 0);
                            return;
                        }
                        String channeldId = call_info.optString("channel_id");
                        if (StringUtils.isEmpty(channeldId)) {
                            view.onVoiceRecorded("server error params:channeld_id is null", 0);
                            return;
                        }
                        String Agora_Token = call_info.optString("agora_token");
                        if (StringUtils.isEmpty(Agora_Token)) {
                            view.onVoiceRecorded("server error params:agora_token is null", 0);
                            return;
                        }
                        // The call is opened through the provider at /msg/provider: state 6 calls
                        // sendVoiceMessage, state 5 calls sendTextMessage, and other states do
                        // nothing.
                        IChatService iChatService = (IChatService) ARouter.getInstance().build("/msg/provider").navigation();
                        if (messageState == 6) {
                            iChatService.sendVoiceMessage(localMessage.getUuid(), toUser, channeldId, Agora_Token);
                        } else if (messageState == 5) {
                            iChatService.sendTextMessage(localMessage.getUuid(), toUser, channeldId, Agora_Token);
                        }
                    }
                } else if (responseCode == 1030) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    // rst 1030 maps the state to an error kind (6 to 1, 5 to 2, anything else to
                    // 0). It passes the peer id as the position, or 0 while
                    // UserSession.pendingSync is set.
                    int error = 0;
                    if (6 == messageState) {
                        error = 1;
                    } else if (5 == messageState) {
                        error = 2;
                    }
                    int position = 0;
                    if (!UserSession.pendingSync) {
                        position = chatUser.getUserId();
                    }
                    view.onItemRangeChanged(error, position);
                } else if (responseCode == 1031) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    // rst 1031 also marks the local message failed and reports the same error kind
                    // through onErrorCode.
                    markFailed(localMessage);
                    int error = 0;
                    if (6 == messageState) {
                        error = 1;
                    } else if (5 == messageState) {
                        error = 2;
                    }
                    view.onErrorCode(error);
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    // Any other code hands the raw reply to the view.
                    view.onPushReceived(jsonObject);
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        // Only forwards to the view's toggleKeyboard.
        view.toggleKeyboard();
    }

    @Override
    public void showError(String filePath, int duration) {
        long time = GuestIdentity.getCloudTimeMillis();
        String content = filePath;

        // Sends filePath as a type-3 message of the given duration through appendMessage, so it is
        // stored and then uploaded with uploadVoice.
        appendMessage(content, null, duration, 3);
    }

    @Override
    public boolean canRecall(int referId) {
        // When CallManager.canStartCall rejects robotFlag, it returns false and changes nothing.
        // Otherwise it clears the input, starts a robot call request for referId with
        // GiftSendCallback reporting back, and returns true.
        if (!CallManager.canStartCall(robotFlag)) {
            return false;
        }
        view.clearInput();
        giftSender.requestRobotCall(referId, new GiftSendCallback(this));
        return true;
    }

    @Override
    public void finish() {
        // Only calls removeAllCallbacks on the handler; the loaded peer and the shared list are
        // left in place.
        handler.removeAllCallbacks();
    }
}
