package com.quamelio.sollelix.main.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.module.user.sales.PromotionDialog;
import com.module.user.sales.PromotionManager;
import com.module.user.sales.entity.PromotionEntity;
import com.module.user.topup.TopupController;
import com.module.user.topup.googlepay.GooglePayTopUp;
import com.quamelio.sollelix.databinding.UserAppActivityMainBinding;
import com.quamelio.sollelix.main.viewmodel.UserMainViewModel;
import com.sollelix.android.arouter.provider.IRestartAppService;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.statistics.StartupTimer;
import com.sollelix.android.statistics.StatisticsReporter;
import com.yelloo.android.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen: one page per tab of MainTabConfigProvider's config, a bottom bar to switch
 * them, the page switch pushed with event 36868, and the floating sales entry.
 */
@Route(path = "/activity_user_app/main_activity")
public class YellooMainActivity extends BaseActivity<UserAppActivityMainBinding, UserMainViewModel> {
    /** Posted by EnterPageHelper with the name of the tab to show. */
    public static final int EVENT_SWITCH_PAGE = 36868;

    private TabConfig tabConfig;
    private int currentIndex = -1;
    private GooglePayTopUp payDelegate;

    @Override
    public int getLayoutId() {
        return R.layout.user_app_activity_main;
    }

    @Override
    public int getVariableId() {
        return 14;
    }

    @Override
    public void initView() {
        tabConfig = new MainTabConfigProvider(this).getMainTabConfig();
        final List<TabItem> tabs = tabConfig.tabs;
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                TabItem tab = tabs.get(position);
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), tab.fragmentClass.getName());
                fragment.setArguments(tab.args);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        binding.bottomNavigation.setBackgroundColor(tabConfig.backgroundColor);
        binding.bottomNavigation.setLayoutManager(new GridLayoutManager(this, Math.max(1, tabs.size())));
        binding.bottomNavigation.setAdapter(new TabAdapter());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(Math.max(0, Math.min(tabConfig.initialIndex, tabs.size() - 1)));
        StartupTimer.markMainTabsLoaded();
    }

    @Override
    public void initData() {
        payDelegate = new GooglePayTopUp(this);
        PromotionManager.getInstance().loadPromotion(this::showPromotion);
        checkVersion(UserSession.getUserRole());
    }

    /** Shows tab {@code index}: its page, its bar colours and its status bar colour. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabConfig.tabs.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        if (binding.viewPager.getCurrentItem() != index) {
            binding.viewPager.setCurrentItem(index, false);
        }
        binding.bottomNavigation.getAdapter().notifyDataSetChanged();
        StatusBarUtils.setStatusBarColor(this, tabConfig.tabs.get(index).statusBarColor);
    }

    public int getCurrentTab() {
        return currentIndex;
    }

    /** Orders the promoted offer, from the sales entry or the pushed promotion's image. */
    private void orderPromotion(PromotionEntity entity) {
        PromotionManager.getInstance().showRechargeDialog(this, payDelegate, entity, new TopupController.PayCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
            }

            @Override
            public void onStatus(int apiCode) {
            }
        });
    }

    private void showPromotion(PromotionEntity entity) {
        if (entity == null || entity.promotion_item == null || isFinishing()) {
            return;
        }
        binding.salesLayout.setVisibility(View.VISIBLE);
        binding.salesLayout.setOnClickListener(v -> orderPromotion(entity));
        PromotionManager.getInstance().startCountdown(entity, new PromotionManager.CountdownListener() {
            @Override
            public void onTick(long countDownMills) {
                long seconds = countDownMills / 1000;
                binding.countdownText.setText(String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            }

            @Override
            public void onFinished() {
                binding.salesLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void handleEvent(EventWrapper eventWrapper) {
        if (eventWrapper.getEventCode() == 12300) {
            PromotionManager.getInstance().loadPromotion(entity -> {
                showPromotion(entity);
                if (entity != null && !isFinishing() && !isDestroyed()) {
                    PromotionDialog dialog = new PromotionDialog(this, entity);
                    dialog.setListener(new PromotionDialog.PromotionDialogListener() {
                        @Override
                        public void onImageClick() {
                            orderPromotion(entity);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCloseClick(DialogInterface d) {
                            d.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
        if (eventWrapper.getEventCode() == 12301) {
            startActivity(new android.content.Intent(this, com.module.user.task.TaskCallNewVipActivity.class));
        }
        if (eventWrapper.getEventCode() == EVENT_SWITCH_PAGE && eventWrapper.getData() instanceof String) {
            List<TabItem> tabs = tabConfig.tabs;
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).name.equals(eventWrapper.getData())) {
                    selectTab(i);
                }
            }
        }
        // A login the server no longer takes (a 1407 answer, the chat socket's 1007 rst): logged out
        // as the settings' logout does (4099 closes the screens and the chat socket), back to the splash.
        if (eventWrapper.getEventCode() == 4098 && !isFinishing()) {
            ToastUtils.makeToast(this, R.string.login_invalid_tip, 1);
            UserSession.logout();
            UserSession.clearLoginParams();
            EventBus.getDefault().post(new EventWrapper(4099));
            ((IRestartAppService) ARouter.getInstance().build("/userapp/restart_app").navigation()).restartApp(this);
        }
    }

    @Override
    protected void onDestroy() {
        PromotionManager.getInstance().cancelTimer();
        super.onDestroy();
    }

    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_app_tab_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabItem tab = tabConfig.tabs.get(position);
            boolean selected = position == currentIndex;
            ((ImageView) holder.itemView.findViewById(R.id.tab_icon)).setImageResource(selected ? tab.iconSelectedRes : tab.iconUnselectedRes);
            TextView text = holder.itemView.findViewById(R.id.tab_text);
            text.setText(tab.title);
            text.setTextColor(selected ? tab.textColorSelected : tab.textColorUnselected);
            holder.itemView.setOnClickListener(v -> {
                if (!tab.statAction.isEmpty()) {
                    StatisticsReporter.reportClick(YellooMainActivity.this, tab.statCategory, tab.statAction);
                }
                selectTab(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return tabConfig.tabs.size();
        }
    }
}
