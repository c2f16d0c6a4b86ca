package com.selsatix.task.model2;

public final class MenuOption {
    public String label;
    public int id;
    public int order;
    public Object extra;
    /** The icon-font text and its colour that the option's row shows beside the label. */
    public String icon;
    public int color;

    /**
     * Mutable holder for one menu entry; every field is publicly writable.
     */
    public MenuOption(String label, int id, int order, Object extra) {
        this.label = label;
        this.id = id;
        this.order = order;
        this.extra = extra;
    }

}
