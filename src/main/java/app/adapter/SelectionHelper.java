package app.adapter;

/**
 * Holds, for a dialog's selection list, whether content sits above and below it (the same flags
 * ChoiceListAdapter takes).
 */
public class SelectionHelper {
    private boolean noTopContent;
    private boolean noBottomContent;

    public void setNoTopContent(boolean noTopContent) {
        this.noTopContent = noTopContent;
    }

    public void setNoBottomContent(boolean noBottomContent) {
        this.noBottomContent = noBottomContent;
    }
}
