package com.sollelix.android.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

    @Test
    public void confirmRunsListenerAndClosesWhileCancelOnlyCancels() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        AlertDialogBuilder dialog = AlertDialogBuilder.with(activity)
                .title("Update")
                .message("A new version is out")
                .confirmButton("OK", confirmed::incrementAndGet)
                .cancelButton("Later", d -> cancelled.incrementAndGet());
        dialog.show();
        TextView message = dialog.findViewById(AppResources.Id.primaryText);
        assertEquals("A new version is out", message.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(AppResources.Id.buttonBar).getVisibility());

        dialog.findViewById(AppResources.Id.confirmButton).performClick();
        assertEquals(1, confirmed.get());
        assertEquals(0, cancelled.get());
        assertFalse(dialog.isShowing());

        AlertDialogBuilder2 second = AlertDialogBuilder2.create(activity)
                .setTitle("Tip")
                .setContent("Not enough coins")
                .setPositiveButton("Top up", confirmed::incrementAndGet)
                .setNegativeButton("Cancel");
        second.setOnCancelListener(d -> cancelled.incrementAndGet());
        second.show();
        assertTrue(second.isShowing());
        second.findViewById(AppResources.Id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
        assertEquals(1, cancelled.get());
        assertFalse(second.isShowing());

        AlertDialogBuilder2 single = AlertDialogBuilder2.create(activity).setMessage("Paid").singleButton();
        single.show();
        assertEquals(View.GONE, single.findViewById(AppResources.Id.cancelButton).getVisibility());
    }
}
