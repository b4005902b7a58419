/*
 * Debug screen for switching the server environment, opening any page in the in-app browser and
 * toggling web contents debugging. onCreate fills the fields from ServerUrls and SpManager values
 * and wires the controls. The formal and test buttons rewrite the base URL and environment fields
 * and push the environment name to ServerUrls. The browser button stores the URL and a recent-URL
 * history that feeds the spinner. Once an environment is picked, Back or the close button resets
 * session, config and queues, then exits.
 */
package com.module.user.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.redpoint.RedPointManager;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerAddressConfig;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserDebugActivityBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class YellooDebugActivity extends BasePermissionActivity {
    ModuleUserDebugActivityBinding binding;
    /**
     * Set by either environment button; handleExtraKey checks it to decide whether Back closes the
     * app.
     */
    private boolean envSelected = false;
    /**
     * Filled only by onOpenBrowser, so the spinner starts empty on each launch.
     */
    ArrayAdapter<String> urlHistoryAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, UserResources.LayoutIds.moduleUserDebugActivity);
        rootView = binding.getRoot();

        binding.tokenEdit.setText(ServerUrls.getBaseUrl());
        binding.portEdit.setText(ServerUrls.getServerEnv());
        // The buttons are wired by behaviour, not by name: apply closes the app, clear picks the
        // formal environment, reset picks the test environment and save opens the browser.
        binding.applyButton.setOnClickListener(v -> onCloseAppClick(v));
        binding.clearButton.setOnClickListener(v -> onFormalEnvClick(v));
        binding.resetButton.setOnClickListener(v -> onTestEnvClick(v));
        binding.hostEdit.setText((String) SpManager.getSpName().getValue(this, "BROWSER_URL", "https://www.baidu.com"));
        binding.saveButton.setOnClickListener(v -> onOpenBrowser(v));
        urlHistoryAdapter = new ArrayAdapter<>(this, UserResources.LayoutIds.spinnerItem);
        urlHistoryAdapter.setDropDownViewResource(UserResources.LayoutIds.spinnerDropdownItem);
        binding.envSpinner.setAdapter(urlHistoryAdapter);
        binding.envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = urlHistoryAdapter.getItem(i);
                // Picking a history entry only copies it into the URL field; the browser opens
                // from the save button.
                binding.hostEdit.setText(item);
            }
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        binding.debugCheckBox.setChecked((Boolean) SpManager.getSpName().getValue(this, "WEB_CONTENTS_DEBUG_ENABLE", Boolean.valueOf(false)));
        binding.debugCheckBox.setOnCheckedChangeListener((compoundButton, z) -> onDebugToggle(compoundButton, z));
    }

    private void onCloseAppClick(View view) {
        closeApp();
    }

    private void onFormalEnvClick(View view) {
        envSelected = true;
        binding.tokenEdit.setText("https://gw.server.example");
        saveServerUrl();
        binding.portEdit.setText("formal");
        // The formal environment name is locked, while the test one stays editable.
        binding.portEdit.setEnabled(false);
        saveEnvName();
        ServerUrls.setTestUrlCheckEnabled(false);
    }

    private void onTestEnvClick(View view) {
        envSelected = true;
        binding.tokenEdit.setText("http://test.server.example");
        saveServerUrl();
        binding.portEdit.setText("test1");
        binding.portEdit.setEnabled(true);
        saveEnvName();
        ServerUrls.setTestUrlCheckEnabled(true);
    }

    private void onDebugToggle(CompoundButton compoundButton, boolean z) {
        SpManager.getSpName().putValue(this, "WEB_CONTENTS_DEBUG_ENABLE", Boolean.valueOf(z));
    }

    private void onOpenBrowser(View view) {
        String trimmedText = getTrimmedText(binding.hostEdit);
        // For an empty field, the field is refilled with the default page, the empty string is
        // stored and no browser is started.
        if (StringUtils.isNotEmpty(trimmedText)) {
            ScreenUtils.hideSoftInputFromView(this, binding.hostEdit);
            startActivity(BrowserActivity.createIntent(context, trimmedText));
            SpManager.getSpName().putValue(this, "BROWSER_URL", trimmedText);
        } else {
            binding.hostEdit.setText("https://www.baidu.com");
            SpManager.getSpName().putValue(this, "BROWSER_URL", trimmedText);
        }

        // From here an empty entry becomes the default page, so the history records that page
        // rather than a blank.
        if (StringUtils.isEmpty(trimmedText)) {
            trimmedText = "https://www.baidu.com";
        }

        ArrayList arrayList = new ArrayList();
        String str = (String) SpManager.getSpName().getValue(this, "LAST_10_BROWSER_URL", "");
        if (StringUtils.isNotEmpty((CharSequence) str)) {
            // The history is one preference string joined by a separator character. A repeated URL
            // is removed first, so it moves to the front instead of appearing twice.
            Collections.addAll(arrayList, str.split("┃"));
            if (arrayList.contains(trimmedText)) {
                arrayList.remove(trimmedText);
            }
        }
        arrayList.add(0, trimmedText);
        // After the insert at index 0, a list of exactly ten drops its last entry; for example,
        // nine stored entries plus a new URL give ten, which is trimmed back to nine.
        if (arrayList.size() == 10) {
            arrayList.remove(9);
        }

        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            sb.append("┃");
        }
        // The list always holds at least the new entry, so there is always a trailing separator to
        // delete.
        sb.deleteCharAt(sb.length() - 1);
        String sb2 = sb.toString();
        SpManager.getSpName().putValue(this, "LAST_10_BROWSER_URL", sb2);
        urlHistoryAdapter.clear();
        urlHistoryAdapter.addAll(arrayList);
    }

    private void saveEnvName() {
        String trimmedText = getTrimmedText(binding.portEdit);
        String serverEnv = ServerUrls.getServerEnv();
        // The name is stored only when it is non-empty and differs ignoring case, so choosing the
        // current environment again changes nothing.
        if (!TextUtils.isEmpty(trimmedText) && !trimmedText.equalsIgnoreCase(serverEnv)) {
            ServerUrls.setServerEnv(trimmedText);
        }
    }

    private void saveServerUrl() {
        String trimmedText = getTrimmedText(binding.tokenEdit);
        String baseUrl = ServerUrls.getBaseUrl();
        // Compares the field with the current base URL, ignoring case, and shows a toast when they
        // differ.
        if (!TextUtils.isEmpty(trimmedText) && !trimmedText.equalsIgnoreCase(baseUrl)) {
            ToastUtils.makeShortToast(this, "saved");
        }
    }

    private static String getTrimmedText(EditText editText) {
        if (editText != null) {
            String trim = editText.getText().toString().trim();
            // Removes every space, inner ones too, after trimming; for example, " a b " becomes
            // "ab".
            return trim.contains(" ") ? trim.replaceAll(" ", "") : trim;
        }
        return "";
    }

    private void closeApp() {
        Logger.errorWithCaller("closeApp");
        // Server address overrides are cleared only when marked dirty; then the session, login
        // parameters, config, task queue and red-point state are reset before exit.
        if (ServerAddressConfig.getInstance().isDirty()) {
            ServerAddressConfig.getInstance().clear();
        }
        UserSession.logout();
        UserSession.clearLoginParams();
        ConfigManager.getInstance().clearConfig(this);
        TaskQueueManager.getInstance().stop();
        RedPointManager.getInstance().clear();
        this.exitApp(4099);
    }

    @Override
    protected final boolean handleExtraKey(int i, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Back calls closeApp only after an environment was
        // chosen; otherwise the superclass handles the key.
        if (i != 4 || !this.envSelected) {
            return super.handleExtraKey(i, keyEvent);
        }
        closeApp();
        return true;
    }
}
