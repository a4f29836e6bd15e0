/*
 * Immutable holder for one usage card, filled by a single constructor call and read back through
 * getters. Nested CategoryData wraps the category rows. Each CategoryItem turns its row index into
 * the string ids of the card views it fills. The lists are kept as the references passed in, so
 * later changes to a passed list show through the getters.
 */
package carddata;

import com.coloros.talrenix.model.AppTimeUsageItemBean;
import com.oplus.smartenginehelper.entity.appusage.DrawInfo;

import java.util.List;

import cardbase.BaseCardData;
import kotlin.Pair;

/**
 * The usage cards' data: whether usage can be read, the total used time and its text, the chart,
 * the most used apps (each with the name of its icon resource, or null) and the category rows.
 */
public class CardData2 extends BaseCardData {
    private final boolean mDataReady;
    /**
     * The raw total in milliseconds sits beside mTotalTimeText, its formatted text. Neither is
     * derived from the other here, so the caller must pass matching values.
     */
    private final long mTotalUsedMills;
    private final String mTotalTimeText;
    private final DrawInfo mChartData;
    /**
     * The list order is kept as given; nothing here sorts or trims it.
     */
    private final List<Pair<AppTimeUsageItemBean, String>> mAppItems;
    private final CategoryData mCategoryData;

    public CardData2(boolean dataReady, long totalUsedMills, String totalTimeText, DrawInfo chartData,
            List<Pair<AppTimeUsageItemBean, String>> appItems, CategoryData categoryData) {
        mDataReady = dataReady;
        mTotalUsedMills = totalUsedMills;
        mTotalTimeText = totalTimeText;
        mChartData = chartData;
        mAppItems = appItems;
        mCategoryData = categoryData;
    }

    public boolean isDataReady() {
        return mDataReady;
    }

    public long getTotalUsedMills() {
        return mTotalUsedMills;
    }

    public String getTotalTimeText() {
        return mTotalTimeText;
    }

    public DrawInfo getChartData() {
        return mChartData;
    }

    public List<Pair<AppTimeUsageItemBean, String>> getAppItems() {
        return mAppItems;
    }

    public CategoryData getCategoryData() {
        return mCategoryData;
    }

    /** The category rows of a card. */
    public static class CategoryData {
        private final List<CategoryItem> mItems;

        public CategoryData(List<CategoryItem> items) {
            mItems = items;
        }

        public List<CategoryItem> getItems() {
            return mItems;
        }
    }

    /** One category row: the card views it fills (row n) and what they show. */
    public static class CategoryItem {
        /**
         * The row number n builds every view id below, with no range check.
         */
        private final int mIndex;
        private final String mNameText;
        private final String mTimeText;
        private final String mBackgroundRes;
        /**
         * Whether the row named by getVisibilityId is shown, independent of whether its texts are
         * empty.
         */
        private final boolean mVisible;

        public CategoryItem(int index, String nameText, String timeText, String backgroundRes, boolean visible) {
            mIndex = index;
            mNameText = nameText;
            mTimeText = timeText;
            mBackgroundRes = backgroundRes;
            mVisible = visible;
        }

        /**
         * Example: index 3 gives "category_3" for visibility, "category_name_3", "category_time_3"
         * and, for the background resource, "category_icon_3".
         */
        public String getVisibilityId() {
            return "category_" + mIndex;
        }

        public String getNameViewId() {
            return "category_name_" + mIndex;
        }

        public String getTimeViewId() {
            return "category_time_" + mIndex;
        }

        public String getBackgroundViewId() {
            return "category_icon_" + mIndex;
        }

        public String getNameText() {
            return mNameText;
        }

        public String getTimeText() {
            return mTimeText;
        }

        public String getBackgroundRes() {
            return mBackgroundRes;
        }

        public boolean isVisible() {
            return mVisible;
        }
    }
}
