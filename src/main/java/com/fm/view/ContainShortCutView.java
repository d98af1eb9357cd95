package com.fm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fm.db.entity.BaseStation;
import com.fm.manager.FMAnimateManager;
import com.fm.widget.ShortCutWidget;

/**
 * Root view that hosts the "add a home-screen shortcut" tip (a ShortCutWidget on the ViewStub
 * create_shortcut_item inside it). Any touch that goes down outside the shown tip hides it.
 */
public class ContainShortCutView extends FrameLayout {

    private ShortCutWidget shortCutWidget;

    public ContainShortCutView(Context context) {
        super(context);
    }

    public ContainShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The widget is made on the first call, since it inflates the tip's ViewStub.
     */
    public void setShortCutWidget(BaseStation station, FMAnimateManager fmAnimateManager) {
        if (shortCutWidget == null)
            shortCutWidget = new ShortCutWidget(this);
        shortCutWidget.setShortCut(station, fmAnimateManager);
    }

    public void showShortCut() {
        if (shortCutWidget != null)
            shortCutWidget.moveUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shortCutWidget != null && ev.getAction() == MotionEvent.ACTION_DOWN)
            shortCutWidget.disMiss(ev);
        return super.dispatchTouchEvent(ev);
    }
}
