/*
 * Shows a dialog window as a floating popup, either at a fixed point or next to an anchor view.
 * showAt removes dimming and pins gravity to top-left. It then waits for the first global layout
 * before styling the panel and computing a position, because the position needs the decor view's
 * measured size. A one-shot size-change listener on the parent panel repositions the dialog once
 * more after the restyle changes the panel size, then removes itself. updatePosition picks one of
 * three placement cases and hands the anchor math to AnchorLocator, setting its anchor state just
 * before each calculation.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.coloros.talrenix.R;

import popup.AnchorLocator;
import popup.ShadowUtil;

public class DialogPositioner {

    /**
     * point is either a fixed point or an anchor point, and point1 is an extra offset;
     * updatePosition picks the placement case from which of view and point are null.
     */
    public static void showAt(Window window, final View view, final Point point, final Point point1) {

        // Wrap content lets the window width follow the panel width that applyDialogStyle sets
        // later.
        setWidth(window, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With TOP|LEFT gravity, the x and y written by setPosition are offsets from the top-left
        // corner, which the coordinate math in updatePosition assumes.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setWindowAnimations(R.style.Animation_COUI_PopupListWindow);
        final Window window1 = window;
        final View view1 = view;
        final Point point2 = point;
        final Point point3 = point1;
        // Styling and positioning wait for the first layout pass, because before it the decor
        // view's measured width and height are zero and the computed position would be off.
        onLayoutReady(window, new PostLayoutAction() {
            @Override
            public void onReady() {
                applyDialogStyle(window1, true);
                updatePosition(window1, view1, point2, point3);
                // applyDialogStyle changes the panel width and margins, so the size from this pass
                // is stale. The listener repositions once the new size lands, shows the decor
                // view, and unregisters itself so later size changes do not move the dialog.
                setSizeChangeListener(window1, new COUIAlertDialogMaxLinearLayout.OnSizeChangeListener() {
                    @Override
                    public void onSizeChange(int w, int h, int oldw, int oldh) {
                        updatePosition(window1, view1, point2, point3);
                        window1.getDecorView().setVisibility(View.VISIBLE);
                        setSizeChangeListener(window1, null);
                    }
                });
            }
        });
    }

    /**
     * Converts dp to whole pixels with the display density, rounding to nearest; for example, 8dp
     * at density 2.75 gives 22px.
     */
    private static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns defaultValue when there are no resources or resId is 0; otherwise returns the
     * dimension in pixels as an integer offset.
     */
    private static int getDimensionOr(Window window, int resId, int defaultValue) {
        Resources res = window.getDecorView().getResources();
        return res == null || resId == 0 ? defaultValue : res.getDimensionPixelOffset(resId);
    }

    /**
     * Returns null instead of loading when there is no context or resId is 0.
     */
    private static Drawable getDrawableOrNull(Window window, int resId) {
        Context ctx = window.getDecorView().getContext();
        return ctx == null || resId == 0 ? null : ctx.getDrawable(resId);
    }

    /**
     * Writes through the window's attributes so the window manager applies the new x and y.
     */
    private static void setPosition(Window window, int x, int y) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = x;
        attrs.y = y;
        window.setAttributes(attrs);
    }

    /**
     * Runs action once, on the next global layout of the decor view; a null action registers
     * nothing.
     */
    private static void onLayoutReady(final Window window, final PostLayoutAction action) {
        if (action == null)
            return;
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before running the action keeps the action from firing
                // again on every later layout.
                window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.onReady();
            }
        };
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Passing null clears a registered listener; if the parent panel is missing or is another view
     * class, nothing happens.
     */
    static void setSizeChangeListener(Window window, COUIAlertDialogMaxLinearLayout.OnSizeChangeListener listener) {
        View v = window.findViewById(R.id.parentPanel);
        if (v instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) v).setOnSizeChangeListener(listener);
        }
    }

    private static void setWidth(Window window, int width) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = width;
        window.setAttributes(attrs);
    }

    /**
     * Callback that onLayoutReady runs once after the first layout.
     */
    interface PostLayoutAction {
        void onReady();
    }

    /**
     * With useOverflowStyle, the panel gets a fixed width, a shadow-sized margin on each side
     * (doubled at the bottom) and a shadow; otherwise only its max width is capped. In both cases
     * it gets the dialog background and a new layout request. A missing or differently typed
     * parent panel is left untouched.
     */
    static void applyDialogStyle(Window window, boolean useOverflowStyle) {
        View parentPanel = window.findViewById(R.id.parentPanel);
        if (!(parentPanel instanceof COUIAlertDialogMaxLinearLayout)) return;
        if (useOverflowStyle) {
            ViewGroup.LayoutParams lp = parentPanel.getLayoutParams();
            lp.width = getDimensionOr(window, R.dimen.coui_dialog_max_width_in_bottom_free, 0);
            int shadowSize = getDimensionOr(window, R.dimen.support_shadow_size_level_four, 0);
            // Margins leave room for the shadow drawn around the panel; for example, a 10px shadow
            // size gives margins 10, 10, 10, 20.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(
                        shadowSize, shadowSize,
                        shadowSize, shadowSize * 2
                );
            }
            parentPanel.setLayoutParams(lp);
            ShadowUtil.applyShadow(parentPanel, shadowSize, ContextCompat.getColor(window.getContext(),
                    R.color.coui_dialog_follow_hand_spot_shadow_color));
        } else {
            ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxWidth(
                    getDimensionOr(window, R.dimen.coui_dialog_max_width, 0)
            );
        }

        parentPanel.setBackground(getDrawableOrNull(window
                , R.drawable.coui_alert_dialog_builder_background));
        parentPanel.requestLayout();
    }

    /**
     * Three cases: if anchor is null and point is given, point is used as is; if point is null,
     * the dialog anchors to the view; if both are given, it is placed relative to point in the
     * anchor's context. Only the two anchor cases add offset and subtract the display frame top.
     */
    static void updatePosition(Window window, View anchor, Point point, Point offset) {
        // 情况1: 仅基于固定坐标定位
        if (anchor == null && point != null) {
            setPosition(window, point.x, point.y);
            return;
        }

        Point calculatedPoint;
        if (point == null) {
            // 情况2: 基于View锚点定位
            AnchorLocator.setAnchorView(anchor);
            calculatedPoint = AnchorLocator.calculatePosition(
                    anchor.getContext(),
                    window.getDecorView().getMeasuredWidth(),
                    window.getDecorView().getMeasuredHeight(),
                    true
            );
            // A computed y above AnchorLocator's minimum is pushed down so the popup does not sit
            // too high.
            if (calculatedPoint.y < AnchorLocator.getMinY()) {
                calculatedPoint.y += dpToPx(
                        anchor.getContext(),
                        8  // 额外偏移8dp
                );
            }
        } else {
            // 情况3: 基于指定坐标定位
            AnchorLocator.setAnchorPoint(anchor, point.x, point.y);
            calculatedPoint = AnchorLocator.calculatePosition(
                    anchor.getContext(),
                    window.getDecorView().getMeasuredWidth(),
                    window.getDecorView().getMeasuredHeight(),
                    true
            );
        }
        // 减去顶部偏移
        calculatedPoint.y -= AnchorLocator.getDisplayFrame().top;

        // 应用自定义偏移量
        if (offset != null) {
            // The offset is added after the display-frame shift; for example, y 300 with frame top
            // 80 and offset y 10 gives 230.
            calculatedPoint.x += offset.x;
            calculatedPoint.y += offset.y;
        }
        // 设置最终位置
        setPosition(window, calculatedPoint.x, calculatedPoint.y);
    }
}
