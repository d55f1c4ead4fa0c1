package com.belratro.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the permission dialog lists the groups it is given; sure and close call back and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private TestActivity activity;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private PermissionDialog show(PermissionGroup... groups) {
        PermissionDialog dialog = new PermissionDialog(activity, groups);
        dialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onSure() {
                calls.append("sure;");
            }

            @Override
            public void onClose() {
                calls.append("close;");
            }
        });
        new XPopup.Builder(activity).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static RecyclerView rows(PermissionDialog dialog) {
        return dialog.findViewById(R.id.nsrvPermissionList);
    }

    private static String row(RecyclerView list, int i) {
        View item = list.getChildAt(i);
        return ((TextView) item.findViewById(R.id.tvItemName)).getText() + "|"
                + ((TextView) item.findViewById(R.id.tvItemDescription)).getText();
    }

    @Test
    public void listsCameraAndStorageAndSureCallsBackAndDismisses() {
        PermissionDialog dialog = show(PermissionGroup.CAMERA, PermissionGroup.STORAGE);
        RecyclerView list = rows(dialog);
        assertEquals(2, list.getChildCount());
        assertEquals("相机|用于拍照、录像和扫描二维码", row(list, 0));
        assertEquals("存储|用于读取和保存图片、视频、文件", row(list, 1));
        ImageView icon = list.getChildAt(0).findViewById(R.id.ivItemIcon);
        assertNotNull(icon.getDrawable());
        assertNotNull(icon.getColorFilter());

        dialog.findViewById(R.id.rtvSure).performClick();
        assertEquals("sure;", calls.toString());
        assertFalse(dialog.isShow());
    }

    @Test
    public void closeCallsBackAndAllNineGroupsHaveTextsAndIcons() {
        PermissionDialog dialog = show(PermissionGroup.values());
        RecyclerView list = rows(dialog);
        assertEquals(9, list.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertFalse(row(list, i), row(list, i).startsWith("|") || row(list, i).endsWith("|"));
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.ivItemIcon)).getDrawable());
        }
        assertTrue(row(list, 8).startsWith("存储|"));

        dialog.findViewById(R.id.ivClose).performClick();
        assertEquals("close;", calls.toString());
        assertFalse(dialog.isShow());
    }
}
