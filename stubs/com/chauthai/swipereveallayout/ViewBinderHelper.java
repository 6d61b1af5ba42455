/*
 * Stand-in for SwipeRevealLayout's ViewBinderHelper: keeps each id's open state across re-binding
 * of recycled layouts and, if asked, lets only one row be open.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Restores each id's open state on bind; with openOnlyOne, opening a row shuts the others at once,
 * since this stub's close ignores the animation the library runs.
 */
public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setOpenListener(null);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOpenListener(new SwipeRevealLayout.OpenListener() {
            @Override
            public void onOpenChanged(boolean opened) {
                if (!opened) {
                    openIds.remove(id);
                    return;
                }
                if (openOnlyOne) {
                    for (String openId : openIds.toArray(new String[0])) {
                        if (!openId.equals(id) && layouts.containsKey(openId)) {
                            layouts.get(openId).close(true);
                        }
                    }
                    openIds.clear();
                }
                openIds.add(id);
            }
        });
    }
}
