/*
 * Callback that a popup calls once it has been shown.
 */
package ui.popup;

public interface PopupDismissListener {
    void onPopupShown();
}
