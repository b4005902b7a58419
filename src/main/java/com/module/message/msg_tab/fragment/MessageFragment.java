package com.module.message.msg_tab.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BaseLazyFragment;
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.RefreshLoadMoreWrapper;
import com.sollelix.android.common.view.WrapContentLinearLayoutManager;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.chat.ChatUserFetcher;
import com.sollelix.android.global.chat.SyncMessageTimeHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.common.helper.redpoint.RedPointManager;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.StatisticsStore;
import com.module.message.MessageResources;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.databinding.ModuleMessageFragmentBinding;
import com.module.message.msg_tab.adapter.MessageMainAdapter;
import com.module.message.msg_tab.helper.HintBannerController;
import com.module.message.msg_tab.helper.MessageBoxDataHelper;
import com.module.message.msg_tab.helper.MessageBoxDataHelper.InnerUIEntity;
import com.module.message.msg_tab.view.TopSmoothScroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends BaseLazyFragment {

    private final String tag = MessageFragment.class.getName();

    private ModuleMessageFragmentBinding binding;

    private MessageMainAdapter adapter;

    private HintBannerController listHelper;

    private RefreshLoadMoreWrapper loadMoreHelper;

    private List<InnerUIEntity> messages = new ArrayList<>();

    private DelayedHandler handler;

    private boolean noMoreData = false;

    private LinearLayoutManager layoutManager = null;

    public MessageFragment() {

        handler = new DelayedHandler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                if (!isViewCreated()) {
                    return true;
                }
                switch (message.what) {
                    case 1001: {
                        Logger.debug(tag, "MSG_UPDATE_CONVERSATION_LATEST_TIME_CONTNET");
                        Conversation conversation = (Conversation) message.obj;
                        if (conversation != null) {
                            if (messages != null && adapter != null) {
                                InnerUIEntity entity = null;
                                int id = conversation.getIdentity();
                                if (messages != null) {
                                    Iterator<InnerUIEntity> iterator = messages.iterator();

                                    while (iterator.hasNext()) {
                                        InnerUIEntity e = iterator.next();
                                        if (e.conversationIdentity == id) {
                                            entity = e;
                                            break;
                                        }
                                    }
                                }

                                if (entity != null) {
                                    int position = messages.indexOf(entity);
                                    if (position >= 0) {
                                        entity.time = conversation.getLastMessageTime();
                                        entity.content = conversation.getLastMessageSummary();
                                        entity.unreadCount = ChatMessageStore.getInstance()
                                                .countUnread(UserSession.getUserId(),
                                                        entity.conversationIdentity);
                                        adapter.updateItem(position, entity);
                                    }
                                } else {
                                    List<Conversation> l = new ArrayList();
                                    l.add(conversation);
                                    List<InnerUIEntity> convercations = MessageBoxDataHelper.buildEntitiesSafely(l);
                                    adapter.prependItems(convercations);
                                }

                            }
                        }
                        break;
                    }
                    case 1000: {
                        // 加载下一页
                        EntitiesPayload data = (EntitiesPayload) message.obj;
                        loadMoreHelper.finishLoadMore();
                        if (data != null) {
                            Logger.debug(tag, "MSG_GET_MORE_CONVERSATION_FROM_DB_SUCCESS->size:" + data.entities.size());
                        }
                        if (data != null && data.entities != null && data.entities.size() <= 0) {
                            noMoreData = true;
                        }
                        loadMoreHelper.setNoMoreData(noMoreData);

                        if (data != null && data.entities != null) {
                            int size = messages.size();
                            messages.addAll(data.entities);
                            adapter.notifyItemRangeInserted(size, data.entities.size());

                        }
                        break;
                    }
                    case 1002: {
                        // 加载第一页
                        if (message.obj != null) {
                            List<InnerUIEntity> list = (List<InnerUIEntity>) message.obj;
                            showConversations(list);
                            noMoreData = false;
                            if (list == null || list.size() <= 20) {
                                noMoreData = true;
                            }
                            loadMoreHelper.setNoMoreData(noMoreData);
                            Logger.debug(tag, "MSG_GET_CONVERSATION_FROM_DB_SUCCESS size():" + list.size());
                        }
                        break;
                    }
                    case 1003: {
                        if (isViewCreated()) {
                            Logger.debug(tag, "loadMoreConversation()");

                            long time = GuestIdentity.getCloudTimeMillis();

                            if (messages.size() > 0) {
                                InnerUIEntity entity = messages.get(messages.size() - 1);
                                if (entity != null && entity.time > 0) {
                                    time = entity.time;
                                }
                            }

                            final long lastTime = time;

                            TaskManager.getInstance().execute(() -> loadMoreConversations(lastTime));
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ModuleMessageFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListHelper();
        registerForContextMenu(binding.recyclerView);

        adapter = new MessageMainAdapter(getActivity(), messages);
        binding.recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(hostActivity);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((InnerUIEntity data) -> MessageFragment.this.openConversation(data));

        loadMoreHelper = new RefreshLoadMoreWrapper();
        loadMoreHelper.init(hostActivity, binding.refreshLayout);
        loadMoreHelper.attachRecyclerView(binding.recyclerView);
        loadMoreHelper.setSwipeRefreshListener((RefreshLoadMoreWrapper.SwipeRefreshListener) () -> MessageFragment.this.loadData());
        loadMoreHelper.setLoadMoreListener((RefreshLoadMoreWrapper.OnLoadMoreListener) () -> MessageFragment.this.scheduleLoadMore());
        loadMoreHelper.setNoMoreData(noMoreData);

        setLoadingState(binding.refreshLayout, new StateListener() {

            @Override
            public final void onRetryViewReady(View view) {
                if (view != null) {
                    View btn = view.findViewById(MessageResources.id.retry_button);
                    if (btn != null) {
                        btn.setOnClickListener(v -> {
                            retryLoad(v);
                        });
                    }
                }
            }

            private void retryLoad(View v) {
                MessageFragment.this.retryLoading();
                MessageFragment.this.loadData();
            }

            @Override
            public final void onEmptyViewReady(View view) {
                if (view != null) {
                    TextView emptyTip = view.findViewById(MessageResources.id.empty_text);
                    ImageView emptyImg = view.findViewById(MessageResources.id.empty_image);
                    if (emptyTip != null) {
                        emptyTip.setText(getResources().getString(MessageResources.string.no_message));
                    }
                    if (emptyImg != null) {
                        emptyImg.setImageResource(MessageResources.drawable.empty_message);
                    }
                }
            }
        });

        retryLoading();
        loadData();
    }

    @Override
    protected final void onVisible() {
        super.onVisible();
        setupListHelper();
        tryLoadData();
        // 消息列表个数小于等于5刷新整个列表
        if (messages.size() <= 5) {
            loadData();
        }
        StatisticsReporter.reportClick(getContext(), "recommd", "message");
    }

    private void tryLoadData() {
        TaskManager.getInstance().execute(() -> {
            updateRedPoint();
        });
    }

    private void updateRedPoint() {
        boolean hasNew = ChatMessageStore.getInstance().hasUnreadMessages(UserSession.getUserId());
        RedPointManager.getInstance().setPrivateChatNew(hasNew);
        if (hasNew) {
            StatisticsReporter.reportClickWithExtra(getContext(), "recommd", "message", null, "red");
        }
    }

    private void setupListHelper() {
        if (listHelper == null) {
            listHelper = new HintBannerController(binding.tipLayout);
        }
        if (listHelper != null) {
            listHelper.show();
        }
    }

    private void openConversation(InnerUIEntity entity) {
        if (entity != null) {

            final InnerUIEntity e = entity;

            TaskManager.getInstance().execute(new Runnable() {
                @Override
                public final void run() {

                    StatisticsReporter.reportClick(getContext(), "message", "item");
                    int unreadCount = ChatMessageStore.getInstance().countUnread(UserSession.getUserId(),
                            e.conversationIdentity);
                    if (unreadCount > 0) {
                        StatisticsReporter.reportClickDetailed(getContext(), "message", "item", "red");
                        if (!UserSession.getCurrentUser().hasBuyVip()) {
                            StatisticsStore.INSTANCE.incrementCount("novip_click_count_unread_chat_message");
                        }
                    }
                }
            });
            YellooChatActivity.start(getActivity(), entity.conversationIdentity);
        }
    }

    final synchronized void loadData() {
        Logger.debug(tag, "getData()");
        noMoreData = false;
        TaskManager.getInstance().execute(() -> {
            List<InnerUIEntity> list = queryConversationList();
            if (list != null) {
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }

    private void scheduleLoadMore() {
        Message msg = new Message();
        msg.what = 1003;
        handler.sendMessageDelayed(msg, 100);
    }

    private synchronized void showConversations(List<InnerUIEntity> list) {

        if (!isViewCreated()) {
            return;
        }
        if (loadMoreHelper != null) {
            if (loadMoreHelper.getState() == 256) {
                loadMoreHelper.finishLoading();
            }
        }
        if (list != null && list.size() > 0) {
            showContent();
            if (adapter != null) {
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmpty();
        }
    }


    @Nullable
    private static List<InnerUIEntity> queryConversationList() {
        try {
            List<InnerUIEntity> recentEntities = new ArrayList();
            MessageBoxDataHelper.appendRecent(recentEntities);
            return recentEntities;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int position;
        try {
            position = adapter.getLongPressPosition();
        } catch (Exception e) {
            return super.onContextItemSelected(item);
        }

        if (item.getItemId() == MessageResources.id.menu_delete && position >= 0 && position < messages.size()) {
            InnerUIEntity entity = messages.get(position);
            messages.remove(position);
            adapter.notifyItemRemoved(position);
            boolean hasMoreData5 = false;
            if (messages.size() <= 5) {
                hasMoreData5 = true;
            }
            ToastUtils.makeToast((BaseActivity) getActivity(), getString(MessageResources.string.delete_success), Toast.LENGTH_SHORT);
            final boolean moreData = hasMoreData5;
            TaskManager.getInstance().execute(() -> deleteConversation(entity, moreData));
        }
        return super.onContextItemSelected(item);
    }

    private void deleteConversation(InnerUIEntity entity, boolean loadMore) {
        CMessage message = ChatMessageStore.getInstance()
                .findFirst(UserSession.getUserId());
        if (message != null) {
            SyncMessageTimeHelper.updateLatestSyncTime(message.getTime());
        }
        ConversationStore.getInstance()
                .removeConversation(UserSession.getUserId(),
                        entity.conversationIdentity);
        tryLoadData();
        if (loadMore) {
            loadData();
        }
    }

    @Override
    protected final void handleEvent(EventWrapper eventWrapper) {
        if (!viewCreated) {
            return;
        }
        if (eventWrapper == null) {
            return;
        }
        switch (eventWrapper.getEventCode()) {
            case 8205: {
                Logger.debug(tag, "MSG_PRIVATE_UPDATE_CONVERSATION");
                if (eventWrapper.getData() != null) {
                    int identity = (int) eventWrapper.getData();
                    TaskManager.getInstance().execute(() -> fetchConversation(identity));
                }
                break;
            }
            case 8221: {
                Logger.debug(tag, "MSG_PRIVATE_UPDATE_CONVERSATION");
                if (eventWrapper.getData() != null) {
                    List<Conversation> conversations = (List<Conversation>) eventWrapper.getData();
                    if (conversations != null) {
                        Logger.debug(tag, "updateSavedConversation->size:" + conversations.size());
                        // 刷新整个列表
                        if (messages.size() <= 5) {
                            loadData();
                            break;
                        }
                        if (adapter != null) {
                            List<InnerUIEntity> cs = MessageBoxDataHelper.buildEntitiesSafely(conversations);
                            adapter.prependItems(cs);
                        }
                    }
                }
                break;
            }
            case 8222: {
                Logger.debug(tag, "MSG_ON_CLICK_MESSSAGE_TAB_BTN->1");
                if (isVisibleToUser) {
                    Logger.debug(tag, "MSG_ON_CLICK_MESSSAGE_TAB_BTN->2");
                    scrollToNextUnread();
                }
                break;
            }
        }

    }

    private void scrollToNextUnread() {
        if (adapter == null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }

        int loadState = loadMoreHelper.getState();

        if (loadState == 257) {
            return;
        }
        // 当前显示最下面消息的位置
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        List<InnerUIEntity> entities = adapter.getItems();
        int unreadIndex = -1;

        for (int i = 0; i < entities.size(); i++) {
            InnerUIEntity entity = entities.get(i);
            if (entity.unreadCount > 0) {
                if (i > lastVisible) {
                    unreadIndex = i;
                    break;
                }
            }
        }
        if (unreadIndex >= 0) {
            smoothScrollTo(unreadIndex);
        } else {
            smoothScrollTo(entities.size() - 1);
        }
    }

    private void smoothScrollTo(int index) {
        try {
            if (adapter != null) {
                if (index > 0 && index < adapter.getItems().size() && layoutManager != null) {
                    LinearSmoothScroller scroller = new TopSmoothScroller((BaseActivity) getActivity());
                    scroller.setTargetPosition(index);
                    layoutManager.startSmoothScroll(scroller);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchConversation(int identity) {
        Conversation conversation = ConversationStore.getInstance()
                .findConversation(UserSession.getUserId(),
                        identity);
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = conversation;
        handler.sendMessage(msg);
    }

    // 加载下一页
    private void loadMoreConversations(long lastTime) {
        List<Conversation> list = ConversationStore.getInstance().listConversationsBefore(UserSession.getUserId(), lastTime);
        // 本地没有聊天用户的会话先移除，并拉取这些用户
        if (!list.isEmpty()) {
            List<Integer> identities = new ArrayList<>();
            Iterator<Conversation> iterator = list.iterator();
            while (iterator.hasNext()) {
                Conversation item = iterator.next();
                boolean hasChatUser = (UserStore.getInstance().findUser(UserSession.getUserId(), item.getIdentity()) != null);
                if (!hasChatUser) {
                    identities.add(item.getIdentity());
                    iterator.remove();
                }
            }
            if (!identities.isEmpty()) {
                ChatUserFetcher.fetchAndCacheUsers(identities);
            }
        }

        MessageBoxDataHelper.removeExisting(messages, list);
        if (list != null) {
            List<InnerUIEntity> entities = MessageBoxDataHelper.buildEntities(list);
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = new EntitiesPayload(entities);
            handler.sendMessage(msg);
        }

    }

    public static final class EntitiesPayload {
        public List<InnerUIEntity> entities;

        public EntitiesPayload(List<InnerUIEntity> entities) {
            this.entities = entities;
        }
    }


}
