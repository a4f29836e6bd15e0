// Stand-in for the phone maker's UI library panel page (com.coui.appcompat.panel.COUIPanelFragment),
// which is not served: a Fragment laid out as drag handle, toolbar and a content container that a
// subclass fills in initView; its key and outside-touch listeners go to the hosting sheet.
package com.coui.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.coui.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {
    private COUIPanelContentLayout panelLayout;
    private COUIToolbar toolbar;
    private int contentResId;
    private DialogInterface.OnKeyListener dialogOnKeyListener;
    private View.OnTouchListener outSideViewOnTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = new COUIPanelContentLayout(requireContext());
        toolbar = new COUIToolbar(requireContext());
        panelLayout.addView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(requireContext());
        contentResId = View.generateViewId();
        content.setId(contentResId);
        panelLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return panelLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /** Builds the panel's content once its frame exists. */
    public void initView(View view) {
    }

    /** Called by the hosting sheet each time it shows this panel; isInit is true the first time. */
    public void onShow(Boolean isInit) {
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(COUIToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public View getDragView() {
        return panelLayout.getDragView();
    }

    /** The panel's frame: drag handle, toolbar and content. */
    public COUIPanelContentLayout getDraggableLinearLayout() {
        return panelLayout;
    }

    /** Id of the container a subclass puts its content fragment in. */
    public int getContentResId() {
        return contentResId;
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialogOnKeyListener = listener;
    }

    public DialogInterface.OnKeyListener getDialogOnKeyListener() {
        return dialogOnKeyListener;
    }

    public void setOutSideViewOnTouchListener(View.OnTouchListener listener) {
        outSideViewOnTouchListener = listener;
    }

    public View.OnTouchListener getOutSideViewOnTouchListener() {
        return outSideViewOnTouchListener;
    }
}
