/*
 * Gives typed access to the disabled time edit dialog's views: start and end time rows with their
 * pickers, a repeat row with its date picker, an enable switch in its row, two labels, a jump
 * view, an arrow icon, eight card items and a content container. The class is abstract and binds
 * nothing itself. The static inflate methods create the concrete binding for the dialog layout and
 * cast it to this type, and the constructor sets each final field once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.DigitalDatePicker;
import com.coloros.talrenix.view.JumpView;
import com.coloros.talrenix.view.TitleWithSummaryView;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.picker.COUITimeLimitPicker;

/**
 * Base for layout_disabled_time_edit_dialog with no variables. It exposes the pickers, switch, summary rows
 * and eight card items as final fields.
 */
public abstract class UsageSettingsBinding extends ViewDataBinding {
    public final TitleWithSummaryView disabledTimeEndTime;
    /**
     * This one is a date picker, while the start and end rows use time-limit pickers of a single
     * shared type.
     */
    public final DigitalDatePicker disabledTimeLoopPicker;
    public final COUITimeLimitPicker disabledTimeStartTimePicker;
    public final TextView endLabel;
    public final TitleWithSummaryView disabledTimeStartTime;
    public final COUITimeLimitPicker disabledTimeEndTimePicker;
    public final COUISwitch enableSwitch;
    public final TextView startLabel;
    public final TitleWithSummaryView disabledTimeLoop;

    /**
     * The eight card items share one type, so only their names, and positions in the constructor,
     * tell them apart.
     */
    public final COUICardListSelectedItemLayout itemEight;

    public final COUICardListSelectedItemLayout itemFive;

    public final COUICardListSelectedItemLayout itemFour;

    public final COUICardListSelectedItemLayout itemOne;

    public final COUICardListSelectedItemLayout itemSeven;

    public final COUICardListSelectedItemLayout itemSix;

    public final COUICardListSelectedItemLayout itemThree;

    public final COUICardListSelectedItemLayout itemTwo;

    public final LinearLayout contentContainer;

    public final ImageView arrowIcon;

    public final JumpView jumpView;

    public final RelativeLayout switchRow;

    /**
     * Parameters are positional and their order differs from the field declarations. A subclass
     * passing two same-typed views out of place, such as the two time pickers or any two card
     * items, fills the wrong fields without any error.
     */
    protected UsageSettingsBinding(Object bindingComponent,
                                   View root,
                                   int localFieldCount,
                                   TextView startLabel,
                                   TextView endLabel,
                                   TitleWithSummaryView disabledTimeEndTime,
                                   COUITimeLimitPicker disabledTimeEndTimePicker,
                                   TitleWithSummaryView disabledTimeLoop,
                                   DigitalDatePicker disabledTimeLoopPicker,
                                   TitleWithSummaryView disabledTimeStartTime,
                                   COUITimeLimitPicker disabledTimeStartTimePicker,
                                   COUISwitch enableSwitch,
                                   RelativeLayout switchRow,
                                   JumpView jumpView,
                                   ImageView arrowIcon,
                                   COUICardListSelectedItemLayout itemOne,
                                   COUICardListSelectedItemLayout itemTwo,
                                   COUICardListSelectedItemLayout itemThree,
                                   COUICardListSelectedItemLayout itemFour,
                                   COUICardListSelectedItemLayout itemFive,
                                   COUICardListSelectedItemLayout itemSix,
                                   COUICardListSelectedItemLayout itemSeven,
                                   COUICardListSelectedItemLayout itemEight,
                                   LinearLayout contentContainer) {
        // localFieldCount sizes the library's table of observed slots; this class registers none
        // itself.
        super(bindingComponent, root, localFieldCount);
        // The assignments do not follow parameter order, but all 21 view fields are set. Because
        // they are final, the compiler rejects any field that is left unset or assigned twice.
        this.disabledTimeEndTime = disabledTimeEndTime;
        this.disabledTimeLoopPicker = disabledTimeLoopPicker;
        this.disabledTimeStartTimePicker = disabledTimeStartTimePicker;
        this.endLabel = endLabel;
        this.disabledTimeStartTime = disabledTimeStartTime;
        this.disabledTimeEndTimePicker = disabledTimeEndTimePicker;
        this.enableSwitch = enableSwitch;
        this.startLabel = startLabel;
        this.disabledTimeLoop = disabledTimeLoop;
        // itemFour is assigned ahead of the other card items; moving it changes nothing, since
        // each field takes its own same-named parameter.
        this.itemFour = itemFour;
        this.switchRow = switchRow;
        this.jumpView = jumpView;
        this.arrowIcon = arrowIcon;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFive = itemFive;
        this.itemSix = itemSix;
        this.itemSeven = itemSeven;
        this.itemEight = itemEight;
        this.contentContainer = contentContainer;
    }

    public static UsageSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so callers need no component of their own.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UsageSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // With attachToRoot false, root supplies only layout parameters and the dialog view is
        // returned unattached.
        return (UsageSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_disabled_time_edit_dialog, root, attachToRoot, bindingComponent);
    }
}
