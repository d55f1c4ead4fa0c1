// Stand-in for PagerBottomTabStrip's NavigationController (written from this app's callers), not the
// library's code: a tap on a tab selects it (onSelected) or, when already selected, reports onRepeat.
package me.majiajie.pagerbottomtabstrip;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(v -> select(index));
            items.get(i).setChecked(i == 0);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(int index) {
        int old = selected;
        if (index == old) {
            for (OnTabItemSelectedListener l : listeners) l.onRepeat(index);
            return;
        }
        selected = index;
        items.get(old).setChecked(false);
        items.get(index).setChecked(true);
        for (OnTabItemSelectedListener l : listeners) l.onSelected(index, old);
    }
}
