// Stand-in for PagerBottomTabStrip's NormalItemView (written from this app's callers), not the
// library's code: an icon over a title, each with a normal and a checked look.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private int drawable, checkedDrawable, textColor = 0xFF999999, checkedTextColor = 0xFF333333;
    private boolean checked;

    public NormalItemView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        box.addView(icon);
        box.addView(title);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String text) {
        drawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        title.setText(text);
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        textColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : drawable);
        title.setTextColor(checked ? checkedTextColor : textColor);
    }
}
