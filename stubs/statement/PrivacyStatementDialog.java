// Stand-in for the phone maker's privacy statement sheet (PrivacyStatementDialog), which is not
// served: a COUIBottomSheetDialog showing a logo, the app name, a title, an optional list of feature
// items (icon, title, summary), the statement text with its links, an agree button at the bottom and
// an exit button under it.
package statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coui.appcompat.panel.COUIBottomSheetDialog;

import java.util.List;

public class PrivacyStatementDialog extends COUIBottomSheetDialog {

    public static class Item {
        final Drawable icon;
        final String title;
        final String summary;

        public Item(Drawable icon, String title, String summary) {
            this.icon = icon;
            this.title = title;
            this.summary = summary;
        }
    }

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private final LinearLayout root;
    private final ImageView logoView;
    private final TextView appNameView;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private final TextView statementView;
    private final Button bottomButton;
    private final Button exitButton;
    private OnButtonClickListener listener;

    public PrivacyStatementDialog(Context context) {
        super(context, 0);
        Context c = getContext();
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        root.setPadding(pad, dp(8), pad, pad);
        logoView = new ImageView(c);
        root.addView(logoView, new LinearLayout.LayoutParams(dp(56), dp(56)));
        appNameView = text(c, 14);
        titleView = text(c, 20);
        itemsView = new LinearLayout(c);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        statementView = text(c, 12);
        statementView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomButton = new Button(c);
        root.addView(bottomButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        exitButton = new Button(c, null, android.R.attr.borderlessButtonStyle);
        root.addView(exitButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBottomButtonClick();
            }
        });
        exitButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onExitButtonClick();
            }
        });
        setContentView(root);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private TextView text(Context c, int sp) {
        TextView view = new TextView(c);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, dp(6), 0, dp(6));
        root.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setLogo(Drawable drawable) {
        logoView.setImageDrawable(drawable);
    }

    public void setAppName(CharSequence name) {
        appNameView.setText(name);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    /** The text of the bottom (agree) button. */
    public void setCancelButtonText(CharSequence text) {
        bottomButton.setText(text);
    }

    /** The text of the exit button under it. */
    public void setConfirmButtonText(CharSequence text) {
        exitButton.setText(text);
    }

    public void setStatement(CharSequence statement) {
        statementView.setText(statement);
    }

    public void setItems(List<Item> items) {
        itemsView.removeAllViews();
        Context c = getContext();
        for (Item item : items) {
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, dp(8), 0, dp(8));
            ImageView icon = new ImageView(c);
            icon.setImageDrawable(item.icon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
            iconParams.setMarginEnd(dp(12));
            row.addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(c);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(c);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setText(item.title);
            TextView summary = new TextView(c);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summary.setText(item.summary);
            texts.addView(title);
            texts.addView(summary);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            itemsView.addView(row);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
