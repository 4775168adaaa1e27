package com.torvodex.assitivetouchs.data;

import com.torvodex.assitivetouchs.model.ActionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions the floating button and the panel can run. The ids are what the prefs store, so
 * they must never change; the list order is the order the gesture dialog shows.
 */
public class ActionRegistry {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPEN_PANEL = 1;
    public static final int ACTION_HOME = 2;
    public static final int ACTION_LOCK_SCREEN = 3;
    public static final int ACTION_FLASHLIGHT = 4;
    public static final int ACTION_ALL_APPS = 5;

    private static final List<ActionItem> actionList = new ArrayList<ActionItem>();
    private static final Map<Integer, ActionItem> actionMap = new HashMap<Integer, ActionItem>();

    static {
        add(ACTION_NONE, "None");
        add(ACTION_OPEN_PANEL, "Open panel");
        add(ACTION_HOME, "Home");
        add(ACTION_LOCK_SCREEN, "Lock screen");
        add(ACTION_FLASHLIGHT, "Flashlight");
        add(ACTION_ALL_APPS, "All apps");
    }

    private static void add(int id, String name) {
        ActionItem item = new ActionItem(id, name);
        actionList.add(item);
        actionMap.put(id, item);
    }

    /**
     * The actions in display order.
     */
    public static List<ActionItem> getActionList() {
        return actionList;
    }

    /**
     * The actions by id, for turning a stored id back into its action.
     */
    public static Map<Integer, ActionItem> getActionMap() {
        return actionMap;
    }
}
