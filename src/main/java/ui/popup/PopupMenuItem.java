/*
 * Describes one popup menu entry: title, icons, summary, badge, order, indent, nested sub-items
 * and flags. Items are made either through chained constructors or through Builder. Each
 * constructor fills one more argument with a default and delegates, until the eleven-argument one
 * assigns the fields. The two paths give different defaults, so the same fields can end up with
 * different values depending on how an item was created.
 */
package ui.popup;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class PopupMenuItem {
    /**
     * Is -1 from Builder and from every chained constructor, but 0 from the no-argument
     * constructor.
     */
    private int badge;
    private boolean checked;
    private boolean divider;
    private Drawable endIcon;
    private boolean enabled;
    /**
     * When true, hasSubMenu reports a submenu even with no sub-items.
     */
    private boolean forceSubMenu;
    private Drawable icon;
    private int indent;
    private int itemId;
    private int order;
    private int position;
    private String summary;
    private ArrayList<PopupMenuItem> subItems;
    private String title;
    private ColorStateList textColor;
    private boolean visible;

    /**
     * Builder exposes setters for only some fields. The rest, such as summary, endIcon, checked
     * and textColor, are copied from its defaults by build.
     */
    public static class Builder {
        private int badge;
        private boolean checked;
        private boolean divider;
        private Drawable endIcon;
        private boolean enabled;
        private boolean forceSubMenu;
        private Drawable icon;
        private int indent;
        private int itemId;
        private int order;
        private int position;
        private String summary;
        private ArrayList<PopupMenuItem> subItems;
        private String title;
        private ColorStateList textColor;
        private boolean visible;

        /**
         * Unlike the constructors, a new Builder has divider true and -1 for order, position,
         * badge and indent. Enabled and visible start false.
         */
        public Builder() {
            this.divider = true;
            this.enabled = false;
            this.visible = false;
            this.checked = false;
            this.order = -1;
            this.position = -1;
            this.forceSubMenu = false;
            this.badge = -1;
            this.indent = -1;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setDivider(boolean divider) {
            this.divider = divider;
            return this;
        }

        public Builder setSubItems(ArrayList<PopupMenuItem> subItems) {
            this.subItems = subItems;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        public Builder setBadge(int badge) {
            this.badge = badge;
            return this;
        }

        public Builder setIndent(int indent) {
            this.indent = indent;
            return this;
        }

        /**
         * Each call makes a new item from the current builder state, so one builder can produce
         * several items. They all share the same subItems list reference.
         */
        public PopupMenuItem build() {
            PopupMenuItem item = new PopupMenuItem();
            item.itemId = this.itemId;
            item.textColor = this.textColor;
            item.checked = this.checked;
            item.forceSubMenu = this.forceSubMenu;
            item.order = this.order;
            item.position = this.position;
            item.indent = this.indent;
            item.icon = this.icon;
            item.title = this.title;
            item.enabled = this.enabled;
            item.visible = this.visible;
            item.divider = this.divider;
            item.subItems = this.subItems;
            item.summary = this.summary;
            item.endIcon = this.endIcon;
            item.badge = this.badge;
            return item;
        }
    }

    /**
     * Sets order, position and indent to -1. Badge stays 0, and divider, enabled and visible stay
     * false.
     */
    public PopupMenuItem() {
        this.order = -1;
        this.position = -1;
        this.indent = -1;
    }

    /**
     * The icon is null, the item is neither enabled nor visible, and order and badge are -1.
     */
    public PopupMenuItem(String title, boolean divider, int indent) {
        this((Drawable) null, title, divider);
        this.indent = indent;
    }

    /**
     * For example, (icon, "A", true) goes to order -1, then to (icon, "A", false, false, -1,
     * true), and finally to the full constructor with null subItems, summary and endIcon, badge -1
     * and indent -1.
     */
    public PopupMenuItem(Drawable icon, String title, boolean divider) {
        this(icon, title, divider, -1);
    }

    public PopupMenuItem(Drawable icon, String title, boolean divider, int order) {
        this(icon, title, false, false, order, divider);
    }

    /**
     * Visible defaults to false and order to -1.
     */
    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean divider) {
        this(icon, title, enabled, false, divider);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, boolean divider) {
        this(icon, title, enabled, visible, -1, divider);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider) {
        this(icon, title, enabled, visible, order, divider, (ArrayList<PopupMenuItem>) null);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider, ArrayList<PopupMenuItem> subItems) {
        this(icon, title, enabled, visible, order, divider, subItems, (String) null);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider, ArrayList<PopupMenuItem> subItems, String summary) {
        this(icon, title, enabled, visible, order, divider, subItems, summary, (Drawable) null);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider, ArrayList<PopupMenuItem> subItems, String summary, Drawable endIcon) {
        this(icon, title, enabled, visible, order, divider, subItems, summary, endIcon, -1);
    }

    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider, ArrayList<PopupMenuItem> subItems, String summary, Drawable endIcon, int badge) {
        this(icon, title, enabled, visible, order, divider, subItems, summary, endIcon, badge, -1);
    }

    /**
     * Every chained constructor ends here. Position is always -1, and itemId, checked,
     * forceSubMenu and textColor keep their Java defaults.
     */
    public PopupMenuItem(Drawable icon, String title, boolean enabled, boolean visible, int order, boolean divider, ArrayList<PopupMenuItem> subItems, String summary, Drawable endIcon, int badge, int indent) {
        this.position = -1;
        this.icon = icon;
        this.title = title;
        this.enabled = enabled;
        this.visible = visible;
        this.divider = divider;
        this.order = order;
        this.subItems = subItems;
        this.summary = summary;
        this.endIcon = endIcon;
        this.badge = badge;
        this.indent = indent;
    }

    /**
     * A null or empty list counts as no submenu unless forceSubMenu is set.
     */
    public boolean hasSubMenu() {
        ArrayList<PopupMenuItem> arrayList = this.subItems;
        return (arrayList != null && arrayList.size() > 0) || this.forceSubMenu;
    }

    public int getItemId() {
        return this.itemId;
    }

    public int getIndent() {
        return this.indent;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isDivider() {
        return this.divider;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setForceSubMenu(boolean force) {
        this.forceSubMenu = force;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<PopupMenuItem> getSubItems() {
        return this.subItems;
    }

    public String getSummary() {
        return this.summary;
    }

    public Drawable getEndIcon() {
        return this.endIcon;
    }

    public int getBadge() {
        return this.badge;
    }

    public int getOrder() {
        return this.order;
    }

    public ColorStateList getTextColor() {
        return this.textColor;
    }
}
