package com.belratro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.test.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: a caller's dialog on BaseDialogFragment: its layout, the ViewHolder helpers, size and place on start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BaseDialogFragmentTest {

    /** The caller's dialog: one row of the permission list, its name tap closes the dialog. */
    public static class NameDialog extends BaseDialogFragment {
        boolean cached;

        @Override
        public int setUpLayoutId() {
            return R.layout.item_dialog_permission_list;
        }

        @Override
        public void convertView(ViewHolder holder, BaseDialogFragment fragment) {
            holder.setText(R.id.tvItemName, "名称");
            holder.setTextColor(R.id.tvItemName, 0xFF123456);
            holder.setOnClickListener(R.id.tvItemName, v -> fragment.dismiss());
            cached = holder.getView(R.id.tvItemName) == holder.getView(R.id.tvItemName);
        }
    }

    private TestActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private Dialog show(BaseDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void bottomDialogFillsScreenLessMarginsWithItsDimAndCancelSetting() {
        NameDialog fragment = new NameDialog();
        Dialog dialog = show(fragment.setMargin(16).setShowBottom(true).setDimAmout(0.3f).setOutCancel(false));
        assertTrue(dialog.isShowing());
        TextView name = dialog.findViewById(R.id.tvItemName);
        assertEquals("名称", name.getText().toString());
        assertEquals(0xFF123456, name.getCurrentTextColor());
        assertTrue(fragment.cached);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(1080 - 96, params.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0.3f, params.dimAmount, 0.001f);
        assertFalse(fragment.isCancelable());

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setSizeWinsAndDefaultsDimHalfAndCancellable() {
        NameDialog fragment = new NameDialog();
        Dialog dialog = show(fragment.setSize(600, 400).setMargin(16));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(600, params.width);
        assertEquals(400, params.height);
        assertNotEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(0.5f, params.dimAmount, 0.001f);
        assertTrue(fragment.isCancelable());
    }
}
