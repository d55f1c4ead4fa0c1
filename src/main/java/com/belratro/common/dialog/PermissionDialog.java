/*
 * Shows a centred popup that lists the requested permission groups, with a sure button and a close
 * icon. Each row's title, description and icon are found by resource name. The constructor only
 * stores the groups. onCreate finds its views in the layout named by getImplLayoutId, builds one
 * row per group and binds the rows through an anonymous adapter. Both buttons call the optional
 * listener and then dismiss the popup.
 */
package com.belratro.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.belratro.common.R;
import com.belratro.common.adapter.RecyclerCommonAdapter;
import com.belratro.common.adapter.RecyclerViewHolder;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.RUtils;
import com.belratro.common.widget.NonScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统权限弹窗封装
 */
public class PermissionDialog extends CenterPopupView {

    private OnDialogClickListener onDialogClickListener;
    /**
     * Row order follows this array, and a duplicate group gives a duplicate row. Passing no groups
     * gives an empty array and an empty list, while null makes onCreate throw when it reads the
     * length.
     */
    private PermissionGroup[] permissions;

    public PermissionDialog(Context context, PermissionGroup... permissions) {
        super(context);
        this.permissions = permissions;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        NonScrollRecyclerView recyclerView = findViewById(R.id.nsrvPermissionList);

        // The red, green and blue parts of this colour become the additive offsets in the matrix
        // below.
        int mColor = ContextCompat.getColor(getContext(), R.color.color333333);
        int mB = Color.blue(mColor);
        int mG = Color.green(mColor);
        int mR = Color.red(mColor);

        // Identity colour matrix plus a translation column holding the colour's red, green and
        // blue. For example, a red component of 51 turns an icon pixel's red of 100 into 151, with
        // results clamped to 255, and alpha gains 1.
        float[] cm = {1, 0, 0, 0, mR,
                0, 1, 0, 0, mG,
                0, 0, 1, 0, mB,
                0, 0, 0, 1, 1};

        // Built once and shared by every row the adapter binds.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

        List<PermissionItem> datas = new ArrayList<>();

        for (int i=0;i<permissions.length;i++) {
            // The enum constant name, lowercased, is the resource-name suffix. CAMERA looks up
            // permission_title_camera, permission_description_camera and permission_ic_camera, so
            // renaming a constant needs matching resources.
            String permission = permissions[i].name();
            permission = permission.toLowerCase();

            PermissionItem item = new PermissionItem(RUtils.getStringId(getContext(), "permission_title_" + permission),
                    RUtils.getStringId(getContext(), "permission_description_" + permission),
                    RUtils.getDrawableId(getContext(), "permission_ic_" + permission));

            datas.add(item);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerCommonAdapter<PermissionItem>(getContext(),
                R.layout.item_dialog_permission_list, datas) {
            @Override
            protected void convert(RecyclerViewHolder holder, PermissionItem bean, int position) {
                ImageView ivItemIcon = holder.getView(R.id.ivItemIcon);
                TextView tvItemName = holder.getView(R.id.tvItemName);
                TextView tvItemDescription = holder.getView(R.id.tvItemDescription);

                // The fields are resource ids, so they go through setImageResource and the int
                // overload of setText instead of being shown as text.
                ivItemIcon.setImageResource(bean.icon);
                ivItemIcon.setColorFilter(filter);

                tvItemName.setText(bean.title);
                tvItemDescription.setText(bean.description);
            }
        });

        findViewById(R.id.rtvSure).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // onSure runs before dismiss; with no listener set, the button only closes the
                // popup.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onSure();
                }

                dismiss();
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same order as the sure button, reporting onClose instead.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClose();
                }

                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Caps the popup width at 90 percent of the app screen width, truncated: a 1080-pixel-wide
        // screen gives 972.
        return (int) (ScreenUtils.getAppScreenWidth() * 0.9);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_permissions_layout;
    }

    /**
     * 设置对话框点击事件
     * @param onDialogClickListener
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Holds the three resource ids for one row; built in onCreate and only read by the adapter.
     */
    private static class PermissionItem {
        int title;
        int description;
        int icon;

        public PermissionItem(int title, int description, int icon) {
            this.title = title;
            this.description = description;
            this.icon = icon;
        }
    }

    public enum PermissionGroup {
        CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE, PHONE, SENSORS, SMS, STORAGE
    }

    public interface OnDialogClickListener {
        void onSure();

        void onClose();
    }
}
