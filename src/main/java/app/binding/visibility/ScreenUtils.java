/*
 * Window and system-bar helpers for activities. Magic-window mode is detected when the
 * configuration's string form contains "oplus-magic-windows", the same test
 * CommonUtils.isMagicWindow uses below Android 13. In that mode pages get their own enter and exit
 * transitions. setTransparentSystemBars sets bar colors and decor visibility flags in a fixed
 * order. The listen* methods install OnApplyWindowInsetsListeners that resize a spacer view or set
 * a BottomMarginView's bottom margin whenever insets are dispatched.
 */
package app.binding.visibility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.BottomMarginView;
import com.coui.appcompat.grid.COUIResponsiveUtils;

import display.FoldDisplayUtil;
import log.Logger2;

public class ScreenUtils {

    /**
     * 魔窗模式下设置页面切换动画
     */
    public static final void applyMagicWindowTransition(Activity activity) {
        // overridePendingTransition only affects the transition that was just requested, so this
        // belongs right after startActivity or finish. RTL layouts fade instead of sliding in from
        // the right.
        if (activity.getResources().getConfiguration().toString().contains("oplus-magic-windows")) {
            if (CommonUtils.isRtl()) {
                activity.overridePendingTransition(R.anim.slide_animation_fade_in, R.anim.slide_animation_fade_out);
            } else {
                activity.overridePendingTransition(R.anim.slide_animation_translate_in_right, R.anim.slide_animation_translate_out_right);
            }
        }
    }

    /**
     * The leaving counterpart of applyMagicWindowTransition: in magic window mode a closing page
     * fades out.
     */
    public static void applyExitTransition(Activity activity) {
        if (activity.getResources().getConfiguration().toString().contains("oplus-magic-windows")) {
            activity.overridePendingTransition(R.anim.exit_fade_in, R.anim.exit_fade_out);
        }
    }

    /**
     * A large window (tablet, unfolded screen): large width with at least a medium height.
     */
    public static boolean isLargeScreen(Context context) {
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        return COUIResponsiveUtils.isLargeScreenDp(configuration.screenWidthDp, configuration.screenHeightDp);
    }

    /**
     * 读取系统状态栏高度
     *
     * @return 状态栏高度，若无法获取，统一返回0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The framework dimension is looked up by name; an id of 0 means it was not found, which
        // leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 系统bar背景状态修改
     */
    public static void setTransparentSystemBars(Activity activity, boolean isRTLOpen) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        if (OSVersionUtil.isFeatureAllowed()) {
            // setSystemUiVisibility replaces all flags, so this branch picks the base set. It lays
            // out under both bars on API 31 and later when isRTLOpen is set, and under the status
            // bar only otherwise. The flag changes further down OR onto this set.
            if (OSVersionUtil.isAtLeastAndroid12() && isRTLOpen) {
                // SDK >=31
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 关闭导航栏对比度强制
                if (OSVersionUtil.isInsetFeatureAllowed()) {
                    window.setNavigationBarContrastEnforced(false);
                }
            }else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Both bars become transparent so the content laid out beneath them shows through.
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = activity.getWindow().getDecorView();
        // Bar colors are only drawn by the window while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean isRequireStatusBar = activity.getResources().getBoolean(R.bool.automotive_style_need_status_bar_solid);
        // A solid status bar is required either by the resource flag or by FoldDisplayUtil, and
        // either one alone is enough.
        if (FoldDisplayUtil.needsSolidStatusBar(activity)) {
            isRequireStatusBar = true;
        }
        if (OSVersionUtil.isDisplayFeatureAllowed()) {
            // A solid bar only adds LAYOUT_STABLE. Otherwise the light flags switch the status bar
            // and navigation bar icons to dark for a light background.
            if (isRequireStatusBar) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                // 浅色状态栏
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // 浅色导航栏
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else {
            // 浅色导航栏
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private static WindowInsets applyStatusBarInsets(View view, WindowInsets insets) {
        // 不考虑显隐状态，仅计算StatusBar占据的高度
        int height = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
        Logger2.info("ScreenUtils", "setUnderStatusBarIgnoringVisibility : " + height);
        ViewGroup.LayoutParams mlp = view.getLayoutParams();
        // The view's existing layout params are changed in place, so the view must already have
        // params, as createStatusBarView sets them.
        mlp.height = height;
        // 更新状态栏占用高度
        view.setLayoutParams(mlp);
        // The insets are returned unconsumed, so dispatch to other views continues.
        return insets;
    }

    private static WindowInsets applyNavBarInsets(BottomMarginView flingLayout, View underNavBarView, WindowInsets insets) {
        // 不考虑显隐状态，仅计算NavBar占据的高度
        int height = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom;
        // 更新底部边距
        flingLayout.setBottomMargin(height);
        return insets;
    }

    /**
     * 监听状态栏高度变化，自适应StatusBar占据的高度，{@link View.OnApplyWindowInsetsListener#onApplyWindowInsets(View, WindowInsets)}
     *
     * @param view 需要设置高度的View
     */
    public static void listenStatusBarInsets(View view) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            return applyStatusBarInsets(v, insets);
        });
    }

    /**
     * 监听导航栏高度变化，更新底部边距
     *
     * @param fragmentView 接收窗口边衬区回调的View
     * @param view         需要设置底部边距的View
     */
    public static void listenNavBarInsets(View fragmentView, BottomMarginView view) {
        if (fragmentView == null || view == null) {
            return;
        }
        // Setting the listener replaces any one already on fragmentView; a null argument leaves
        // things unchanged.
        fragmentView.setOnApplyWindowInsetsListener((v, insets) -> {
            return applyNavBarInsets(view, v, insets);
        });
    }
}
