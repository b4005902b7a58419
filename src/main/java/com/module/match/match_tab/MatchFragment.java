/*
 * Shows the match tab: a tip with a tappable link, an online/hiding toggle button, and an action
 * that opens the random-match dialog. The status shown lives in isOnline and in the button's
 * selected state; it is set from the view model's statusLiveData when the initial query returns,
 * and again when a toggle request reports back. A toggle sends the opposite status through
 * MatchViewModel.updateOnlineStatus, showing a progress dialog until its callback arrives.
 * initView wires the views and click listeners, and initData attaches the observers.
 */
package com.module.match.match_tab;

import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.sollelix.android.common.helper.app.AppHelper;
import com.toast.widget.CustomToast;
import com.sollelix.android.common.mvvm.base.BaseFragment;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.common.view.URLSpanNoUnderline;
import com.sollelix.android.common.view.emoticon.EmoticonText;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.databinding.ModuleMatchFragmentBinding;
import com.module.match.random_match.RandomMatchDialog;

public class MatchFragment extends BaseFragment<ModuleMatchFragmentBinding, MatchViewModel> {

    /**
     * False until the first status arrives, so a click before then requests "online".
     */
    boolean isOnline;

    @Override
    public final int getLayoutId() {
        return MatchResIds.LayoutIds.matchFragment;
    }

    @Override
    public final int getVariableId() {
        return MatchConstants.VIEW_MODEL;
    }

    @Override
    public final void initView() {
        super.initView();
        // 链接设置
        EmoticonText emoticonText = new EmoticonText();
        // The tip is coloured with textColor and the link part with linkColor; both go into one
        // EmoticonText so they show as a single string.
        int textColor = getActivity().getResources().getColor(MatchResIds.ColorIds.textColor);
        emoticonText.append(getActivity().getResources().getString(MatchResIds.StringIds.tipText), new ForegroundColorSpan(textColor));
        emoticonText.appendWithSpans(getActivity().getResources().getString(MatchResIds.StringIds.linkText), new URLSpanNoUnderline(ServerUrls.getPercentageStatementUrl(), true), new ForegroundColorSpan(getActivity().getResources().getColor(MatchResIds.ColorIds.linkColor)));

        // Without LinkMovementMethod the TextView would not pass taps on to the URL span, so the
        // link would not open.
        binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.linkText.setText(emoticonText);

        // 状态按钮
        binding.statusButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                // The request asks for the opposite of the current state: isOnline true sends
                // "hiding", false sends "online".
                String status = isOnline ? "hiding" : "online";
                // The progress dialog stays up until one of the callbacks below dismisses it.
                showProgress(getString(MatchResIds.StringIds.loadingMessage));
                viewModel.updateOnlineStatus(status, new MatchViewModel.ActionCallback() {
                    @Override
                    public final void onSuccess() {
                        dismissProgress();
                        if (status != null) {
                            // On success the button takes the requested state, e.g. a "hiding"
                            // request leaves isOnline false and the button unselected.
                            isOnline = "online".equals(status);
                            binding.statusButton.setSelected(isOnline);
                        }
                    }

                    @Override
                    public final void onFailure() {
                        dismissProgress();
                        // isOnline was not changed by the click, so rebuilding the status from it
                        // resets the button to the state it had before the request.
                        String currentStatus = isOnline ? "online" : "hiding";
                        if (currentStatus != null) {
                            isOnline = "online".equals(currentStatus);
                            binding.statusButton.setSelected(isOnline);
                        }
                    }
                });
            }
        });
        // 开始匹配
        binding.actionText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                // 上报主播开启语音匹配
                StatisticsReporter.reportTimedIfUser(AppHelper.getContext(), "host", "voice", "launch", null, 0L);
                // Reports the statistics event first, then shows the dialog through the child
                // fragment manager so it belongs to this fragment.
                RandomMatchDialog.show(getChildFragmentManager());
            }
        });
    }

    @Override
    public final void initData() {
        super.initData();
        // Observing with the fragment as owner stops updates once it is destroyed; a null status
        // leaves the button as it is.
        // The view model reports each status request with a toast message.
        viewModel.toastMessage.observe(this, message -> CustomToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        viewModel.statusLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String status) {
                if (status != null) {
                    // Only the exact string "online" counts as online; any other non-null value,
                    // such as "hiding", leaves the button unselected.
                    isOnline = "online".equals(status);
                    binding.statusButton.setSelected(isOnline);
                }
            }
        });
    }
}
