/*
 * Shows PermissionDialog through XPopup on a test screen, then checks the rows its list builds and
 * what its two buttons do. The test class registers itself as the dialog's click listener and
 * writes each callback into one string, so both the order and the number of callbacks are checked
 * by a single comparison. Each button must fire its callback and dismiss the dialog.
 */
package com.belratro.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratro.TestSupport;
import com.belratro.common.dialog.PermissionDialog.PermissionGroup;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.test.TestActivity;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The permission dialog lists its groups; sure and close call back and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest implements PermissionDialog.OnDialogClickListener {
    /**
     * Grows by "sure;" or "close;" on each callback and is never cleared, so the second check sees
     * both entries in order.
     */
    private final StringBuilder calls = new StringBuilder();

    @Override
    public void onSure() {
        calls.append("sure;");
    }

    @Override
    public void onClose() {
        calls.append("close;");
    }

    private PermissionDialog show(TestActivity activity, PermissionGroup... groups) {
        PermissionDialog dialog = new PermissionDialog(activity, groups);
        dialog.setOnDialogClickListener(this);
        // XPopup shows the dialog; idling the main looper lets the show finish and the list bind
        // its rows.
        new XPopup.Builder(activity).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Row i as "title|description"; it has an icon. */
    private static String row(PermissionDialog dialog, int i) {
        // getChildAt only sees rows the RecyclerView has laid out, so every checked row must be on
        // screen.
        View item = ((RecyclerView) dialog.findViewById(R.id.nsrvPermissionList)).getChildAt(i);
        ImageView icon = item.findViewById(R.id.ivItemIcon);
        assertNotNull(icon.getDrawable());
        return ((TextView) item.findViewById(R.id.tvItemName)).getText() + "|"
                + ((TextView) item.findViewById(R.id.tvItemDescription)).getText();
    }

    @Test
    public void listsTheGroupsAndSureOrCloseCallBackAndDismiss() {
        TestSupport.freshStart();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        PermissionDialog dialog = show(activity, PermissionGroup.CAMERA, PermissionGroup.STORAGE);
        // One row per group passed in, in the given order.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.nsrvPermissionList)).getChildCount());
        assertEquals("相机|用于拍照、录像和扫描二维码", row(dialog, 0));
        assertEquals("存储|用于读取和保存图片、视频、文件", row(dialog, 1));
        dialog.findViewById(R.id.rtvSure).performClick();
        assertEquals("sure;", calls.toString());
        assertFalse(dialog.isShow());

        // values() passes every group; the test expects 9.
        dialog = show(activity, PermissionGroup.values());
        assertEquals(9, ((RecyclerView) dialog.findViewById(R.id.nsrvPermissionList)).getChildCount());
        for (int i = 0; i < 9; i++) {
            // Each row needs a non-empty title and description; the row text is the failure
            // message.
            assertTrue(row(dialog, i), row(dialog, i).matches(".+\\|.+"));
        }
        dialog.findViewById(R.id.ivClose).performClick();
        assertEquals("sure;close;", calls.toString());
        assertFalse(dialog.isShow());
    }
}
