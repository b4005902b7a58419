package com.module.message.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.view.AudioRecordButton;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.utils.UriPathUtil;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.bill.BillTopupDialog;
import com.sollelix.android.global.bill.BillsLackDialog;
import com.sollelix.android.global.gift.GiftResEntity;
import com.module.message.MessageResources;
import com.module.message.R;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.chat.util.FreeSendLimitHelper;
import com.module.message.chat.util.SendingTracker;
import com.module.message.chat.view.ChatCallback;
import com.module.message.databinding.ModuleMessageActivityPrivateChatBinding;
import com.module.message.gift.GiftActionListener;
import com.module.message.gift.GiftDelegate;
import com.module.message.media_msg.VideoFileChecker;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The private chat with one user: the message list with older pages on pull-down, the input with
 * gallery (photo or video) and gift buttons, and video and voice calls. ChatPresenter does the
 * work; this screen shows what it reports.
 */
@Route(path = "/activity_message/chat")
public class YellooChatActivity extends BasePermissionActivity implements ChatCallback, GiftActionListener {
    private static final int REQUEST_IMAGE = 23;

    private ModuleMessageActivityPrivateChatBinding binding;
    private final List<CMessage> messages = new ArrayList<>();
    private ChatPresenter presenter;
    private ChatAdapter adapter;
    private GiftDelegate giftDelegate;
    private LinearLayoutManager layoutManager;
    private int conversationId;

    public static void start(Context context, int conversationIdentity) {
        Intent intent = new Intent(context, YellooChatActivity.class);
        intent.putExtra("conversationIdentify", conversationIdentity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.module_message_activity_private_chat);
        rootView = binding.getRoot();
        conversationId = getIntent().getIntExtra("conversationIdentify", -1);

        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.refreshLayout.setOnRefreshListener(() -> presenter.hideLoading());
        binding.backButton.setOnClickListener(v -> finish());
        binding.sendButton.setOnClickListener(v -> sendText());
        binding.imageButton.setOnClickListener(v -> requestStoragePermission());
        binding.giftButton.setOnClickListener(v -> giftDelegate.requestGiftRefresh());
        ((AudioRecordButton) findViewById(R.id.msg_chat_voice)).setRecordListener((path, duration) -> presenter.showError(path, duration));
        binding.videoCallButton.setOnClickListener(v -> requestCall(6));
        binding.voiceCallButton.setOnClickListener(v -> requestCall(5));
        FreeSendLimitHelper.refreshVisibility(binding.freeLimitView);

        giftDelegate = new GiftDelegate(this, this);
        giftDelegate.onResult(binding);

        SendingTracker.getInstance().startTracking(conversationId);
        presenter = new ChatPresenter(this, messages, conversationId);
        presenter.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.clearMessages();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.finish();
        }
        super.onDestroy();
    }

    private void sendText() {
        String text = binding.inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        presenter.appendMessage(text, null, 0, 1);
        clearInput();
    }

    private void requestCall(final int messageState) {
        binding.videoCallButton.setEnabled(false);
        binding.voiceCallButton.setEnabled(false);
        presenter.onMessageState(messageState, new CallRequestListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> enableCallButtons());
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> enableCallButtons());
            }
        });
    }

    private void enableCallButtons() {
        binding.videoCallButton.setEnabled(true);
        binding.voiceCallButton.setEnabled(true);
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = UriPathUtil.getPath(this, data.getData());
            if (StringUtils.isNotEmpty(path)) {
                String type = getContentResolver().getType(data.getData());
                if (type == null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                }
                if (type != null && type.startsWith("video/")) {
                    VideoFileChecker.checkVideo(path, video -> presenter.appendMessage(video.finalVideoPath, null, video.getTotalDuration(), 4));
                } else {
                    presenter.appendMessage(path, null, 0, 2);
                }
            }
        }
    }

    @Override
    protected void handleEvent(EventWrapper wrapper) {
        switch (wrapper.getEventCode()) {
            case 8203:
            case 8220:
                presenter.appendMessages(new ArrayList<>((List<CMessage>) wrapper.getData()));
                break;
            case 8213:
                addMessage((CMessage) wrapper.getData());
                break;
            case 8217:
            case 8219:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 8218:
                presenter.showMessages(new ArrayList<>((List<CMessage>) wrapper.getData()));
                break;
        }
    }

    /** The rows' long-press menu, on the message whose row the bubble recorded in the adapter. */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = adapter == null ? -1 : adapter.getPosition();
        if (position < 0 || position >= messages.size()) {
            return super.onContextItemSelected(item);
        }
        CMessage message = messages.get(position);
        if (item.getItemId() == MessageResources.IdRes.action_copy) {
            ScreenUtils.copyToClipboard(this, message.getContent());
            return true;
        }
        if (item.getItemId() == MessageResources.IdRes.action_delete) {
            presenter.showToast(message.getUuid());
            messages.remove(position);
            adapter.notifyItemRemoved(position);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onGiftSent(GiftResEntity gift) {
        if (gift != null) {
            presenter.appendMessage(gift.icon, gift.icon, gift.gift_id, 8);
        }
    }

    @Override
    public void onGiftRequested(GiftResEntity gift) {
        if (gift != null) {
            presenter.appendMessage(gift.icon, gift.icon, gift.gift_id, 9);
        }
    }

    // ChatCallback

    @Override
    public boolean isRecording() {
        return isActivityCreated();
    }

    @Override
    public void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 0) {
            binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void replaceMessages(List<CMessage> page) {
        binding.refreshLayout.setRefreshing(false);
        if (page == null || page.isEmpty()) {
            return;
        }
        List<CMessage> older = new ArrayList<>(page);
        older.removeAll(messages);
        Collections.sort(older, new MessageTimeComparator());
        messages.addAll(0, older);
        if (adapter != null) {
            adapter.notifyItemRangeInserted(0, older.size());
        }
    }

    @Override
    public void onUserLoaded(CUser user) {
        binding.titleText.setText(user.getName());
        if (adapter == null) {
            adapter = new ChatAdapter(this, user, messages);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onUserUpdated(CUser user) {
        binding.titleText.setText(user.getName());
    }

    @Override
    public void clearInput() {
        binding.inputEdit.setText("");
    }

    @Override
    public void onVoiceRecorded(String text, int stringRes) {
        runOnUiThread(() -> {
            if (text != null) {
                ToastUtils.makeToast(this, text, Toast.LENGTH_SHORT);
            } else if (stringRes != 0) {
                ToastUtils.makeToast(this, getString(stringRes), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void setLoading(boolean historyEnd) {
        runOnUiThread(() -> {
            binding.refreshLayout.setRefreshing(false);
            binding.refreshLayout.setEnabled(!historyEnd);
        });
    }

    @Override
    public void onItemRangeChanged(int kind, int userId) {
        runOnUiThread(() -> {
            if (userId > 0) {
                BillsLackDialog.showWithHost(getSupportFragmentManager(), kind, userId);
            } else {
                BillsLackDialog.show(getSupportFragmentManager(), kind);
            }
        });
    }

    @Override
    public void onPushReceived(JSONObject response) {
        String error = response.optString("err_msg");
        if (StringUtils.isEmpty(error)) {
            error = getString(MessageResources.ErrorCode.requestFailed) + "[" + response.optInt("rst") + "]";
        }
        onVoiceRecorded(error, 0);
    }

    @Override
    public void onErrorCode(int kind) {
        runOnUiThread(() -> BillTopupDialog.showTopupConfirm(this, getString(MessageResources.ErrorCode.vip_required), conversationId, kind, null));
    }

    @Override
    public View getMessageListView() {
        return binding.freeLimitView;
    }

    @Override
    public void addMessage(CMessage message) {
        runOnUiThread(() -> {
            if (adapter != null && message != null) {
                adapter.updateMessage(message);
            }
        });
    }

    @Override
    public void removeMessage(CMessage message) {
        runOnUiThread(() -> {
            if (adapter != null) {
                adapter.addMessage(message);
            } else {
                messages.add(message);
            }
            scrollToBottom();
        });
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public void addMessages(List<CMessage> incoming) {
        runOnUiThread(() -> {
            for (CMessage message : incoming) {
                if (adapter != null) {
                    adapter.addMessage(message);
                } else {
                    messages.add(message);
                }
            }
            scrollToBottom();
        });
    }

    @Override
    public void toggleKeyboard() {
        ScreenUtils.hideSoftInput(this);
    }
}
