/*
 * Static helpers used across the app: quiet closing, map copying, a status-bar spacer view, Intent
 * extra reads that tolerate null and exceptions, device checks, and small list, map and bit tests.
 * isFold, isFoldRemap and isTablet return false below Oplus OS version 22, or when
 * OplusFeatureConfigManager throws. addStatusBarView builds on createStatusBarView and hands the
 * view to ScreenUtils, which keeps its height in line with the status bar.
 */
package app.binding.visibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.window.embedding.ActivityEmbeddingController;

import com.coloros.talrenix.R;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.content.OplusFeatureConfigManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.Logger2;

public class CommonUtils {

    /**
     * Null is a no-op. Every close failure is swallowed; only InterruptedException is logged.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (InterruptedException exception) {
                Logger2.warn("CommonUtils", "closeQuietly InterruptedException " + exception.getMessage());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A shallow copy into an ArrayMap: keys and values are shared with the input, and null in
     * gives null out.
     */
    public static Map copyMap(Map inputMap) {
        if (inputMap == null) {
            return null;
        }
        // 创建一个新的ArrayMap来存储复制的数据
        Map copiedMap = new ArrayMap();

        // 将inputMap的内容复制到copiedMap中
        copiedMap.putAll(inputMap);

        return copiedMap;
    }

    public static View createStatusBarView(Context context, Boolean withBackground) {
        // The height is fixed when the view is created and is 0 if the system dimension cannot be
        // found.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        ImageView imageView = new ImageView(context);
        // Without a background the view is a transparent spacer that only takes up height.
        if (withBackground) {
            imageView.setBackgroundColor(context.getColor(R.color.color_bg_100));
        }
        //fitXY表示x,y轴都进行拉伸，保证充满全屏
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //高度为系统状态栏高度
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return imageView;
    }

    @SuppressLint("NewApi")
    public static View addStatusBarView(Context context, AppBarLayout appBarLayout, Boolean withBackground) {
        if (context == null || appBarLayout == null) {
            return null;
        }
        View statusBarView = createStatusBarView(context, withBackground);
        // Index 0 puts the spacer above every existing child of the app bar.
        appBarLayout.addView(statusBarView, 0, statusBarView.getLayoutParams());
        //13以上增加监听状态栏高度的变化
        if (OSVersionUtil.isAtLeastAndroid13()) {
            // On Android 13 and later an insets listener resizes the spacer whenever the status
            // bar height changes; earlier versions keep the initial height.
            ScreenUtils.listenStatusBarInsets(statusBarView);
        }
        return statusBarView;
    }

    /**
     * Returns "" for a null intent or a failed read, but passes on getAction's null when the
     * intent has no action.
     */
    public static String getIntentAction(Intent intent) {
        try {
            if (intent != null) {
                return intent.getAction();
            }
        } catch (Exception e) {
            Logger2.errorWithCause("CommonUtils", "getAction", e);
        }
        return "";
    }

    /**
     * A null intent and any exception while reading extras both yield defaultValue; exceptions are
     * also logged. The int and long variants below follow the same pattern.
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        try {
            if (intent != null) {
                return intent.getBooleanExtra(name, defaultValue);
            }
        } catch (Exception e) {
            Logger2.errorWithCause("CommonUtils", "getBooleanExtra", e);
            return defaultValue;
        }
        return defaultValue;
    }

    public static int getIntExtraSafe(Intent intent, String name, int defaultValue) {
        try {
            if (intent != null) {
                return intent.getIntExtra(name, defaultValue);
            }
        } catch (Exception e) {
            Logger2.errorWithCause("CommonUtils", "getIntExtra", e);
            return defaultValue;
        }
        return defaultValue;
    }

    public static long getLongExtraSafe(Intent intent, String name, long defaultValue) {
        try {
            if (intent != null) {
                return intent.getLongExtra(name, defaultValue);
            }
        } catch (Exception e) {
            Logger2.errorWithCause("CommonUtils", "getLongExtra", e);
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * There is no caller default here: a null intent or a failure gives "", while a missing extra
     * gives getStringExtra's null.
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        try {
            if (intent != null) {
                return intent.getStringExtra(name);
            }
        } catch (Exception e) {
            Logger2.errorWithCause("CommonUtils", "getStringExtra", e);
            return "";
        }
        return "";
    }

    public static final boolean isFold() {
        boolean feature_fold;
        // The feature query is reached only on Oplus OS version 22 or later.
        if (!OSVersionUtil.isOplusOsAtLeast22()) {
            Logger2.warn("CommonUtils", "isFold os version is below 11.3");
            return false;
        }

        try {
            feature_fold = OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold");
        } catch (Exception e) {
            Logger2.warn("CommonUtils", "isFold OplusFeatureConfigManager  " + e.getMessage());
            feature_fold = false;
        }
        return feature_fold;
    }

    public static final boolean isFoldRemap() {
        boolean feature_fold;
        if (!OSVersionUtil.isOplusOsAtLeast22()) {
            Logger2.warn("CommonUtils", "isFoldRemap os version is below 11.3");
            return false;
        }

        try {
            feature_fold = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fold_remap_display_disabled");
        } catch (Exception e) {
            Logger2.warn("CommonUtils", "isFoldRemap OplusFeatureConfigManager  " + e.getMessage());
            feature_fold = false;
        }
        return feature_fold;
    }

    /**
     * On Android 13 and later this is true when the activity is embedded in a split, per
     * ActivityEmbeddingController. Below that it checks the configuration string for
     * "oplus-magic-windows", so newConfig is only read on older versions.
     */
    public static boolean isMagicWindow(Activity activity, Configuration newConfig) {
        // 13以上使用SDK提供的方法
        if (OSVersionUtil.isAtLeastAndroid13()) {
            ActivityEmbeddingController embeddingController = ActivityEmbeddingController.getInstance(activity);
            boolean isSplit = embeddingController.isActivityEmbedded(activity);
            return isSplit;
        } else {
            return newConfig.toString().contains("oplus-magic-windows");
        }
    }

    public static final boolean isTablet() {
        boolean feature_tablet;
        if (!OSVersionUtil.isOplusOsAtLeast22()) {
            Logger2.warn("CommonUtils", "isTable os version is below 11.3");
            return false;
        }

        try {
            feature_tablet = OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet");
        } catch (Exception e) {
            Logger2.warn("CommonUtils", "isTable OplusFeatureConfigManager  " + e.getMessage());
            feature_tablet = false;
        }
        return feature_tablet;
    }

    public static boolean isResourceEnabled(Context context) {
        // Reads the boolean resource charge_wrong_tip; the value can vary by resource qualifiers.
        boolean isChargeWrongTipFeatureEnable = context.getResources().getBoolean(R.bool.charge_wrong_tip);
        return isChargeWrongTipFeatureEnable;
    }

    /**
     * Android 12 及以上时追加 0x2000000 标志位
     */
    public static int withFlagIfSupported(int flags) {
        if (OSVersionUtil.isAtLeastAndroid12()) {
            return flags | 0x2000000;
        }
        return flags;
    }

    public static boolean isListEmpty(List list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isMapEmpty(Map map) {
        return (map == null || map.isEmpty());
    }

    public static boolean isPowerOfTwo(int number) {
        // Clears the lowest set bit: 8 & 7 = 0 gives true, 6 & 5 = 4 gives false, and 0 & -1 = 0
        // gives true.
        return (number & (number - 1)) == 0;
    }


    public static boolean isRtl() {
        // Direction comes from the default locale, not from any view's or activity's
        // configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A null array counts as length 0.
     */
    public static int safeLength(final byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }

}
