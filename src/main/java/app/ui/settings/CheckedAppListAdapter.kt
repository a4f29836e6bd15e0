/*
 * Shows a checkable list of apps and reports the checked subset to the owner whenever any checkbox
 * changes. Each row holder writes the new checkbox state straight into its bound item's isChecked
 * field and then calls back into the adapter. The adapter rebuilds the checked apps from the
 * current list and passes them to the listener given at construction. Tapping anywhere on a row
 * toggles its checkbox, so clicks and direct checkbox changes take the same path.
 */
package app.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R
import app.binding.visibility.ImageLoaderUtil
import app.binding.visibility.TimeTextUtils
import app.databinding.CheckItemBindingBase
import app.filter.AppLimitItem
import log.Logger2
import com.coui.appcompat.checkbox.COUICheckBox

/**
 * 应用列表的适配器，每一项带有复选框，选中状态变化时回调当前选中的应用
 */
class CheckedAppListAdapter(
    private val checkStateChangedListener: (List<AppLimitItem>) -> Unit
) : ListAdapter<AppLimitItem, CheckedAppListAdapter.CheckedAppViewHolder>(AppDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckedAppViewHolder {
        val itemBinding = CheckItemBindingBase.inflate(LayoutInflater.from(parent.context), parent, false)
        // The lambda reads checkedApps at call time, so the listener gets every checked item in
        // the list, not just this row.
        return CheckedAppViewHolder(itemBinding) {
            checkStateChangedListener(checkedApps)
        }
    }

    override fun onBindViewHolder(holder: CheckedAppViewHolder, position: Int) {
        // getItem reads from the list last submitted, and bindItem keeps the item so later
        // checkbox changes write back into it.
        holder.bindItem(getItem(position))
    }

    /**
     * Rebuilt on every read by filtering currentList, so it reflects in-place isChecked changes;
     * if nothing is checked the result is empty.
     */
    val checkedApps: List<AppLimitItem>
        get() = currentList.filter { it.isChecked }.apply {
            Logger2.info(
                "AddLimitAppListAdapter",
                "getCheckedApps size $size $this"
            )
        }


    class CheckedAppViewHolder(
        private val binding: CheckItemBindingBase,
        private val checkStateListener: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root), COUIRecyclerView.ICOUIDividerDecorationInterface {
        /**
         * Null until the first bind, so a state change before that only fires the listener without
         * updating any item.
         */
        private var boundItem: AppLimitItem? = null

        init {
            binding.checkBox.apply {
                setOnStateChangeListener { view, state ->
                    onCheckStateChanged(view, state)
                }
            }
            binding.root.setOnClickListener {
                onRowClick(it)
            }
        }

        private fun onCheckStateChanged(view: COUICheckBox, it: Int) {
            // State 2 counts as checked and every other value as unchecked, matching the 2 and 0
            // written in bindItem.
            boundItem?.isChecked = it == 2
            checkStateListener()
            return
        }

        override fun drawDivider(): Boolean {
            val adapter = bindingAdapter
            // With three items, rows 0 and 1 get a divider and row 2 does not; a holder not
            // attached to an adapter gets none.
            return adapter != null && adapter.itemCount - 1 != bindingAdapterPosition
        }

        fun bindItem(bean: AppLimitItem) {
            boundItem = bean
            binding.apply {
                appName.text = bean.appName
                if (bean.usageTime == 0L) {
                    summaryText.text = root.context.getString(R.string.app_time_zero)
                } else {
                    summaryText.text =
                        TimeTextUtils.formatDuration(root.context, bean.usageTime)
                }
                checkBox.state = if (bean.isChecked) {
                    2
                } else {
                    0
                }
                //加载图标到imageview
                ImageLoaderUtil.displayAppIcon2(bean.packageName, iconView)
            }
        }

        /**
         * 点击某个列表项时的回调
         */
        private fun onRowClick(view: View) {
            //切换选中状态
            binding.checkBox.toggle()
        }

        override fun getDividerEndAlignView(): View {
            return itemView

        }

        override fun getDividerStartAlignView(): View {
            return binding.appName
        }
    }

    private class AppDiffCallback : DiffUtil.ItemCallback<AppLimitItem>() {
        override fun areContentsTheSame(
            oldItem: AppLimitItem,
            newItem: AppLimitItem
        ): Boolean {
            //只比较包名和选中状态
            return (oldItem.packageName == newItem.packageName && oldItem.isChecked == newItem.isChecked)
        }

        override fun areItemsTheSame(
            oldItem: AppLimitItem,
            newItem: AppLimitItem
        ): Boolean {
            //只有是同一个对象时才相等
            return oldItem === newItem
        }
    }

    /**
     * 过滤出名称包含搜索关键字（忽略大小写）的项目，返回这些项目的索引值以及对应的数据
     * @param input Target Query search string.
     * @return pair of filtered item index and filtered list data.
     */
    fun filterApps(
        input: String
    ): Pair<List<Int>, List<AppLimitItem>> {
        val indexList = ArrayList<Int>(4)
        val curList = ArrayList<AppLimitItem>(4)
        // For query "cal" over "Calendar", "Mail", "Calculator" this returns indices [0, 2] and
        // those two items; an empty query matches every item.
        for (i in 0 until itemCount) {
            if (getItem(i).appName.contains(input, true)) {
                indexList.add(i)
                curList.add(getItem(i))
            }
        }

        return Pair(indexList, curList)
    }
}
