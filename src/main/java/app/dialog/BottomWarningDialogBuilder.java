/*
 * Builds an AlertDialog that records which parts the caller set (title, message, items or adapter,
 * custom view, buttons) and reads layout options from the themed style, then reshapes the built
 * dialog's views to match. create() installs the style's content layout and a list adapter before
 * the base class builds the dialog, then sets window gravity, animation and width, or hands the
 * window to DialogPositioner when an anchor was given. show() then runs customizeDialog, which
 * adjusts title, scroll, custom, list and button panels in a fixed order using the recorded flags.
 * While the decor view is attached, configuration callbacks re-pick center or bottom gravity, or
 * rebuild a positioned dialog once the screen is no longer narrow.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import app.adapter.ChoiceListAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.SelectionHelper;
import app.binding.visibility.ScreenUtils;

import com.coui.appcompat.buttonBar.COUIButtonBarLayout;
import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxScrollView;
import com.coui.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.coui.appcompat.imageview.COUIRoundImageView;
import com.coui.appcompat.statement.COUIMaxHeightScrollView;
import com.coloros.talrenix.R;
import com.coui.appcompat.grid.COUIResponsiveUtils;

/**
 * Setters return this builder and flip the has* flags that later decide padding, list placement
 * and button layout, so they must all be called before create() or show().
 */
public class  BottomWarningDialogBuilder extends AlertDialog.Builder {
    /**
     * Style defaults handed to obtainStyledAttributes, so any attribute the theme leaves out falls
     * back to the build style.
     */
    private static final int alertDialogStyleAttr = androidx.appcompat.R.attr.alertDialogStyle;
    private static final int buildStyle = R.style.AlertDialogBuildStyle;
    /**
     * Also the animation forced in center layout, whatever windowAnimStyle the style names.
     */
    private static final int alphaAnimStyle = R.style.Animation_COUI_Dialog_Alpha;

    /**
     * These three are placed into the custom image, title and message views only when
     * isCustomStyle is set and the value is non-null.
     */
    private Drawable customImage;
    private String customTitleText;
    private String customMessageText;

    /**
     * Passed unchanged to the ItemListAdapter that applyListAdapter builds from plain items.
     */
    public int[] checkedItems;
    private int defaultIndex = -1;

    /**
     * The dialog from the latest create(); customizeDialog, onConfigChanged and the item-list
     * check in the button panel do nothing with it while it is null.
     */
    private AlertDialog alertDialog;
    /**
     * Plain item labels, kept so applyListAdapter can swap the base class's item list for an
     * ItemListAdapter with the same labels and listener.
     */
    private CharSequence[] items;
    private CharSequence[] itemValues;
    private DialogInterface.OnClickListener itemClickListener;

    /**
     * Set by the setters from whether the text is non-empty; an empty title or message counts as
     * absent.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasAdapter = false;
    private boolean hasLoading = false;
    private boolean isAssignmentLayout = false;
    private boolean isTinyDialog = false;
    /**
     * Checked by configChangeCallbacks before it records or acts on a new configuration.
     */
    private boolean isConfigListening = true;
    private int themeResId;
    private boolean isForceCenterLarge = false;
    /**
     * When true, isNarrowScreen reports narrow for every width, so anchored placement survives any
     * configuration.
     */
    private boolean forceBottomLayout;
    private boolean isCustomStyle = false;
    /**
     * Which branch applyGravityAndAnimation last took, so onConfigChanged re-applies gravity only
     * when the center decision actually flips.
     */
    private boolean isCenterLayoutApplied;


    /**
     * Window gravity outside center layout; Gravity.CENTER when the style leaves it unset.
     */
    private int gravity;
    private int windowAnimStyle;
    /**
     * Zero, the style default, means no limit is pushed to the parent panel.
     */
    private int contentMaxHeight;
    private int contentMaxWidth;
    /**
     * Layout resource the style offers as custom content; zero means none.
     */
    private int customContentLayoutRes;
    private boolean adaptMessageAndList;
    /**
     * Handed to the button bar as the recommended button; -1 when unset.
     */
    private int recommendButtonId = -1;

    /**
     * Newest configuration seen by the callback; applyWindowParams prefers it over the resources'
     * configuration.
     */
    private Configuration lastConfiguration;
    private ChoiceListAdapter checkableAdapter = null;
    private boolean hasCustomView = false;

    /**
     * Kept so a rebuild can detach it from the old dialog's custom frame before the new dialog
     * adds it again.
     */
    private View customView;

    /**
     * Zero keeps the window's own type; any positive value replaces it.
     */
    private int windowType = 0;

    private SelectionHelper selectionHelper = null;
    private boolean hasButtonListener = false;
    /**
     * Filled only by createAtPosition on narrow screens; a non-null presetView or anchorPoint
     * makes the dialog positioned.
     */
    private View presetView = null;
    private Point anchorPoint = null;
    private Point offsetPoint = null;
    private boolean isDynamicLayout = true;
    /**
     * When set, isLargeScreen defers to ScreenUtils instead of checking configuration sizes.
     */
    private boolean useGridLayout = false;


    /**
     * Delegates with the bottom warning theme, so the wrapped context and style attributes come
     * from that theme.
     */
    public BottomWarningDialogBuilder(Context context) {
        this(context, R.style.COUIAlertDialog_BottomWarning);
        readStyledAttributes();
    }

    public BottomWarningDialogBuilder(Context context, int themeResId) {
        // The wrapped context becomes getContext(), so every later resource and attribute lookup
        // resolves through themeResId.
        super(new ContextThemeWrapper(context, themeResId));
        this.themeResId = themeResId;
        // Must follow super(): the attributes are read from the themed context the base class now
        // holds.
        readStyledAttributes();
    }

    public BottomWarningDialogBuilder(Context context, int themeId, int verticalTheme) {
        // Layers verticalTheme over themeId before the base class stores the context.
        super(createThemedContext(context, themeId, verticalTheme));
        readStyledAttributes();
    }

    /**
     * Stops a title that fits from scrolling, by swallowing its touches.
     */
    private void lockTitleScrollIfShort(final AlertDialog dialog) {
        final COUIMaxHeightScrollView titleScrollView = dialog.findViewById(R.id.alert_title_scroll_view);
        if (titleScrollView == null) {
            return;
        }
        // Posted so the check runs after layout, when getHeight holds the measured height rather
        // than zero.
        titleScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Shorter than the cap means all title text is visible, so the listener returns
                // true and consumes every touch; a title at the cap keeps scrolling.
                if (titleScrollView.getHeight() < titleScrollView.getMaxHeight()) {
                    titleScrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        });
    }

    private void readStyledAttributes() {
        // Looks up alertDialogStyle in the theme first and falls back to buildStyle for the
        // COUIAlertDialogBuilder attributes.
        TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.COUIAlertDialogBuilder,
                alertDialogStyleAttr, buildStyle);

        gravity = a.getInt(R.styleable.COUIAlertDialogBuilder_android_gravity, Gravity.CENTER);
        windowAnimStyle = a.getResourceId(R.styleable.COUIAlertDialogBuilder_windowAnimStyle, alphaAnimStyle);
        contentMaxWidth = a.getDimensionPixelOffset(R.styleable.COUIAlertDialogBuilder_contentMaxWidth, 0);
        contentMaxHeight = a.getDimensionPixelOffset(R.styleable.COUIAlertDialogBuilder_contentMaxHeight, 0);
        customContentLayoutRes = a.getResourceId(R.styleable.COUIAlertDialogBuilder_customContentLayout, 0);
        adaptMessageAndList = a.getBoolean(R.styleable.COUIAlertDialogBuilder_isNeedToAdaptMessageAndList, false);
        isTinyDialog = a.getBoolean(R.styleable.COUIAlertDialogBuilder_isTinyDialog, false);
        hasLoading = a.getBoolean(R.styleable.COUIAlertDialogBuilder_hasLoading, false);
        isAssignmentLayout = a.getBoolean(R.styleable.COUIAlertDialogBuilder_isAssignMentLayout, false);
        isForceCenterLarge = a.getBoolean(R.styleable.COUIAlertDialogBuilder_isForceCenterStyleInLargeScreen, false);
        isCustomStyle = a.getBoolean(R.styleable.COUIAlertDialogBuilder_isCustomStyle, false);
        // The TypedArray must be recycled once the values are copied into fields.
        a.recycle();
    }

    /**
     * Expects the view to already have layout params, since their height is set directly.
     */
    private void setMatchParentHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Caps the parent panel height; only the two max-size panel types accept it, and any other
     * panel type is left as is.
     */
    private void applyMaxHeight(Window window) {
        if (contentMaxHeight <= 0) {
            return;
        }

        View parentPanel = window.findViewById(R.id.parentPanel);
        if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxHeight(contentMaxHeight);
        } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
            ((COUIAlertDialogMaxScrollView) parentPanel).setMaxHeight(contentMaxHeight);
        }
    }

    /**
     * Same rule as applyMaxHeight, for width.
     */
    private void applyMaxWidth(Window window) {
        if (contentMaxWidth <= 0) {
            return;
        }

        View parentPanel = window.findViewById(R.id.parentPanel);
        if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxWidth(contentMaxWidth);
        } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
            ((COUIAlertDialogMaxScrollView) parentPanel).setMaxWidth(contentMaxWidth);
        }
    }

    private void applyCustomContentLayout() {
        // Runs only when the caller set no view; setView(int) then sets hasCustomView, so a second
        // create() does not add it again.
        if (!hasCustomView && customContentLayoutRes != 0) {
            setView(customContentLayoutRes);
        }
    }

    /**
     * Makes the custom panel and its frame visible when a custom view was set, then fixes the
     * frame's top padding.
     */
    private void adjustCustomPanelPadding(Window window) {
        if (!hasCustomView) {
            return;
        } else {
            ViewGroup customPanelView = (ViewGroup) window.findViewById(R.id.customPanel);
            if (customPanelView != null) {
                customPanelView.setVisibility(View.VISIBLE);
            }
        }

        ViewGroup contentFrame = (ViewGroup) window.findViewById(R.id.custom);
        if (contentFrame != null) {
            contentFrame.setVisibility(View.VISIBLE);
        }

        // With neither loading nor message, the custom frame sits right under the title or at the
        // top, so its top padding is the image margin with a title and the no-title padding
        // without one; start, end and bottom padding are kept.
        if (!hasLoading && !hasMessage) {
            int paddingTop = hasTitle ?
                    getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_customer_layout_imageview_margin_top) :
                    getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_customstyle_padding_top_withouttitle);
            contentFrame.setPaddingRelative(contentFrame.getPaddingStart(), paddingTop,
                    contentFrame.getPaddingEnd(), contentFrame.getPaddingBottom());
        }
    }

    /**
     * Turns off scroll indicators and, when a message and a list both exist, moves the list into
     * its own panel below the message.
     */
    private void setupListAndScroll(Window window) {
        ViewGroup listPanel = (ViewGroup) window.findViewById(R.id.listPanel);
        ListView listView = alertDialog != null ? alertDialog.getListView() : null;

        if (listView != null) {
            listView.setScrollIndicators(0);
        }

        // The base dialog puts the list inside the content area; with a message it has to move to
        // listPanel so both appear.
        boolean shouldMoveListView = hasMessage && listPanel != null && listView != null;

        if (shouldMoveListView) {
            // addView fails on a view that already has a parent, so the list is detached first.
            if ((listView.getParent() != null) && (listView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
            listPanel.addView(listView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewGroup scrollView = (ViewGroup) window.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setScrollIndicators(0);

            // Gives the message scroll and the list equal weight 1 with zero height, so each takes
            // half of the free height.
            if (adaptMessageAndList && shouldMoveListView) {
                setLinearWeight(scrollView, 1);
                setLinearWeight(listPanel, 1);
            }

            if (scrollView instanceof COUIMaxHeightNestedScrollView) {
                boolean isOrientationLandscape = DeviceUtils.isLandscape(getContext());
                // With an adapter in portrait the message area is capped so the list keeps room;
                // in landscape no cap is set.
                if (hasAdapter && !isOrientationLandscape) {
                    ((COUIMaxHeightNestedScrollView) scrollView).setMaxHeight(getContext().getResources().getDimensionPixelOffset(
                            R.dimen.coui_alert_dialog_builder_content_max_height_with_adapter));
                }

                // For a bottom window showing a message in a loading or tiny dialog, the scroll
                // view's vertical padding is reset to the bottom dialog values on each config
                // change, with zero horizontal padding.
                if (window.getAttributes().gravity == Gravity.BOTTOM && hasMessage && (hasLoading || isTinyDialog)) {
                   ((COUIMaxHeightNestedScrollView) scrollView).setConfigChangeListener(new COUIMaxHeightNestedScrollView.ConfigChangeListener() {
                        @Override
                        public void onConfigChange() {
                            scrollView.setPadding(0,
                                    getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_scroll_padding_top),
                                    0, getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_scroll_padding_bottom));
                        }
                    });

                }
            }
        }
    }

    /**
     * Sets scroll view padding and the message minimum height from the title, tiny, loading and
     * assignment flags.
     */
    private void adjustScrollPadding() {
        if (alertDialog == null) {
            return;
        }

        View scrollView = alertDialog.findViewById(R.id.scrollView);

        // Without a title, a tiny dialog gets its own top padding and a loading dialog its own
        // bottom padding; other sides keep their padding.
        if (!hasTitle && scrollView != null && (isTinyDialog || hasLoading)) {
            if (isTinyDialog) {
                scrollView.setPadding(scrollView.getPaddingLeft(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.coui_tiny_dialog_scroll_padding_top_without_title),
                        scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            } else if (hasLoading) {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                        scrollView.getPaddingRight(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.center_dialog_scroll_padding_bottom_withouttitle));
            }
        }

        // The normal message case: neither tiny nor loading, with a message present.
        if (!isTinyDialog && !hasLoading && hasMessage && scrollView != null) {
            TextView messageTv = (TextView) alertDialog.findViewById(android.R.id.message);
            int topPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_top_message);
            int bottomPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message);
            int topPaddingNoTitle = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_top_message_no_title);
            int bottomPaddingNoTitle = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message_no_title);
            int messageMinHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_message_min_height);

            if (hasTitle) {
                // In the assignment layout the message sits flush under the title with a dedicated
                // bottom padding.
                if (isAssignmentLayout) {
                    topPadding = 0;
                    bottomPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message_has_title_in_assignment);
                }
                scrollView.setPadding(scrollView.getPaddingLeft(), topPadding,
                        scrollView.getPaddingRight(), bottomPadding);
            } else {
                scrollView.setPadding(scrollView.getPaddingLeft(), topPaddingNoTitle,
                        scrollView.getPaddingRight(), bottomPaddingNoTitle);

                // Offsets the minimum by the change in padding so the panel height stays about the
                // same; e.g. min 100, top 20, top without title 30, bottom 24, bottom without
                // title 16 gives 100 - 10 + 8 = 98.
                messageMinHeight = messageMinHeight - (topPaddingNoTitle - topPadding)
                        + (bottomPadding - bottomPaddingNoTitle);
            }

            // The assignment layout keeps the message's own minimum height.
            if (!isAssignmentLayout) {
                messageTv.setMinimumHeight(messageMinHeight);
            }
        }
    }

    /**
     * Adjusts the button bar: its padding in tiny dialogs, or its minimum heights, layout weight
     * and recommended button otherwise.
     */
    private void adjustButtonPanel(Window window) {
        View buttonPanel = window.findViewById(R.id.buttonPanel);

        // Content means anything above the buttons; a dialog with none is buttons only.
        boolean hasItems = items != null && items.length > 0;
        boolean hasContent = hasTitle || hasMessage || hasCustomView || hasAdapter || hasItems;

        // Tiny dialogs only get extra top padding when buttons are the only content, then skip the
        // rest.
        if (isTinyDialog) {
            if (buttonPanel != null && !hasContent) {
                buttonPanel.setPadding(buttonPanel.getPaddingLeft(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.coui_tiny_dialog_btn_bar_padding_vertical),
                        buttonPanel.getPaddingRight(), buttonPanel.getPaddingBottom());
            }
            return;
        }

        // Only a visible COUIButtonBarLayout is tuned; a gone panel or another layout type is left
        // unchanged.
        if (buttonPanel instanceof COUIButtonBarLayout && buttonPanel.getVisibility() != View.GONE) {
            int gravity = window.getAttributes().gravity;
            COUIButtonBarLayout btnBarLayout = (COUIButtonBarLayout) buttonPanel;
            int count = btnBarLayout.getButtonCount();
            btnBarLayout.setRecommendButtonId(recommendButtonId);
            boolean isSingleBtn = count == 1;

            ViewGroup listPanel = (ViewGroup) window.findViewById(R.id.listPanel);
            ListView listView = alertDialog != null ? alertDialog.getListView() : null;
            // Both the panel and the dialog's list must exist to count as having a list.
            boolean hasList = listPanel != null && listView != null;

            // With at least one button, the scroll view wrapping the bar gets a minimum height so
            // the buttons are not squeezed.
            if (buttonPanel.getParent() instanceof NestedScrollView && count >= 1) {
                if (isTinyDialog || hasLoading) {
                    ((NestedScrollView) buttonPanel.getParent()).setMinimumHeight(
                            getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_with_button_min_height));
                } else {
                    // Both the wrapping scroll view and the bar get the same horizontal-button
                    // minimum.
                    int buttonMinHeightHor = getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_with_button_min_height_hor);
                    ((NestedScrollView) buttonPanel.getParent()).setMinimumHeight(buttonMinHeightHor);
                    buttonPanel.setMinimumHeight(buttonMinHeightHor);
                }

                // With a list, the wrapper drops its weight and wraps its content, so the list
                // takes the free space and the buttons take only what they need.
                if (hasList && ((NestedScrollView) buttonPanel.getParent()).getLayoutParams() instanceof LinearLayoutCompat.LayoutParams) {
                    LinearLayoutCompat.LayoutParams layoutParams =
                            (LinearLayoutCompat.LayoutParams) ((NestedScrollView) buttonPanel.getParent()).getLayoutParams();
                    layoutParams.weight = 0;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((NestedScrollView) buttonPanel.getParent()).setLayoutParams(layoutParams);
                    ((NestedScrollView) buttonPanel.getParent()).requestLayout();
                }
            }

            // A lone button in a loading dialog with no content gets its own vertical padding and
            // no offset.
            if (isSingleBtn && !hasContent && (isTinyDialog || hasLoading)) {
                btnBarLayout.setVerButVerPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.coui_free_alert_dialog_single_btn_padding_vertical));
                btnBarLayout.setVerButPaddingOffset(0);
            }

            // Passes the builder's dynamic layout choice to the button bar.
            btnBarLayout.setDynamicLayout(isDynamicLayout);
        }
    }

    /**
     * Tiny and loading dialogs keep their title layout; others get the no-message title margins
     * and a limited title scroll.
     */
    private void adjustTitlePanel(Window window) {
        if (isTinyDialog || hasLoading) {
            return;
        }

        View titleTemplate = window.findViewById(R.id.title_template);
        // The margins are written through LinearLayout params, so only a LinearLayout title
        // template is changed.
        if (titleTemplate != null && titleTemplate instanceof LinearLayout) {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTemplate.getLayoutParams();
            titleParams.topMargin = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.coui_no_message_alert_dialog_title_margin_top);
            titleParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
            titleTemplate.setLayoutParams(titleParams);

            setupTitleScrollView(window, window.findViewById(R.id.alert_title_scroll_view));
            // Lets the title text fill the scroll view, which setFillViewport stretches to at
            // least its minimum height.
            setMatchParentHeight(window.findViewById(R.id.alertTitle));
        }
    }

    /**
     * Sets title scroll limits net of the title margins, because those margins sit outside the
     * scroll view.
     */
    private void setupTitleScrollView(Window window, View titleScrollView) {
        if (titleScrollView == null || !(titleScrollView instanceof COUIMaxHeightScrollView)) {
            return;
        }

        // e.g. a 200 px cap with 24 px top and 16 px bottom margins leaves the scroll view 160 px.
        int maxHeight = window.getContext().getResources().getDimensionPixelOffset(
                R.dimen.coui_alert_dialog_builder_title_scroll_max_height_normal)
                - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
        int minHeight = window.getContext().getResources().getDimensionPixelOffset(
                R.dimen.coui_alert_dialog_builder_title_scroll_min_height)
                - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom);

        COUIMaxHeightScrollView scrollView = (COUIMaxHeightScrollView) titleScrollView;
        scrollView.setMaxHeight(maxHeight);
        scrollView.setMinHeight(minHeight);
        scrollView.setFillViewport(true);

        // The max-size parent panel gets the no-message scroll minimum, its own minimum height,
        // and the title scroll id as the child to measure again.
        View parentPanel = window.findViewById(R.id.parentPanel);
        if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
            COUIAlertDialogMaxLinearLayout layout = (COUIAlertDialogMaxLinearLayout) parentPanel;
            layout.setScrollMinHeight(getContext().getResources().getDimensionPixelOffset(
                    R.dimen.coui_alert_dialog_builder_title_scroll_min_height_no_message)
                    - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                    - getContext().getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom));
            layout.setNeedMinHeight(window.getContext().getResources().getDimensionPixelOffset(
                    R.dimen.coui_alert_dialog_builder_parent_panel_min_height_normal));
            layout.setNeedReMeasureLayoutId(scrollView.getId());
        }
    }


    /**
     * Records where to place the dialog, then builds it; on wider screens the arguments are
     * dropped and normal gravity applies.
     */
    public AlertDialog createAtPosition(
            View presetView, int anchorX, int anchorY, int offsetX, int offsetY) {
        Configuration configuration = getContext().getResources().getConfiguration();
        if (isNarrowScreen(configuration)) {
            this.presetView = presetView;
            // A zero anchor or zero offset counts as none, so (0, 0) leaves only presetView to
            // place the dialog.
            if (anchorX != 0 || anchorY != 0) {
                anchorPoint = new Point();
                anchorPoint.set(anchorX, anchorY);
            }
            if (offsetX != 0 || offsetY != 0) {
                offsetPoint = new Point();
                offsetPoint.set(offsetX, offsetY);
            }
        }
        return create();
    }


    /**
     * Same as createAtPosition with no offset.
     */
    public AlertDialog createAtCoordinates(View presetView, int anchorX, int anchorY) {
        return createAtPosition(presetView, anchorX, anchorY, 0, 0);
    }

    /**
     * Creates a dialog at a specified point.
     *
     * @param presetView view the dialog is positioned from
     * @param anchor anchor point
     * @return the created dialog
     */
    public AlertDialog createAtPoint(View presetView, Point anchor) {
        // The anchor must not be null, as its fields are read directly.
        return createAtCoordinates(presetView, anchor.x, anchor.y);
    }

    /**
     * True when either a view or an anchor point was recorded for placement.
     */
    private boolean isPositioned() {
        return presetView != null || anchorPoint != null;
    }


    /**
     * Places or aligns the window, ties config listening to the decor's attachment, routes outside
     * touches, and sets type and width.
     */
    private void applyWindowParams(Window window) {
        if (isPositioned()) {
            DialogPositioner.showAt(window, presetView, anchorPoint, offsetPoint);
            // A positioned dialog's decor starts invisible after DialogPositioner places the
            // window.
            window.getDecorView().setVisibility(View.INVISIBLE);
        } else {
            // Uses the latest configuration from the callback when one arrived, else the current
            // one.
            Configuration config = lastConfiguration;
            if (config == null) {
                config = window.getContext().getResources().getConfiguration();
            }
            applyGravityAndAnimation(config);
        }
        // Registers config callbacks while the decor is attached and unregisters on detach; the
        // listener also removes itself, so a dismissed dialog stops reacting.
        window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                window.getDecorView().removeOnAttachStateChangeListener(this);
                unregisterConfigCallbacks();
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                registerConfigCallbacks();
            }
        });
        // Routes touches outside the panel to the dialog as outside events.
        window.getDecorView().setOnTouchListener(new OutsideTouchListener(alertDialog));
        WindowManager.LayoutParams params = window.getAttributes();
        if (windowType > 0) {
            params.type = windowType;
        }
        // A positioned dialog wraps its content; otherwise it spans the full width and gravity
        // places it.
        params.width = isPositioned() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Static so it can build the context passed to super() in a constructor; where both themes set
     * an attribute, verticalTheme wins because it is applied second.
     */
    public static Context createThemedContext(Context context, int themeId, int verticalTheme) {
        final Context themeContext = new ContextThemeWrapper(context, themeId);
        return new ContextThemeWrapper(themeContext, verticalTheme);
    }

    @Override
    public AlertDialog show() {
        // The base show() builds the dialog through this class's create(), which sets the
        // alertDialog field before the steps below.
        AlertDialog alertDialog = super.show();
        lockTitleScrollIfShort(alertDialog);
        // The panels exist only once the dialog is shown, so view adjustments run after
        // super.show().
        customizeDialog();
        return alertDialog;
    }


    /**
     * Tells adapters whether anything sits above or below the list, then turns plain items into an
     * ItemListAdapter.
     */
    protected void applyListAdapter() {
        if (checkableAdapter != null) {
            // No top content means no title and no message; no bottom content means no custom view
            // and no button set.
            checkableAdapter.setNoTopContent(!hasTitle && !hasMessage);
            checkableAdapter.setNoBottomContent(!hasCustomView && !hasButtonListener);
        }
        if (selectionHelper != null) {
            selectionHelper.setNoTopContent(!hasTitle && !hasMessage);
            selectionHelper.setNoBottomContent(!hasCustomView && !hasButtonListener);
        }

        // A caller's adapter wins; plain items are used only when none was set.
        if (hasAdapter) {
            return;
        }
        if (items != null && items.length > 0) {
            ItemListAdapter adapter = new ItemListAdapter(getContext(), !hasTitle && !hasMessage,
                    !hasCustomView && !hasButtonListener, items, itemValues, checkedItems);
            // This setAdapter sets hasAdapter, so a later create() keeps this adapter rather than
            // building another.
            setAdapter(adapter, itemClickListener);
        }
    }

    @Override
    public AlertDialog create() {
        // Runs before super.create() so the style's content layout becomes the custom view only when
        // the caller set none. setView(int) then sets hasCustomView, so this applies once.
        applyCustomContentLayout();

        // The adapter has to be in place before super.create() builds the dialog.
        applyListAdapter();
        // Stored so customizeDialog and config handling work on this dialog.
        alertDialog = super.create();
        // The window exists as soon as the dialog is created, so its parameters can be set before
        // it is shown.
        applyWindowParams(alertDialog.getWindow());
        return alertDialog;
    }

    @Override
    public BottomWarningDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A null adapter clears the flag; only a ChoiceListAdapter is kept for the content flags.
        hasAdapter = (adapter != null);
        if (adapter instanceof ChoiceListAdapter) {
            checkableAdapter = (ChoiceListAdapter) adapter;
        }
        super.setAdapter(adapter, listener);
        return this;
    }

    /**
     * Reads the labels from the array resource so the item list can be rebuilt.
     */
    public BottomWarningDialogBuilder setItemsRes(int itemsId, final DialogInterface.OnClickListener listener) {
        items = getContext().getResources().getTextArray(itemsId);
        itemClickListener = listener;
        super.setItems(itemsId, listener);
        return this;
    }

    public BottomWarningDialogBuilder setItemsArray(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        this.items = items;
        itemClickListener = listener;
        super.setItems(items, listener);
        return this;
    }

    public BottomWarningDialogBuilder setMessageRes(int messageId) {
        // Resolves the string now, so an empty resource string counts as no message.
        hasMessage = !TextUtils.isEmpty(getContext().getString(messageId));
        super.setMessage(messageId);
        return this;
    }

    @Override
    public BottomWarningDialogBuilder setMessage(CharSequence message) {
        hasMessage = !TextUtils.isEmpty(message);
        super.setMessage(message);
        return this;
    }

    public BottomWarningDialogBuilder setPositiveButtonRes(int textId, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        // Every button setter marks a button as set, even with a null listener, which
        // applyListAdapter counts as bottom content.
        setHasButtonListener(true);
        return this;
    }

    @Override
    public BottomWarningDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        setHasButtonListener(true);
        return this;
    }

    public BottomWarningDialogBuilder setNegativeButtonRes(int textId, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        setHasButtonListener(true);
        return this;
    }

    public BottomWarningDialogBuilder setNegativeButtonText(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        setHasButtonListener(true);
        return this;
    }

    public BottomWarningDialogBuilder setNeutralButtonRes(int textId, final DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        setHasButtonListener(true);
        return this;
    }

    @Override
    public BottomWarningDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        setHasButtonListener(true);
        return this;
    }

    @Override
    public BottomWarningDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        // The flag changes, but this adapter is not kept as checkableAdapter, so it gets no
        // content flags.
        hasAdapter = (adapter != null);
        super.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    public BottomWarningDialogBuilder setTitleRes(int titleId) {
        // An empty resource string counts as no title.
        hasTitle = !TextUtils.isEmpty(getContext().getString(titleId));
        super.setTitle(titleId);
        return this;
    }

    @Override
    public BottomWarningDialogBuilder setTitle(CharSequence title) {
        hasTitle = !TextUtils.isEmpty(title);
        super.setTitle(title);
        return this;
    }



    /**
     * Stores each new configuration and reacts to it while isConfigListening is true; low memory
     * is ignored.
     */
    private ComponentCallbacks configChangeCallbacks = new ComponentCallbacks() {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (isConfigListening) {
                lastConfiguration = newConfig;
                onConfigChanged(newConfig);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    /**
     * Re-applies gravity when the center decision changes, or rebuilds a positioned dialog once
     * the screen is no longer narrow.
     */
    public void onConfigChanged(Configuration configuration) {
        if (alertDialog == null) {
            return;
        }

        // e.g. with isForceCenterLarge set, growing to a large screen turns isCenterLayout true
        // while the applied flag is false, so the window switches to center gravity and the alpha
        // animation.
        if (!isPositioned() && isCenterLayoutApplied != isCenterLayout(configuration)) {
            applyGravityAndAnimation(configuration);
        } else if (isPositioned() && !isNarrowScreen(configuration)) {
            // Clearing the anchor makes the rebuilt dialog unpositioned, so it uses gravity
            // instead.
            anchorPoint = null;
            presetView = null;
            if (customView != null) {
                FrameLayout customPanel = (FrameLayout) alertDialog.getWindow().findViewById(R.id.custom);
                // The custom view is still in the old dialog's frame and must leave it before the
                // new dialog can add it.
                customPanel.removeView(customView);
            }
            alertDialog.dismiss();
            // Builds the replacement through this class's show(), which also runs customizeDialog.
            show();
        }
    }

    /**
     * With grid layout off, large means a large-screen size or a medium width and height together.
     */
    private boolean isLargeScreen(Configuration configuration) {
        if (useGridLayout) {
            return ScreenUtils.isLargeScreen(getContext());
        }
        int widthDp = configuration.screenWidthDp;
        int heightDp = configuration.screenHeightDp;
        boolean isWindow = COUIResponsiveUtils.isLargeScreenDp(widthDp, heightDp);
        boolean isPadRatio = COUIResponsiveUtils.isMediumHeightDp(heightDp)
                && COUIResponsiveUtils.isMediumWidthDp(widthDp);
        return isWindow || isPadRatio;
    }

    /**
     * Narrow means below medium width, unless bottom layout is forced.
     */
    private boolean isNarrowScreen(Configuration configuration) {
        if (forceBottomLayout) {
            return true;
        }
        int widthDp = configuration.screenWidthDp;
        return !COUIResponsiveUtils.isAtLeastMediumWidthDp(widthDp);
    }

    /**
     * Center layout needs both a large screen and the force-center style flag.
     */
    private boolean isCenterLayout(Configuration configuration) {
        return isLargeScreen(configuration) && isForceCenterLarge;
    }

    /**
     * Needs alertDialog set; center layout always uses the alpha animation, otherwise the style's
     * gravity and animation.
     */
    private void applyGravityAndAnimation(Configuration configuration) {
        if (isCenterLayout(configuration)) {
            isCenterLayoutApplied = true;
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.getWindow().setWindowAnimations(alphaAnimStyle);
        } else {
            isCenterLayoutApplied = false;
            alertDialog.getWindow().setGravity(gravity);
            alertDialog.getWindow().setWindowAnimations(windowAnimStyle);
        }
    }

    /**
     * Registered on the builder's context each time the decor attaches.
     */
    private void registerConfigCallbacks() {
        getContext().registerComponentCallbacks(configChangeCallbacks);
    }

    private void unregisterConfigCallbacks() {
        if (configChangeCallbacks != null) {
            getContext().unregisterComponentCallbacks(configChangeCallbacks);
        }
    }


    /**
     * Public, but does nothing until create() has set the dialog; the list must be moved before
     * adjustButtonPanel checks for a list.
     */
    public void customizeDialog() {
        if (alertDialog == null) {
            return;
        }

        adjustTitlePanel(alertDialog.getWindow());
        adjustScrollPadding();
        adjustCustomPanelPadding(alertDialog.getWindow());
        setupListAndScroll(alertDialog.getWindow());
        applyMaxWidth(alertDialog.getWindow());
        applyMaxHeight(alertDialog.getWindow());
        adjustButtonPanel(alertDialog.getWindow());
        applyCustomViews();
    }

    /**
     * Fills the custom image, title and message views only in the custom style, and only for views
     * found in the dialog.
     */
    private void applyCustomViews() {
        if (isCustomStyle) {
            if (customImage != null) {
                COUIRoundImageView imageView = alertDialog.findViewById(R.id.customImageview);
                if (imageView != null) {
                    imageView.setImageDrawable(customImage);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            if (customTitleText != null) {
                TextView titleView = alertDialog.findViewById(R.id.customTitle);
                if (titleView != null) {
                    titleView.setText(customTitleText);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            if (customMessageText != null) {
                TextView messageView = alertDialog.findViewById(R.id.customMessage);
                if (messageView != null) {
                    messageView.setText(customMessageText);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Zero height with a weight makes LinearLayout share free space by weight; views without
     * LinearLayout params are left unchanged.
     */
    private void setLinearWeight(View view, int weight) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        layoutParams.height = 0;
        ((LinearLayout.LayoutParams) layoutParams).weight = weight;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public AlertDialog.Builder setView(int layoutResId) {
        // Marks a custom view so the style's content layout is not added and the custom panel gets
        // shown.
        hasCustomView = true;
        return super.setView(layoutResId);
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        hasCustomView = true;
        // Kept so onConfigChanged can detach it before rebuilding.
        customView = view;
        return super.setView(view);
    }

    /**
     * Also set by every button setter; read when applyListAdapter sets the bottom-content flags.
     */
    public void setHasButtonListener(boolean hasButtonListener) {
        this.hasButtonListener = hasButtonListener;
    }

    /**
     * Passes touches outside the dialog panel on to the dialog as outside events.
     */
    static class OutsideTouchListener implements View.OnTouchListener {
        private final Dialog dialog;
        private final int touchSlop;

        public OutsideTouchListener(Dialog dialog) {
            this.dialog = dialog;
            // The window touch slop from the dialog's context.
            touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without a parent panel every touch goes straight to the dialog.
            View parent = v.findViewById(R.id.parentPanel);
            if (parent == null) {
                return dialog.onTouchEvent(event);
            }
            // The panel's content area: its bounds inset by its padding.
            RectF parentRect = new RectF(parent.getLeft() + parent.getPaddingLeft(), parent.getTop() + parent.getPaddingTop(),
                    parent.getRight() - parent.getPaddingRight(), parent.getBottom() - parent.getPaddingBottom());
            if (parentRect.contains(event.getX(), event.getY())) {
                // Touches inside the content area return false so the panel's own views handle
                // them.
                return false;
            }
            // A copy is changed so the caller's event stays intact; it is recycled once the dialog
            // has seen it.
            MotionEvent copy = MotionEvent.obtain(event);
            // Only a lift becomes ACTION_OUTSIDE; down and move events pass through with their own
            // actions.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                copy.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Reports a click on the decor for every outside touch before the dialog handles the
            // event.
            v.performClick();
            boolean ret = dialog.onTouchEvent(copy);
            copy.recycle();
            return ret;
        }
    }
}
