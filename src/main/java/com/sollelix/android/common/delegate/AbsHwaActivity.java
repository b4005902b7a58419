/*
 * Base activity that sets the window's hardware-acceleration flag right after the superclass
 * onCreate, but only when HardwareAccelerationUtils reports support and hwaEnabled is true.
 */
package com.sollelix.android.common.delegate;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollelix.android.common.utils.HardwareAccelerationUtils;

/**
 * 配置全局硬件加速的类
 */
public abstract class AbsHwaActivity extends AppCompatActivity {
    /**
     * Private and never reassigned in this class, so only the support check decides.
     */
    private boolean hwaEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HardwareAccelerationUtils.isSupported() && hwaEnabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
