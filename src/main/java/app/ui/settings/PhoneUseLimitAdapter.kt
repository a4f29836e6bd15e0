/*
 * Lists phone-use limit entries as cards between a blank header row and a footer row. Each card
 * shows a time and its weekdays, with an on/off switch or, in edit mode, a selection checkbox.
 * Adapter positions are shifted by one for the header, but every listener call reports the data
 * index instead. Entering or leaving edit mode clears every checked flag and rebinds all rows. A
 * long press on a card enters edit mode and checks that card, after which clicks toggle checkboxes
 * instead of reporting item clicks.
 */
package app.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R
import app.binding.visibility.TimeTextUtils
import app.databinding.CardSwitchBinding
import app.databinding.SingleTextBinding2
import app.limit.GuardDbHelper
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean
import com.coui.appcompat.cardlist.COUICardListHelper

class PhoneUseLimitAdapter(
    context: Context,
    data: List<PhoneUseLimitBean>,
    private var editMode: Boolean,
    private val listener: OnPhoneUseLimitListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    /**
     * Holds its own copy of the caller's elements, so later additions or removals in the caller's
     * list do not show here.
     */
    private val items: MutableList<PhoneUseLimitBean> = ArrayList<PhoneUseLimitBean>()

    init {
        this.context = context
        items.clear()
        items.addAll(data)
    }

    /**
     * Checks are cleared on both entry and exit, so a new edit session never starts with stale
     * selections.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        for (bean in items) {
            bean.isChecked = false
        }
        notifyDataSetChanged()
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            HEAD_TYPE -> {
                val headView =
                    LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_blank_head,
                        parent,
                        false
                    )
                holder = HeaderViewHolder(headView)
            }

            BOTTOM_TYPE -> {
                val bottomBinding =
                    SingleTextBinding2.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                    )
                holder = HeaderViewHolder(bottomBinding.getRoot())
            }

            else -> {
                val binding =
                    CardSwitchBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                    )
                holder = ItemViewHolder(binding)
            }
        }
        return holder
    }

    /**
     * Example with 3 items: position 0 is the header, positions 1 to 3 are cards and position 4 is
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEAD_TYPE
            items.size + 1 -> BOTTOM_TYPE
            else -> ITEM_TYPE
        }
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // The header occupies the first position.
            val pos = position - 1
            holder.bind(items.get(pos), pos)
        }
    }

    /**
     * Counts only the data entries, without the header and footer rows.
     */
    val dataCount: Int
        get() = items.size

    // Header and footer around the items; only the header when there are none.
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 1 else items.size + 2
    }

    /**
     * Builds a new list on each read, in item order, holding only the entries flagged checked.
     */
    val checkedBeans: List<PhoneUseLimitBean>
        get() {
            val beans = ArrayList<PhoneUseLimitBean>()
            for (bean in items) {
                if (bean.isChecked) {
                    beans.add(bean)
                }
            }
            return beans
        }

    fun setData(data: List<PhoneUseLimitBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setAllChecked(isAllChecked: Boolean) {
        for (bean in items) {
            bean.isChecked = isAllChecked
        }
        notifyDataSetChanged()
    }

    /**
     * Serves both the blank header and the footer, and neither of them is bound.
     */
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class ItemViewHolder(private val binding: CardSwitchBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        /**
         * Read once, before any bind changes it. Bind edits this same params object, so a recycled
         * holder can restore the margin after serving position 0.
         */
        private val defaultTopMargin =
            (binding.itemLayout.getLayoutParams() as RecyclerView.LayoutParams).topMargin

        /**
         * position is the data index, not the adapter position, and every listener call receives
         * it.
         */
        fun bind(bean: PhoneUseLimitBean, position: Int) {
            val enable = GuardDbHelper.isAdmin(this@PhoneUseLimitAdapter.context)
            // In edit mode, setting the checkbox also fires its change listener, which stores the
            // flag again and reports onEditCheckChanged.
            binding.itemLayout.setOnClickListener(View.OnClickListener { v: View? ->
                if (editMode) {
                    val isChecked = binding.checkBox.isChecked
                    bean.isChecked = !isChecked
                    binding.checkBox.setChecked(!isChecked)
                } else {
                    listener.onItemClick(position)
                }
            })
            binding.itemLayout.setOnLongClickListener(View.OnLongClickListener { v: View? ->
                if (!editMode) {
                    // setEditMode clears every checked flag, so this card must be marked only
                    // after that call. The rebind it requested then shows this card checked.
                    setEditMode(true)
                    bean.isChecked = true
                    listener.onItemLongPress(position)
                }
                true
            })
            if (enable) {
                // Reports the toggle on press; later events are consumed so the switch does not flip by itself.
                binding.switchView.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
                    if (event!!.getAction() == MotionEvent.ACTION_DOWN) {
                        // The value passed is the requested new state: true when the entry is
                        // currently not on (state other than 1).
                        listener.onCheckChanged(position, bean.state != 1)
                        binding.titleText.playSoundEffect(SoundEffectConstants.CLICK)
                        return@OnTouchListener false
                    }
                    true
                })
            } else {
                binding.switchView.setOnClickListener(View.OnClickListener { v: View? ->
                    listener.onCheckChanged(position, bean.state != 1)
                })
            }

            binding.checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                bean.isChecked = isChecked
                listener.onEditCheckChanged(position, isChecked)
            })

            val params = binding.itemLayout.getLayoutParams() as RecyclerView.LayoutParams
            // Only the first card drops its top margin, so it sits directly under the header.
            params.topMargin = if (position == 0) 0 else defaultTopMargin
            binding.titleText.text = TimeTextUtils.formatAlternateHoursAndMinutes(this@PhoneUseLimitAdapter.context, bean.hours, bean.minutes)
            binding.summaryText.text = TimeTextUtils.formatWeekdays(this@PhoneUseLimitAdapter.context, bean.dayInWeek)
            val on: Boolean = bean.state == 1
            // Exactly one control is visible: the checkbox with the stored selection in edit mode,
            // or the switch with the entry's on state otherwise.
            if (editMode) {
                binding.checkBox.visibility = View.VISIBLE
                binding.switchView.visibility = View.GONE
                binding.checkBox.setChecked(bean.isChecked)
            } else {
                binding.checkBox.visibility = View.GONE
                binding.switchView.visibility = View.VISIBLE
                binding.switchView.setChecked(on)
            }
            updateTextColors(binding, on)
            COUICardListHelper.setItemCardBackground(binding.itemLayout, 4)
        }

        /**
         * On entries get blue title and summary colours, while off entries get light gray for
         * both.
         */
        private fun updateTextColors(binding: CardSwitchBinding, isOn: Boolean) {
            if (isOn) {
                binding.summaryText.setTextColor(this@PhoneUseLimitAdapter.context.getColor(R.color.ruyi_blue))
                binding.titleText.setTextColor(this@PhoneUseLimitAdapter.context.getColor(R.color.dark_blue))
            } else {
                binding.summaryText.setTextColor(this@PhoneUseLimitAdapter.context.getColor(R.color.light_gray))
                binding.titleText.setTextColor(this@PhoneUseLimitAdapter.context.getColor(R.color.light_gray))
            }
        }
    }

    /**
     * Every position passed to these methods is an index into the data list, not into the adapter
     * rows.
     */
    interface OnPhoneUseLimitListener {
        fun onItemClick(position: Int)

        fun onCheckChanged(position: Int, isChecked: Boolean)

        fun onItemLongPress(position: Int)

        fun onEditCheckChanged(position: Int, isChecked: Boolean)
    }

    companion object {
        /**
         * Negative, distinct view type ids. getItemViewType picks among them by position alone.
         */
        private val HEAD_TYPE = -1
        private val ITEM_TYPE = -3
        private val BOTTOM_TYPE = -2
    }
}
