// Stand-in for UIWidget's UIActionSheetDialog (written from this app's callers), not the library's
// code: a list sheet at the bottom; a tapped item closes it and reports its index.
package com.aries.ui.widget.action.sheet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.widget.BasisDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UIActionSheetDialog extends BasisDialog {

    public UIActionSheetDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnItemClickListener {
        void onClick(BasisDialog dialog, View v, int position);
    }

    public static class ListSheetBuilder {
        private final Context context;
        private final List<CharSequence> items = new ArrayList<>();
        private CharSequence title, cancel;
        private int cancelMarginTop;
        private OnItemClickListener listener;

        public ListSheetBuilder(Context context) {
            this.context = context;
        }

        public ListSheetBuilder addItems(CharSequence... items) {
            this.items.addAll(Arrays.asList(items));
            return this;
        }

        public ListSheetBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ListSheetBuilder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public ListSheetBuilder setCancelMarginTop(int px) {
            cancelMarginTop = px;
            return this;
        }

        public ListSheetBuilder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UIActionSheetDialog create() {
            UIActionSheetDialog dialog = new UIActionSheetDialog(context);
            if (title != null) dialog.addText(null, title, 14).setGravity(Gravity.CENTER);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                TextView item = dialog.addText(null, items.get(i), 17);
                item.setGravity(Gravity.CENTER);
                // A tap always closes the sheet first, then reports the item's index from zero;
                // this stub has no setting that keeps the sheet open.
                item.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(dialog, v, position);
                });
            }
            if (cancel != null) {
                TextView view = dialog.addText(null, cancel, 17);
                view.setGravity(Gravity.CENTER);
                ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = cancelMarginTop;
                // The cancel line only closes the dialog; this stub takes no listener for it.
                view.setOnClickListener(v -> dialog.dismiss());
            }
            return dialog;
        }
    }
}
