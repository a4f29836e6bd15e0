/*
 * Shows app usage records in a RecyclerView, each row with its icon, weekday schedule, a usage
 * summary and a progress bar coloured by whether a limit is reached. The adapter owns the list and
 * a selectMode flag, and binds every row with that flag and the adapter-wide selectable flag. Each
 * holder routes checkbox, click and long-click events back out through callbacks. A long press on
 * any row goes to the adapter, which puts the whole list into select mode and rebinds every row;
 * after that, clicks toggle selection instead of opening the item.
 */
package app.ui.settings

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R
import app.binding.visibility.ImageLoaderUtil
import app.binding.visibility.TimeTextUtils
import app.databinding.AppUsageItemBinding
import log.Logger2
import com.coloros.talrenix.module.main.model.entity.AppUsage

/**
 * selectCallback fires on each checkbox change. itemClickCallback fires on a click outside select
 * mode. longClickCallback fires only when a long press enters select mode.
 */
class AppUsageAdapter(
    private val selectCallback: (AppUsage) -> Unit,
    private val itemClickCallback: (AppUsage) -> Unit,
    private val longClickCallback: (AppUsage) -> Unit,
    var selectable: Boolean
) : RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder>() {
    /**
     * Selection state lives on the AppUsage objects themselves, so selectedUsages and
     * setAllSelected read and write those flags.
     */
    private val usages = ArrayList<AppUsage>()
    var selectMode = false
    /**
     * A null argument leaves the current list untouched, while an empty list clears it.
     */
    fun setUsages(usages: List<AppUsage>?) {
        if (usages != null) {
            this.usages.clear()
            this.usages.addAll(usages)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return usages.size
    }

    /**
     * Builds a new list on each read, in list order, holding only the records whose selected flag
     * is set.
     */
    val selectedUsages: List<AppUsage>
        get() {
            val appUsages = ArrayList<AppUsage>()
            for (appUsage in usages) {
                if (appUsage.selected) {
                    appUsages.add(appUsage)
                }
            }
            return appUsages
        }

    fun setAllSelected(selected: Boolean) {
        for (appUsage in usages) {
            appUsage.selected = selected
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppUsageViewHolder {
        val binding = AppUsageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder gets the adapter's private long-click handler rather than longClickCallback,
        // so selectMode can be set before anyone is notified.
        return AppUsageViewHolder(
            binding,
            selectCallback,
            itemClickCallback,
            { v, usage -> onItemLongClick(v, usage) }
        )
    }

    override fun onBindViewHolder(holder: AppUsageViewHolder, position: Int) {
        holder.bind(usages[position], selectMode, selectable)
    }

    /**
     * Only the first long press outside select mode has any effect. Returning true in every case
     * consumes the press, so no click follows it.
     */
    private fun onItemLongClick(v: View, usage: AppUsage): Boolean {
        if (!selectMode) {
            selectMode = true
            longClickCallback.invoke(usage)
            notifyDataSetChanged()
        }
        return true
    }

    class AppUsageViewHolder(
        private val binding: AppUsageItemBinding,
        private val selectCallback: (AppUsage) -> Unit,
        private val itemClickCallback: (AppUsage) -> Unit,
        private val longClickCallback: (View, AppUsage) -> Boolean
    ) : RecyclerView.ViewHolder(binding.root),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
        /**
         * Stays null until the first bind, so the listeners do nothing on an unbound holder.
         */
        private var currentUsage: AppUsage? = null

        init {
            binding.checkBox.setOnCheckedChangeListener(this)
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }

        fun bind(usage: AppUsage, mode: Boolean, visible: Boolean) {
            currentUsage = usage
            binding.usage = usage
            binding.checked = mode
            binding.visible = visible
            val context = binding.root.context
            binding.durationText.text = TimeTextUtils.formatWeekdays(context, usage.uploadSettingInfo.weekdayIntBits)
            val uploadSettingInfo = usage.uploadSettingInfo
            val period = TimeTextUtils.formatHoursAndMinutes(context, uploadSettingInfo.activeHour, uploadSettingInfo.activeMinute)
            val usedTime2 = TimeTextUtils.formatDurationOrZero(context, usage.usedTime)
            val round = usage.gameRoundLimit
            // The round summary is used only when rounds are supported and the limit is positive.
            // The resource is chosen by the limit, but the quantity passed is gameRoundUsed.
            if (uploadSettingInfo.supportRound && round > 0) {
                val pluralsId = if (round == 1) R.plurals.round_used_list else R.plurals.round_used_list_plural
                binding.percentText.text =
                    context.resources.getQuantityString(
                        pluralsId,
                        usage.gameRoundUsed,
                        usedTime2,
                        period,
                        usage.gameRoundUsed,
                        round
                    )
            } else {
                binding.percentText.text = context.getString(R.string.round_time_list, usedTime2, period)
            }
            // The bar is red and full when time exceeds the limit, when rounds are on and the
            // limit is reached (limit 3, used 3 -> red), or when limitMillis is 0 and setType is
            // not 1.
            val isOver = usage.usedTime > usage.limitMillis
            val isOver2 = if (uploadSettingInfo.supportRound) round > 0 else false
            val isOver3 = isOver2 && round <= usage.gameRoundUsed
            if (isOver || isOver3 || usage.limitMillis == 0L && uploadSettingInfo.setType != 1) {
                binding.progressBar.setProgressColor(ColorStateList.valueOf(context.getColor(R.color.rose_red)))
                binding.progressBar.progress = 100
            } else {
                binding.progressBar.setProgressColor(ColorStateList.valueOf(context.getColor(R.color.usage_progress_blue)))
                // This branch is reached only with setType 1, where it shows an empty bar instead
                // of dividing by zero.
                if (usage.limitMillis == 0L) {
                    binding.progressBar.progress = 0
                } else {
                    // For example, 30 minutes used of 120 gives 25. Time exactly equal to the
                    // limit gives a blue 100, because only a greater value turns red.
                    binding.progressBar.progress = (usage.usedTime * 100 / usage.limitMillis).toInt()
                }
            }
            ImageLoaderUtil.displayAppIcon2(usage.getKey(), binding.iconView)
            binding.executePendingBindings()
        }

        /**
         * This also runs when onClick sets the checkbox in code, so both taps and code changes
         * store the flag and call selectCallback.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            Logger2.log(AppUsageViewHolder::class.java.simpleName, "onCheckedChanged: $isChecked, ${currentUsage?.selected}")
            currentUsage?.let {
                it.selected = isChecked
                selectCallback.invoke(it)
            }
        }

        override fun onClick(v: View) {
            Logger2.log(AppUsageViewHolder::class.java.simpleName, "onClick: ${binding.checked}, ${currentUsage?.selected}")
            // binding.checked holds the select mode given to bind. In that mode a click flips the
            // flag and pushes it to the checkbox, whose listener reports it if the box actually
            // changes.
            if (binding.checked) {
                currentUsage?.let {
                    it.selected = !it.selected
                    binding.checkBox.isChecked = it.selected
                    binding.executePendingBindings()
                }
            } else {
                currentUsage?.let {
                    itemClickCallback.invoke(it)
                }
            }
        }

        override fun onLongClick(v: View): Boolean {
            currentUsage?.let {
                longClickCallback.invoke(v, it)
            }
            return true
        }
    }
}
