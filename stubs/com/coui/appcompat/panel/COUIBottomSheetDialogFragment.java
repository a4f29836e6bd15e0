// Stand-in for the phone maker's UI library sheet host
// (com.coui.appcompat.panel.COUIBottomSheetDialogFragment), which is not served: a material
// BottomSheetDialogFragment that shows a main COUIPanelFragment in a COUIBottomSheetDialog, can be
// made fixed (not draggable) and goes back to its first panel on request.
package com.coui.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private COUIPanelFragment mainPanelFragment;
    private boolean draggable = true;
    private boolean canPullUp = true;
    private boolean shown;
    private int containerId;

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mainPanelFragment = fragment;
    }

    private boolean showInMaxHeight = true;
    private int height;

    /** Whether the sheet takes the full window height; otherwise setHeight's height, if any, or its content's. */
    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        this.showInMaxHeight = showInMaxHeight;
        applyBehavior();
    }

    public void setHeight(int height) {
        this.height = height;
        applyBehavior();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        applyBehavior();
    }

    /** Whether the sheet may be pulled up to full height. */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
        applyBehavior();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new COUIBottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        containerId = View.generateViewId();
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && !mainPanelFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyBehavior();
        Dialog dialog = getDialog();
        Fragment current = getChildFragmentManager().findFragmentById(containerId);
        if (current instanceof COUIPanelFragment) {
            COUIPanelFragment panel = (COUIPanelFragment) current;
            if (dialog != null && panel.getDialogOnKeyListener() != null) {
                dialog.setOnKeyListener(panel.getDialogOnKeyListener());
            }
            if (dialog instanceof COUIBottomSheetDialog && panel.getOutSideViewOnTouchListener() != null) {
                ((COUIBottomSheetDialog) dialog).setOutSideViewTouchListener(panel.getOutSideViewOnTouchListener());
            }
            panel.onShow(!shown);
        }
        shown = true;
    }

    private void applyBehavior() {
        if (getDialog() instanceof COUIBottomSheetDialog) {
            COUIBottomSheetDialog dialog = (COUIBottomSheetDialog) getDialog();
            dialog.getBehavior().setDraggable(draggable);
            dialog.getBehavior().setFitToContents(!canPullUp);
            View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            int sheetHeight = showInMaxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : height;
            if (sheet != null && sheetHeight != 0) {
                ViewGroup.LayoutParams params = sheet.getLayoutParams();
                params.height = sheetHeight;
                sheet.setLayoutParams(params);
            }
        }
    }

    /** Drops every panel opened after the first one. */
    public void backToFirstPanel() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
