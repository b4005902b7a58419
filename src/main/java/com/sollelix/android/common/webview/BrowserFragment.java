/*
 * Hosts a WebView page whose title bar, buttons, loading indicator and colors are chosen by
 * double-underscore query parameters of the URL passed in the arguments. onViewCreated reads the
 * arguments and those parameters, styles the header, builds the WebSettings and user agent,
 * attaches BrowserWebChromeClient and BrowserWebViewClient, registers the JS bridge handlers and
 * only then loads the content. The two clients and CopyToClipboardHandler read and write this
 * fragment's package-private fields: refreshing, navigatingBack, webNavigable, errorPageLoaded,
 * pendingHistoryClear, customTitle, the file chooser callbacks and the full-screen view state.
 * Back presses from the host activity and from the header button both go through handleBackPress.
 * Instances must come from newInstance so the arguments exist before onViewCreated runs.
 */
package com.sollelix.android.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.arouter.provider.IUserService;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BaseFragment;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.NumberUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.common.webview.jsbridge.WVJBWebView;
import com.sollelix.android.databinding.SollelixCommonBrowserFragmentBinding;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.statistics.LogParams;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置浏览器Fragment：原生ActionBar + WebView + JS Bridge扩展API
 */
@SuppressWarnings("deprecation")
public class BrowserFragment extends BaseFragment {

    public final String className = getClass().getSimpleName(); // 页面名
    /**
     * Argument key whose value is either a URL or, for CONTENT_TYPE_RAW, the HTML markup itself.
     */
    final static String PARAM_URL = "NONOLIVE_BROWSER_CONTENT";
    final static String PARAM_FROM = "NONOLIVE_BROWSER_FROM";
    private final static String PARAM_CONTENT_TYPE = "NONOLIVE_BROWSER_CONTENT_TYPE";

    /**
     * Request code for the image picker; BrowserWebChromeClient starts the picker with the literal
     * 10000, so the two values must stay equal for onActivityResult to match.
     */
    private final static int CHOOSE_REQUEST_CODE = 10000;

    /**
     * CONTENT_TYPE_URL loads the url field with loadUrl; CONTENT_TYPE_RAW hands the same field to
     * loadDataWithBaseURL as HTML.
     */
    private final static int CONTENT_TYPE_URL = 1;
    private final static int CONTENT_TYPE_RAW = 2;

    /**
     * These match the __loading query values 0, 1 and 2; any other number shows no loading
     * indicator at all, because the branch in onViewCreated has no else case.
     */
    private final static int LOADING_TOP_PROGRESS = 0;
    private final static int LOADING_DIALOG = 1;
    private final static int LOADING_BAR = 2;

    String url;

    /**
     * An empty from is stored as "default", one of the values BrowserWebViewClient compares
     * against when it handles the finish URL.
     */
    public static BrowserFragment newInstance(String url, int contentType, String from) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putInt(PARAM_CONTENT_TYPE, contentType);
        if (StringUtils.isEmpty(from)) {
            from = "default";
        }
        args.putString(PARAM_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    SollelixCommonBrowserFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding has to exist before onViewCreated, which configures the WebView and every
        // header view through it.
        binding = SollelixCommonBrowserFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null unless the host context implements BrowserListener; the blocks
        // guarded by it are then skipped.
        if (context instanceof BrowserListener) {
            browserListener = (BrowserListener) context;
        }
    }

    /**
     * Blocks repeat refresh taps while a reload runs; BrowserWebChromeClient clears it when
     * progress reaches 100.
     */
    boolean refreshing = false;
    /**
     * Read from preferences in onViewCreated; when true the reload button stays visible whatever
     * __refresh or setButton say.
     */
    boolean useTestUrlCheck = false;
    /**
     * Set once the local fail page is loaded, so a further error does not load the fail page
     * again; onPageFinished clears it for any other page.
     */
    boolean errorPageLoaded = false;
    /**
     * Set just before goBack so onReceivedTitle knows the next title belongs to the page returned
     * to.
     */
    boolean navigatingBack = false;
    /**
     * False while the fail page is shown; handleBackPress then closes the page instead of going
     * back.
     */
    boolean webNavigable = true;
    /**
     * Set by a refresh and consumed at progress 100, where the chrome client calls clearHistory.
     */
    boolean pendingHistoryClear = false; // 刷新完成后清空历史记录
    int contentType;
    String from;
    private String refreshParam;
    private String shareParam;
    private String headerParam;
    private String title;
    private String loadingParam;
    private String backgroundParam;
    private String contentBgParam;
    private String progressColorParam;
    private String headerTransparentParam;
    private String headerTextStyleParam;
    private String iconColorParam;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default empty string keeps trim from failing on a missing key; an empty url ends
            // setup below, so no settings, clients or handlers are attached and nothing loads.
            url = bundle.getString(PARAM_URL, "").trim();
            from = bundle.getString(PARAM_FROM, "");
            contentType = bundle.getInt(PARAM_CONTENT_TYPE, CONTENT_TYPE_URL);
        }

        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("file://") && TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            url = "http://" + url;
        }

        useTestUrlCheck = (Boolean) SpManager.getSpName().getValue(AppHelper.getContext(), "USE_TEST_URL_CHECK", false);

        // Registering as a key listener is what routes the hardware back key to onKeyEvent;
        // onDestroyView unregisters it.
        if (((BaseActivity) getActivity()) != null) {
            ((BaseActivity) getActivity()).addKeyListener(this);
        }
        // Each value stays null when the parameter is absent, and the accessor methods near the
        // end of the class supply the default for each.
        try {
            Uri uri = Uri.parse(url);
            refreshParam = uri.getQueryParameter("__refresh");      // 是否显示刷新按钮 0：否、1：是；默认不显示
            shareParam = uri.getQueryParameter("__share");          // 是否显示分享按钮 0：否、1：是；默认值为0
            headerParam = uri.getQueryParameter("__header");        // 是否显示标题栏 0：否、1：是；默认值为1
            title = uri.getQueryParameter("__title");               // 标题内容
            loadingParam = uri.getQueryParameter("__loading");      // 加载进度类型 0：顶部色条、1：中心对话框、2：加载条
            backgroundParam = uri.getQueryParameter("__bgColor");         // 标题栏背景色
            contentBgParam = uri.getQueryParameter("__contentBgColor");        // 内容区背景色
            progressColorParam = uri.getQueryParameter("__horizontalProgressBarColor"); // 顶部进度条颜色
            headerTransparentParam = uri.getQueryParameter("__headerTransp"); // 标题栏透明渐变，逗号分隔：初始透明(1)、滚动后透明(1)、渐变滚动距离百分比
            headerTextStyleParam = uri.getQueryParameter("__headerTextStyle"); // 标题文字颜色，逗号分隔：初始颜色、滚动后颜色
            iconColorParam = uri.getQueryParameter("__iconColor");  // 返回键颜色，逗号分隔：初始颜色、滚动后颜色（w白）
        } catch (Exception e) {
            // If the URL can't be parsed the title bar is hidden, and every other option falls
            // back to its default.
            headerParam = "0";
        }

        if (browserListener != null) {
            getTitle();
            isShareEnabled();
            if (!useTestUrlCheck) {
                isRefreshEnabled();
            }
        }

        binding.titleText.setText(getTitle());
        binding.titleText.setTextColor(getHeaderTextColor());
        binding.lyTitle.setVisibility(isHeaderVisible() ? View.VISIBLE : View.GONE);
        binding.shareIcon.setVisibility(isShareEnabled() ? View.VISIBLE : View.GONE);
        binding.reloadIcon.setVisibility(useTestUrlCheck || isRefreshEnabled() ? View.VISIBLE : View.GONE);
        binding.divider.setBackgroundColor(getBackgroundColor());
        binding.backIcon.setImageResource(getIconRes());
        binding.gradientBottomView.setVisibility(isHeaderTransparent() ? View.GONE : View.VISIBLE);
        // With a transparent or light header, or none, the WebView starts at the top of the screen
        // under the header; otherwise it is pushed down by the title bar height. The divider alpha
        // set here is the starting point that onScrollChanged later changes.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.wvWebview.getLayoutParams();
        if (isHeaderTransparent() || isHeaderTextLight() || !isHeaderVisible()) {
            params.topMargin = ScreenUtils.dpToPx(((BaseActivity) getActivity()), 0);
            binding.divider.setAlpha(0);
        } else {
            params.topMargin = getResources().getDimensionPixelOffset(AppResources.DimenRes.titleBarHeight);
            binding.divider.setAlpha(1);
        }
        binding.wvWebview.setLayoutParams(params);

        // Both indicators are hidden first, so only the one matching __loading is shown; type 1
        // shows a modal dialog instead.
        int loadingType = getLoadingType();
        binding.progressBar.setVisibility(View.GONE);
        binding.htmlLoadProgress.setVisibility(View.GONE);
        if (loadingType == LOADING_TOP_PROGRESS) {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.progressBar.setProgressDrawable(createProgressDrawable(getProgressColor()));
        } else if (loadingType == LOADING_DIALOG) {
            showLoadingDialog();
        } else if (loadingType == LOADING_BAR) {
            binding.htmlLoadProgress.setVisibility(View.VISIBLE);
        }

        binding.backIcon.setOnClickListener(v -> onBackClicked(v));
        binding.reloadIcon.setOnClickListener(v -> onRefreshClicked(v));
        binding.shareIcon.setOnClickListener(v -> onShareClicked(v));

        binding.wvWebview.getHitTestResult();

        WebSettings settings = binding.wvWebview.getSettings();
        settings.setSupportZoom(true);      // 设置缩放
        settings.setLoadWithOverviewMode(true);  // 将图片调整到合适webview的大小
        settings.setUseWideViewPort(true);  // 以viewport加载web content
        // 页面编码设置
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // UA设置
        DeviceInfo deviceInfo = new DeviceInfo((BaseActivity) getActivity());
        // The app's slash-separated device and location fields come first, and the system default
        // user agent is appended after a space, so pages still receive the engine's standard
        // tokens.
        String uaHeader = String.format("Mohang/%s/android/%s/%s%s/%s/%s/%s/%s",
                deviceInfo.getAppVersion(),
                DeviceInfo.getOsVersion(),
                DeviceInfo.getBrand(),
                DeviceInfo.getModel(),
                deviceInfo.getNetworkType(),
                ServerUrls.getLocation(),
                "",
                ServerUrls.getCountry());
        String uaSystemDefault = settings != null ? settings.getUserAgentString() : "";  // 原内核系统默认UA
        String ua = uaHeader + " " + uaSystemDefault;
        Logger.info("Browser-UA", "finalUA:" + ua);
        settings.setUserAgentString(ua);
        settings.setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom keeps page text from following the system font scale.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With MIXED_CONTENT_NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setSupportMultipleWindows(false);  // 不允许多开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  // 支持js调用window.open()函数
        Context context = AppHelper.getContext();
        if (context != null) {
            // App cache settings are applied only when an application context and its cache
            // directory are available.
            final String cacheDir = context.getCacheDir().getAbsolutePath();
            if (StringUtils.isNotEmpty(cacheDir)) {
                settings.setAllowFileAccess(true); // 缓存系统
                settings.setAppCacheEnabled(true);
                settings.setAppCachePath(cacheDir);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (context != null) {
            final String packageName = context.getPackageName();
            // Below KitKat the database path is set by hand under the package's data directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (StringUtils.isNotEmpty(packageName)) {
                    settings.setDatabasePath("/data/data/" + packageName + "/databases/");  // 数据库存API18以下使用
                }
            }
            // Geolocation is switched on only when a private database directory exists, though
            // BrowserWebChromeClient still denies every location prompt.
            final String dbDir = context.getDir("database", Context.MODE_PRIVATE).getPath();
            if (StringUtils.isNotEmpty(dbDir)) {
                settings.setGeolocationEnabled(true);  // 定位功能
                settings.setGeolocationDatabasePath(dbDir);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so the WEB_CONTENTS_DEBUG_ENABLE
            // preference (default false) applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled((Boolean) SpManager.getSpName()
                    .getValue(((BaseActivity) getActivity()), "WEB_CONTENTS_DEBUG_ENABLE", false));
        }

        // 配置WebChromeClient处理文件上传、JS alert/confirm、视频全屏
        binding.wvWebview.setWebChromeClient(new BrowserWebChromeClient(this));

        binding.wvWebview.setWebViewClient(new BrowserWebViewClient(this, binding.wvWebview));
        // Each scroll event goes to onScrollChanged, which restyles the divider, title text and
        // back icon according to the __headerTransp setting.
        binding.wvWebview.setOnScrollChangedListener((scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY));
        // 注册原生方法至JS
        registerHandlers();
        // 背景色单独处理
        binding.wvWebview.setBackgroundColor(getContentBgColor());
        // 加载Url
        loadContent();
    }

    /**
     * Builds the top progress bar drawable: a transparent track under a colored ClipDrawable. The
     * ids android.R.id.background and android.R.id.progress let ProgressBar find the layers, and
     * ProgressBar sets the clip level from the progress, so only that fraction of the bar is drawn
     * from the start edge.
     */
    private static Drawable createProgressDrawable(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(color);
        Drawable[] layers = {background, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Uses the image download URL as the base URL, so relative references in raw HTML resolve
     * against it; a contentType other than the two known values loads nothing.
     */
    private void loadContent() {
        switch (contentType) {
            case CONTENT_TYPE_URL:
                binding.wvWebview.loadUrl(url);
                break;
            case CONTENT_TYPE_RAW:
                binding.wvWebview.loadDataWithBaseURL(ServerUrls.getImageDownloadUrl(), url, "text/html", "UTF-8", null);
                break;
        }
    }

    /**
     * Title set through the setHeader bridge call. BrowserWebViewClient clears it on every
     * navigation, and while it is non-null the chrome client does not overwrite the title.
     */
    String customTitle;

    void updateTitle(String pageTitle) {
        // A null title is replaced by a fixed app name, so the title view is never set to null.
        if (pageTitle == null) {
            pageTitle = "Nonolive";
        }
        if (binding.titleText != null) {
            binding.titleText.setText(pageTitle);
        }
    }

    private void onBackClicked(View v) {
        handleBackPress();
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void onRefreshClicked(View v) {
        // Starts a spin on the reload icon that the chrome client clears at progress 100, and
        // marks history to be cleared once the reload finishes. The top bar is shown again because
        // the chrome client hid it at the end of the previous load.
        if (!refreshing) {
            refreshing = true;
            Animation operatingAnim = AnimationUtils.loadAnimation(hostActivity, AppResources.AnimRes.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            binding.reloadIcon.startAnimation(operatingAnim);
            pendingHistoryClear = true;
            loadContent();
            if (getLoadingType() == LOADING_TOP_PROGRESS) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onShareClicked(View v) {
        // 暂无分享逻辑
    }

    private void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (binding.wvWebview == null) {
            return;
        }

        // Work happens only when the initial and scrolled transparency differ, for example
        // __headerTransp=1,0,30; a plain value of 1 gives true for both, and nothing changes on
        // scroll.
        final boolean transparent = isHeaderTransparent();
        final boolean isScrollLight = isHeaderTextLight();
        if (transparent != isScrollLight) {
            final float currentY = binding.wvWebview.getScrollY();
            final String param = StringUtils.isNotEmpty(headerTransparentParam) ? headerTransparentParam : "0";
            final String[] params = param.split(",");
            final String last = params.length > 2 ? params[2] : "0";
            final int dragRatio = NumberUtils.parseIntOrDefault(last, 0);
            // The threshold is the scrollable height times the third entry as a percentage,
            // floored at 50dp. For example, a long side of 2000 px, a status bar of 80 px and a
            // ratio of 30 give 1920*30/100 = 576 px; a missing ratio gives 0, which becomes 50dp.
            int thresholdDragY = (ScreenUtils.getScreenLongSide((BaseActivity) getActivity()) - ScreenUtils.getStatusBarHeight((BaseActivity) getActivity()))
                    * dragRatio / 100;       // 可滚动区域大小为除去状态栏的高度
            // 滚动阈值至少为50dp
            thresholdDragY = thresholdDragY < ScreenUtils.dpToPx((BaseActivity) getActivity(), 50) ? ScreenUtils.dpToPx((BaseActivity) getActivity(), 50) : thresholdDragY;
            // 根据滚动距离调整分割线透明度
            if (isHeaderTransparent()) {    // 初始透明
                // The divider fades in with scroll: with a threshold of 576 and scrollY 288 the
                // alpha is 0.5, and from 576 on it is fully opaque.
                float alpha = currentY < thresholdDragY ? (currentY / thresholdDragY) : 1;
                binding.divider.setAlpha(alpha);
            } else {                        // 初始不透明
                // Mirror image of the branch above: the divider fades out and reaches 0 at the
                // threshold.
                float alpha = currentY < thresholdDragY ? 1 - (currentY / thresholdDragY) : 0;
                binding.divider.setAlpha(alpha);
            }
            // 文字以8位颜色值指定，标题区域HEX Color:#262626
            int color = Color.parseColor("#ff262626");  // 默认
            int iconRes = AppResources.DrawableResources.backIconDark;
            // Past the threshold, the first __headerTextStyle entry gives scrollTextColor ("0"
            // transparent, "w" white, otherwise the default dark). The second entry gives the text
            // color: "0" transparent, "g" the default dark, anything else white, and white when
            // there is no second entry.
            if (currentY >= thresholdDragY) {
                int scrollTextColor = color;
                if (headerTextStyleParam != null) {
                    final String[] paramsHeaderText = headerTextStyleParam.split(",");
                    if (paramsHeaderText.length > 0) {
                        final String param1 = paramsHeaderText[0];
                        if ("0".equals(param1)) {
                            scrollTextColor = Color.TRANSPARENT;
                        } else if ("w".equals(param1)) {
                            scrollTextColor = Color.WHITE;
                        } else { // 跟随默认
                            scrollTextColor = color;
                        }
                    }
                    if (paramsHeaderText.length > 1) {
                        final String param1 = paramsHeaderText[1];
                        if ("0".equals(param1)) {
                            color = Color.TRANSPARENT;
                        } else if ("g".equals(param1)) {
                            color = color;
                        } else {
                            color = Color.WHITE;
                        }
                    } else {
                        color = Color.WHITE;
                    }
                }
                if (color == -1) {
                    color = scrollTextColor;
                }   // 未指定滚动后颜色时沿用第一项
                // icon颜色调整
                int scrollBackIcon = -1;
                // The first __iconColor entry picks the light icon for "w" and the dark icon
                // otherwise; a second entry of "w" or "r" then overrides it with the light or dark
                // icon.
                if (iconColorParam != null) {
                    final String[] paramsIconColor = iconColorParam.split(",");
                    if (paramsIconColor.length > 0) {
                        final String param1 = paramsIconColor[0];
                        if ("w".equals(param1)) {
                            iconRes = AppResources.DrawableResources.backIconLight;
                        } else {
                            iconRes = AppResources.DrawableResources.backIconDark;
                        }
                    }
                    if (paramsIconColor.length > 1) {
                        final String param1 = paramsIconColor[1];
                        if ("w".equals(param1)) {
                            scrollBackIcon = AppResources.DrawableResources.backIconLight;
                        } else if ("r".equals(param1)) {
                            scrollBackIcon = AppResources.DrawableResources.backIconDark;
                        }
                    }
                }
                if (scrollBackIcon != -1) {
                    iconRes = scrollBackIcon;
                }
            } else {
                // Above the threshold, the text color and icon go back to the initial styling, the
                // same values onViewCreated applied.
                color = getHeaderTextColor();
                iconRes = getIconRes();
            }
            binding.titleText.setTextColor(color);
            binding.backIcon.setImageResource(iconRes);
        }
    }

    /**
     * Called from the SSL error dialog in BrowserWebViewClient: confirming lets the load go on,
     * and a null handler is ignored.
     */
    static void proceedSslError(SslErrorHandler handler) {
        if (handler != null) {
            handler.proceed();
        }
    }

    /**
     * The cancel counterpart of proceedSslError: it stops the load, and the dialog argument is not
     * used.
     */
    static void cancelSslError(SslErrorHandler handler, DialogInterface dialog) {
        if (handler != null) {
            handler.cancel();
        }
    }

    // 按下选择文件应返回的Result，包含图片、文件等
    ValueCallback<Uri> uploadCallback;                  // 单文件回调
    /**
     * Set by onShowFileChooser; when present, onActivityResult answers it and returns without
     * touching uploadCallback.
     */
    ValueCallback<Uri[]> fileChooserCallback;           // 多文件回调

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CHOOSE_REQUEST_CODE) {
            // Nothing is delivered if no chooser is waiting, for example when a result comes back
            // after the fragment was recreated.
            if (null == uploadCallback && null == fileChooserCallback) return;
            // Result for the single-file path; it is null when the picker was canceled or returned
            // no intent.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (null != fileChooserCallback) {
                if (requestCode != CHOOSE_REQUEST_CODE || fileChooserCallback == null) {
                    return;
                }

                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // A multi-select result arrives as ClipData, and each item's Uri is copied
                        // in order.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        // A non-null data string replaces the ClipData array with a one-element
                        // array, so a picker that returns both gives a single Uri.
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // Passing null tells the WebView the choice was canceled. The callback is then
                // cleared so a later result cannot answer it a second time.
                fileChooserCallback.onReceiveValue(results);
                fileChooserCallback = null;
                return; // 结果已通过多文件回调返回
            }

            // Reached only when no multi-file callback is waiting.
            if (null != uploadCallback) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }

    }

    // 键盘事件 按下返回键上一页
    private static final long REFRESH_INTERVAL = 400; // 快速连按返回的间隔，间隔内直接关闭页面
    private long lastBackPressTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment lifecycle on to the WebView so its page processing resumes and
        // pauses with the fragment.
        binding.wvWebview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.wvWebview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (((BaseActivity) getActivity()) != null) {
            ((BaseActivity) getActivity()).removeKeyListener(this);
        }
        // JavaScript is switched off before the view goes away, so page scripts stop; any open
        // loading or alert dialog is dismissed so it does not outlive the view.
        binding.wvWebview.getSettings().setJavaScriptEnabled(false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public final boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }
        return super.onKeyEvent(keyCode, event);
    }

    private boolean handleBackPress() {
        // The timestamp is updated before any branch, so a press that only leaves full-screen
        // video still counts as the first press of a fast double press. For example, presses at
        // 1000 and 1300 ms are 300 ms apart, which is under 400, so the second press closes the
        // page.
        long now = System.currentTimeMillis();
        boolean isFastClick = now - lastBackPressTime < REFRESH_INTERVAL;
        lastBackPressTime = now;
        // Full-screen video is left first, so back never closes the page or navigates while video
        // covers the window.
        if (customView != null) {
            exitCustomView();
            return true;
        }
        // The page closes on a fast double press, when there is no history, or while the fail page
        // is shown. When from holds the gift dialog value, false is returned so the caller handles
        // back itself.
        if (isFastClick || binding.wvWebview == null || !binding.wvWebview.canGoBack() || !webNavigable) {
            if ("LuckyGiftBrowserDialog".equals(from)) {
                return false;
            }
            finishPage();
        } else {
            navigatingBack = true;  // 返回后在onReceivedTitle中刷新标题
            binding.wvWebview.goBack();
        }
        return true;
    }

    /**
     * 获取登录或游客用户信息
     */
    private void onUserCurrent(Object data, WVJBWebView.ResponseCallback callback) {
        // A logged-in user gets the full serialized user; otherwise guest identity is sent. A
        // build failure is reported as code 1 for a logged-in user and code 2 for a guest, in the
        // message form.
        JSONObject userInfo;
        if (UserSession.isLoggedIn()) {
            userInfo = buildLoginUserInfo();
            if (userInfo == null) {
                userInfo = buildMessageResponse(1, "make login user info fail");
            }
        } else {
            userInfo = buildGuestUserInfo();
            if (userInfo == null) {
                userInfo = buildMessageResponse(2, "make guest user info fail");
            }
        }

        if (callback != null && userInfo != null) {
            callback.onResult(userInfo);
        }
    }

    private void onGotoPage(Object data, WVJBWebView.ResponseCallback callback) {
        // The bridge call is ignored when data is neither a JSONObject nor a valid JSON string,
        // and the callback is never answered.
        final JSONObject dataJson = parseJsonObject(data);
        if (dataJson == null) {
            return;
        }

        Logger.debug("dq-webview paramJson=" + dataJson);

        String page = dataJson.optString("pagename");
        // "main" opens one of two main activities, chosen by whether the current user's role is
        // "anchor"; "new_h5" opens the given url in a new BrowserActivity.
        if ("main".equals(page)) {
            final String path = "anchor".equals(UserSession.getCurrentUser().user_role) ? "/activity_host_app/main_activity" : "/activity_user_app/main_activity";
            ARouter.getInstance().build(path).navigation();
            return;
        }
        if ("new_h5".equals(page)) {
            if (dataJson == null) {
                return;
            }
            String url = dataJson.optString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent i = BrowserActivity.createIntent((BaseActivity) getActivity(), url);
            hostActivity.startActivity(i);
            return;
        }

        // The two top-up page names call the user service instead of navigating; any other
        // pagename is ignored without a reply.
        if ("topupVip".equals(page)) {
            IUserService userService = (IUserService) ARouter.getInstance().build("/user/provider").navigation();
            userService.refreshUserInfo(22);
            return;
        }

        if ("topupCoins".equals(page)) {
            IUserService userService = (IUserService) ARouter.getInstance().build("/user/provider").navigation();
            userService.updateUserRelation(0, 0);
            return;
        }
    }

    private void onClose(Object data, WVJBWebView.ResponseCallback callback) {
        finishPage();
    }

    private void onSetHeader(Object data, WVJBWebView.ResponseCallback callback) {
        final JSONObject dataJson = parseJsonObject(data);
        if (dataJson == null) {
            return;
        }
        String title = dataJson.optString("title");
        // optInt gives 0 when visible is missing, so a setHeader call without it hides the title
        // bar; only 1 shows it.
        int visible = dataJson.optInt("visible");
        // JS设置的标题，页面跳转时清空
        customTitle = title;
        updateTitle(title);
        if (binding.lyTitle != null) {
            // head visible
            if (visible == 0) {
                binding.lyTitle.setVisibility(View.GONE);
            } else if (visible == 1) {
                binding.lyTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onLoadUI(Object data, WVJBWebView.ResponseCallback callback) {
        final JSONObject dataJson = parseJsonObject(data);
        if (dataJson == null) {
            return;
        }

        // isViewCreated() is checked because the branches below touch views of the binding.
        if (!isViewCreated()) {
            return;
        }

        String name = dataJson.optString("name");
        if ("loading".equals(name)) {
            // visible 0 hides every kind of loading indicator, whatever __loading chose, while 1
            // always shows the modal dialog.
            int visible = dataJson.optInt("visible");
            // Show loading effect
            if (visible == 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (binding.progressBar != null && binding.progressBar.isShown()) {
                    binding.progressBar.setVisibility(View.GONE);
                }
                if (binding.htmlLoadProgress != null && binding.htmlLoadProgress.isShown()) {
                    binding.htmlLoadProgress.setVisibility(View.GONE);
                }
            } else if (visible == 1) {
                showLoadingDialog();
            }
        } else if ("toast".equals(name)) {
            String text = dataJson.optString("txt");
            if (StringUtils.isNotEmpty(text)) {
                ToastUtils.makeShortToast(((BaseActivity) getActivity()), text);
            }
        } else if ("share".equals(name)) {
            String text = dataJson.optString("txt");
            if (StringUtils.isNotEmpty(text)) {
                // The share text goes through the system chooser as plain text;
                // FLAG_ACTIVITY_NEW_TASK is set as well.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Nonolive");
                i.putExtra(Intent.EXTRA_TEXT, text);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share to"));
            }
        }

    }

    private void onSetButton(Object data, WVJBWebView.ResponseCallback callback) {
        final JSONObject dataJson = parseJsonObject(data);
        if (dataJson == null) {
            return;
        }

        String name = dataJson.optString("name");
        // As with setHeader, a missing visible counts as 0 and hides the button; the test URL flag
        // still keeps the refresh button visible.
        int visible = dataJson.optInt("visible");
        if ("refresh".equals(name)) {
            if (binding.reloadIcon == null) {
                return;
            }
            binding.reloadIcon.setVisibility(useTestUrlCheck || visible == 1 ? View.VISIBLE : View.GONE);
        } else if ("share".equals(name)) {
            if (binding.shareIcon == null) {
                return;
            }
            binding.shareIcon.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接口签名
     */
    private void onGetSign(Object data, WVJBWebView.ResponseCallback callback) {
        // When data is missing or invalid, no response is built and the JS side gets no answer.
        JSONObject resp = buildSignResponse(data);
        if (callback != null && resp != null) {
            callback.onResult(resp);
        }
    }

    /**
     * 获取设备特征打点参数
     */
    private void onGetNonopara(Object data, WVJBWebView.ResponseCallback callback) {
        JSONObject resp = buildStatsResponse();
        if (callback != null && resp != null) {
            callback.onResult(resp);
        }
    }

    /**
     * 支付完成
     */
    private void onPayFinished(Object data, WVJBWebView.ResponseCallback callback) {
        // The result and data strings are handed back to the host activity with RESULT_OK before
        // it finishes; if either key is missing, getString throws and the activity finishes with
        // RESULT_CANCELED.
        JSONObject paramJson = parseJsonObject(data);
        try {
            String result = paramJson.getString("result");
            String jsonData = paramJson.getString("data");

            final Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("data", jsonData);
            if (null != getActivity()) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != getActivity()) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }

    private void onDelegateRequest(Object data, WVJBWebView.ResponseCallback callback) {
        JSONObject param = parseJsonObject(data);
        // BrowserCommonDialogHelper shows the dialog and is passed the bridge callback to reply
        // with; nothing happens if the host isn't a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            BrowserCommonDialogHelper helper = new BrowserCommonDialogHelper((BaseActivity) getActivity());
            helper.show(param, callback);
        }
    }

    /**
     * 构造打点信息
     */
    private JSONObject buildStatsResponse() {
        // On success returns {"code":0,"body":{"nonopara":...}}; any failure becomes code 1 with
        // the exception message, or "" when it has none.
        JSONObject response = null;
        try {
            String nonopara = LogParams.encodedQuery(((BaseActivity) getActivity()));
            JSONObject body = new JSONObject();
            body.put("nonopara", nonopara);
            response = new JSONObject();
            response.put("code", 0);
            response.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage() == null ? "" : e.getMessage();
            try {
                response = new JSONObject();
                response.put("code", 1);
                response.put("message", msg);
            } catch (Exception ex) {
                ex.printStackTrace(); // unimportant
            }
        }

        return response;
    }

    private static JSONObject buildSignResponse(Object data) {
        JSONObject response = null;
        try {
            // Every top-level key is copied as a string (optString turns nested values into their
            // text form) and the map is signed by BaseProtocol.signParams. Null or unparseable
            // data returns null, so onGetSign sends no reply.
            JSONObject paramJson = parseJsonObject(data);
            if (paramJson == null)
                return null;
            SortedMap params = new SortedMap();
            Iterator<String> keys = paramJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = paramJson.optString(key);
                params.put(key, value);
            }
            // 参数签名
            String sign = BaseProtocol.signParams(params);

            JSONObject body = new JSONObject();
            body.put("sign", sign);
            response = new JSONObject();
            response.put("code", 0);
            response.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage() == null ? "" : e.getMessage();
            try {
                response = new JSONObject();
                response.put("code", 1);
                response.put("message", msg);
            } catch (Exception ex) {
                ex.printStackTrace(); // unimportant
            }
        }

        return response;
    }

    private ProgressDialog loadingDialog;

    private void showLoadingDialog() {
        // One dialog is created lazily and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(((BaseActivity) getActivity()));
            loadingDialog.setMessage(getString(AppResources.StringIds.loadingText));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 结构体 {"code":0,"msg",""}
     */
    static JSONObject buildCodeResponse(int code, String msg) {
        // Uses the key "msg", while buildMessageResponse uses "message", so clients must read the
        // key that matches the handler.
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put("code", code);
            jobj.put("msg", msg);
        } catch (Exception e) {
            jobj = null;
        }
        return jobj;
    }

    static JSONObject parseJsonObject(Object data) {
        // Accepts a JSONObject as it is or a JSON string; any other type, or a string that fails
        // to parse, gives null, which every handler treats as nothing to do.
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }

        if (data instanceof String) {
            try {
                return new JSONObject((String) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // region 用户信息

    /**
     * 构造登录用户信息
     *
     * @return JSON对象
     */
    private static JSONObject buildLoginUserInfo() {
        // The current user is serialized with Gson and extended with platform and guest fields;
        // any exception gives null, which onUserCurrent turns into error code 1.
        JSONObject response;
        try {
            String guestId = GuestIdentity.getInstance().getGuestId();
            String guestName = GuestIdentity.getInstance().getGuestName();

            Gson gson = new Gson();
            String userJson = gson.toJson(UserSession.getCurrentUser());

            JSONObject userInfo = new JSONObject(userJson);
            userInfo.put("platform", "android");
            userInfo.put("guest_id", guestId);
            userInfo.put("guestname", guestName);

            response = new JSONObject();
            response.put("code", 0);
            response.put("body", userInfo);
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * 构造游客用户信息
     */
    private static JSONObject buildGuestUserInfo() {
        JSONObject response;
        String guestId = GuestIdentity.getInstance().getGuestId();
        String guestName = GuestIdentity.getInstance().getGuestName();
        // Both guest id and guest name must be non-empty, otherwise null is returned and
        // onUserCurrent reports error code 2.
        if (TextUtils.isEmpty(guestId) || TextUtils.isEmpty(guestName)) {
            return null;
        }

        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("platform", "android");
            userInfo.put("guest_id", guestId);
            userInfo.put("guestname", guestName);

            response = new JSONObject();
            response.put("code", 0);
            response.put("body", userInfo);
        } catch (Exception e) {
            response = null; // unimportant
        }
        return response;
    }

    /**
     * 构造信息型结构体 {"code":0,"message":""}
     */
    private static JSONObject buildMessageResponse(int code, String msg) {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put("code", code);
            jobj.put("message", msg);
        } catch (Exception e) {
            jobj = null;
        }
        return jobj;
    }

    // endregion

    // region URL参数
    final boolean isRefreshEnabled() {
        // Only the exact value "1" turns refresh on; an absent or other value leaves it off.
        return "1".equals(refreshParam);
    }

    private boolean isShareEnabled() {
        return "1".equals(shareParam);
    }

    private boolean isHeaderVisible() {
        // The header is shown unless the value is exactly "0", so an absent parameter shows it.
        return !"0".equals(headerParam);
    }

    private String getTitle() {
        return title == null ? "" : title;
    }

    final int getLoadingType() {
        // For example "2" selects the load bar, while "x" or an absent value falls back to 0, the
        // top progress bar.
        if (StringUtils.isNotEmpty(loadingParam)) {
            try {
                return Integer.parseInt(loadingParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LOADING_TOP_PROGRESS;
    }

    private int getProgressColor() {
        int defaultColor = getColorById(AppResources.ColorRes.defaultProgressColor);
        if (StringUtils.isNotEmpty(progressColorParam)) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name; in a query string
                // the # must be sent as %23, or the URI treats the rest as a fragment. An invalid
                // value falls back to the default progress color resource.
                return Color.parseColor(progressColorParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultColor;
    }

    private int getContentBgColor() {
        final int defaultColor = Color.WHITE;
        int target = defaultColor;
        if (StringUtils.isNotEmpty(contentBgParam)) {
            try {
                // A missing or unparseable value leaves the content background white.
                target = Color.parseColor(contentBgParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    private int getBackgroundColor() {
        final int defaultColor = getColorById(AppResources.ColorRes.defaultBackgroundColor);
        int target = defaultColor;
        if (StringUtils.isNotEmpty(backgroundParam)) {
            try {
                // An unparseable value keeps the default header background color resource.
                target = Color.parseColor(backgroundParam);
            } catch (Exception e) {
                // 非法字符串保持默认色
                e.printStackTrace();
                target = getColorById(AppResources.ColorRes.defaultBackgroundColor);
            }
        }
        return target;
    }

    private boolean isHeaderTransparent() {
        // True only when the first comma-separated entry of __headerTransp is "1".
        final String param = StringUtils.isNotEmpty(headerTransparentParam) ? headerTransparentParam : "0";
        final String[] params = param.split(",");
        final String first = params.length > 0 ? params[0] : "0";
        return "1".equals(first);
    }

    private boolean isHeaderTextLight() {
        final String param = StringUtils.isNotEmpty(headerTransparentParam) ? headerTransparentParam : "0";
        final String[] params = param.split(",");
        // An empty or missing second entry copies the first, so "1" counts as transparent both
        // before and after scrolling, while "1,0" differs between the two and turns on the scroll
        // behavior.
        final String secondVal = params.length > 1 ? params[1] : "";
        if (TextUtils.isEmpty(secondVal)) {
            return isHeaderTransparent();
        } else {
            return "1".equals(secondVal);
        }
    }

    private int getHeaderTextColor() {
        // 默认#262626，0为透明，w为白色
        int color = Color.parseColor("#ff262626");
        // The first __headerTextStyle entry gives the initial color: "0" is transparent, "w" is
        // white, and anything else is the default dark gray.
        if (StringUtils.isNotEmpty(headerTextStyleParam)) {
            final String param = headerTextStyleParam;
            final String[] params = param.split(",");
            if (params.length > 0) {
                final String val = params[0];
                if ("0".equals(val)) {
                    color = Color.TRANSPARENT;
                } else if ("w".equals(val)) {
                    color = Color.WHITE;
                } else {
                    color = Color.parseColor("#ff262626");
                }
            }
        }
        return color;
    }

    private int getIconRes() {
        // 根据iconColor参数选择返回图标
        int defaultResId = AppResources.DrawableResources.backIconDark; // default
        // Only a first __iconColor entry of "w" picks the light back icon; every other case uses
        // the dark one.
        if (StringUtils.isNotEmpty(iconColorParam)) {
            final String param = iconColorParam;
            final String[] params = param.split(",");
            if (params.length > 0) {
                final String val = params[0];
                if ("w".equals(val)) {
                    defaultResId = AppResources.DrawableResources.backIconLight;
                } else {
                    defaultResId = AppResources.DrawableResources.backIconDark;
                }
            }
        }
        return defaultResId;
    }
    // endregion

    /**
     * 关闭页面
     */
    final void finishPage() {
        // Finishes the whole host activity; an exception thrown while finishing is logged and
        // ignored.
        if (getActivity() != null) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-null while a page video is in full screen; handleBackPress and onShowCustomView both
     * check it.
     */
    View customView;

    FrameLayout customViewContainer;

    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Black backdrop for full-screen video that takes every touch, so touches never reach the page
     * underneath.
     */
    static class BlackFrameLayout extends FrameLayout {
        public BlackFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
    );

    final void exitCustomView() {
        // The null check turns a second call into a no-op, for example onHideCustomView arriving
        // after back already left full screen.
        if (customView == null) {
            return;
        }

        // Fields are cleared before onCustomViewHidden is called, so the WebView's hide callback
        // finds no full-screen view left. The full-screen flag is then cleared and the activity
        // returns to portrait.
        FrameLayout frameLayout = (FrameLayout) ((BaseActivity) getActivity()).getWindow().getDecorView();
        frameLayout.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        setFullScreenFlags(true);
        ((BaseActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void setFullScreenFlags(boolean show) {
        // show=true passes 0 as the value with FLAG_FULLSCREEN as the mask, which clears the flag;
        // false sets it.
        if (show) {
            ((BaseActivity) getActivity()).getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((BaseActivity) getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The most recent JS alert or confirm dialog, kept so onDestroyView can dismiss it.
     */
    AlertDialogBuilder alertDialog;

    BrowserListener browserListener;

    private void onGetConfiguration(Object data, WVJBWebView.ResponseCallback callback) {
        try {
            // On success the raw configuration is sent as body.config with code 0; any failure
            // sends code 1 with the exception message.
            JSONObject response = new JSONObject();
            response.put("code", 0);

            JSONObject body = new JSONObject();
            body.put("config", ConfigManager.getInstance().getRawConfig());
            response.put("body", body);

            callback.onResult(response);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage() == null ? "" : e.getMessage();
            try {
                JSONObject errorResponse = new JSONObject();
                errorResponse.put("code", 1);
                errorResponse.put("message", msg);
                callback.onResult(errorResponse);
            } catch (Exception ex) {
                ex.printStackTrace(); // unimportant
            }
        }
    }

    private void registerHandlers() {
        // Handlers are registered before loadContent in onViewCreated, so they exist before page
        // scripts run. Each name is the string the page uses in bridge calls.
        binding.wvWebview.registerHandler("user.current", (Object data, WVJBWebView.ResponseCallback callback) -> onUserCurrent(data, callback));

        binding.wvWebview.registerHandler("gotoPage", (Object data, WVJBWebView.ResponseCallback callback) -> onGotoPage(data, callback));

        binding.wvWebview.registerHandler("close", (Object data, WVJBWebView.ResponseCallback callback) -> onClose(data, callback));

        binding.wvWebview.registerHandler("setHeader", (Object data, WVJBWebView.ResponseCallback callback) -> onSetHeader(data, callback));

        binding.wvWebview.registerHandler("loadUI", (Object data, WVJBWebView.ResponseCallback callback) -> onLoadUI(data, callback));

        binding.wvWebview.registerHandler("setButton", (Object data, WVJBWebView.ResponseCallback callback) -> onSetButton(data, callback));

        binding.wvWebview.registerHandler("getSign", (Object data, WVJBWebView.ResponseCallback callback) -> onGetSign(data, callback));

        binding.wvWebview.registerHandler("getNonopara", (Object data, WVJBWebView.ResponseCallback callback) -> onGetNonopara(data, callback));

        binding.wvWebview.registerHandler("copy_to_clipboard", new CopyToClipboardHandler(this));

        binding.wvWebview.registerHandler("getConfiguration", (data, callback) -> onGetConfiguration(data, callback));

        binding.wvWebview.registerHandler("onPayFinished", (data, callback) -> onPayFinished(data, callback));

        binding.wvWebview.registerHandler("onCommonDialogShow", (data, callback) -> onDelegateRequest(data, callback));
    }
}
