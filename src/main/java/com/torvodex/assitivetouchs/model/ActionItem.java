package com.torvodex.assitivetouchs.model;

/**
 * One action the floating button or the panel can run. The id is what the prefs store.
 */
public class ActionItem {
    private int id;
    private String name;

    public ActionItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
