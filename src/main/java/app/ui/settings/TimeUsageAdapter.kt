/*
 * Shows a list of time-usage entries in a RecyclerView, with one row per entry holding an icon, a
 * name and a formatted duration, and passes taps to the supplied callback. onCreateViewHolder
 * inflates the row and then inflates the icon layout into its widget frame. onBindViewHolder sets
 * the row's card-group position and hands the entry to the holder's bind. bind stores the entry so
 * later clicks can report it. The diff callback matches rows by used time and name, and compares
 * their contents by equality.
 */
package app.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.visibility.AppInfoProvider
import app.binding.visibility.ImageLoaderUtil
import app.binding.visibility.TimeTextUtils
import com.coloros.talrenix.R
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import usage.ui.dpToPx

class TimeUsageAdapter(
    private val onItemClick: (TimeUsageItemInfo) -> Unit
) : ListAdapter<TimeUsageItemInfo, TimeUsageAdapter.TimeUsageViewHolder>(ItemDiffCallback()) {
    
    class TimeUsageViewHolder(
        private val rootView: View,
        private val onClick: (TimeUsageItemInfo) -> Unit
    ) : RecyclerView.ViewHolder(rootView),
        View.OnClickListener,
        COUIRecyclerView.ICOUIDividerDecorationInterface {
        
        /**
         * Stays null until the first bind, so a click on an unbound holder does nothing.
         */
        private var item: TimeUsageItemInfo? = null
        
        /**
         * Each view is looked up once, on first access, which is after onCreateViewHolder has
         * inflated the icon layout into the widget frame.
         */
        private val appIconLazy by lazy { itemView.findViewById<ImageView>(android.R.id.icon) }
        private val titleLazy by lazy { itemView.findViewById<TextView>(android.R.id.title) }
        private val summaryLazy by lazy { itemView.findViewById<TextView>(android.R.id.summary) }
        
        private fun getAppIconView() = appIconLazy
        private fun getTitleView() = titleLazy
        private fun getSummaryView() = summaryLazy
        
        init {
            itemView.setOnClickListener(this)
        }
        
        override fun onClick(view: View?) {
            item?.let { onClick.invoke(it) }
        }
        
        fun bind(itemInfo: TimeUsageItemInfo) {
            item = itemInfo
            
            // App entries load their icon through ImageLoaderUtil, while other entries get a
            // drawable from AppInfoProvider.
            if (itemInfo is AppTimeUsageItemBean) {
                ImageLoaderUtil.displayAppIcon2(itemInfo.iconKey, getAppIconView())
            } else {
                getAppIconView().setImageDrawable(
                    AppInfoProvider.getIcon(itemInfo.iconKey, false)
                )
            }
            
            getTitleView().text = itemInfo.name
            getSummaryView().text = TimeTextUtils.formatDuration(itemView.context, itemInfo.usedMills)
            
            // Size and scale are set again on every bind because a recycled holder may switch
            // between app and non-app entries. For example, an app entry gets 36.dpToPx() for both
            // width and height, and FIT_XY stretches the image to fill that square.
            getAppIconView().let {
                val params = it.layoutParams
                // 应用图标 36dp，其他图标 24dp
                val iconSize = if (itemInfo is AppTimeUsageItemBean) 36 else 24
                params.width = iconSize.dpToPx()
                params.height = iconSize.dpToPx()
                it.layoutParams = params
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.parent.apply {
                    (this as? View)?.visibility = View.VISIBLE
                }
            }
        }
        
        override fun getDividerStartAlignView() = getTitleView()
        override fun getDividerEndAlignView() = itemView
        /**
         * The last row draws no divider: with 5 items, only the row at position 4 returns false.
         * It also returns false when the holder has no binding adapter.
         */
        override fun drawDivider(): Boolean {
            val adapter = bindingAdapter
            return adapter != null && adapter.itemCount - 1 != bindingAdapterPosition
        }
    }
    
    companion object {}
    
    /**
     * With itemCount 3, positions 0, 1 and 2 map to 1, 2 and 3. The itemCount == 1 check comes
     * first, so a single row gets 4 rather than 1.
     */
    override fun onBindViewHolder(holder: TimeUsageViewHolder, position: Int) {
        val view = holder.itemView
        if (view is COUICardListSelectedItemLayout) {
            // 卡片分组中的位置：4 单独一项，1 首项，3 末项，2 中间项
            when {
                itemCount == 1 -> 4
                position == 0 -> 1
                position == itemCount - 1 -> 3
                else -> 2
            }.let { view.setPositionInGroup(it) }
        }
        holder.bind(getItem(position))
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeUsageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself. The icon layout, by
        // contrast, is attached straight into the frame.
        val itemView = inflater.inflate(R.layout.item_time_usage_list, parent, false)
        val frameLayout = itemView.findViewById<LinearLayout>(android.R.id.widget_frame)
        inflater.inflate(R.layout.setting_widget_app_icon, frameLayout, true)
        return TimeUsageViewHolder(itemView, onItemClick)
    }
    
    class ItemDiffCallback : DiffUtil.ItemCallback<TimeUsageItemInfo>() {
        /**
         * Both used time and name must match. An entry whose used time changes therefore counts as
         * a different item and is removed and inserted, not updated in place.
         */
        override fun areItemsTheSame(
            oldItemTime: TimeUsageItemInfo,
            newItemTime: TimeUsageItemInfo
        ) = oldItemTime.usedMills == newItemTime.usedMills && oldItemTime.name == newItemTime.name
        
        override fun areContentsTheSame(
            oldItemTime: TimeUsageItemInfo,
            newItemTime: TimeUsageItemInfo
        ) = oldItemTime == newItemTime
    }
}
