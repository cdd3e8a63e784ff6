// Stand-in for the sliding-up panel library (the versions served have another API), written from
// the app's calls. A small working layout of two children: the main view, and a panel of which
// panelHeight pixels show at the bottom when it is collapsed. Dragging the drag view slides the
// panel; letting go settles it collapsed, anchored or expanded.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);
    }

    private Drawable shadowDrawable;
    private float anchorPoint = 1f;
    private int panelHeight;
    private PanelSlideListener listener;
    /** 0 is collapsed, 1 is expanded. */
    private float slideOffset;
    private float dragStartY;
    private float dragStartOffset;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        setWillNotDraw(false);
        invalidate();
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setPanelHeight(int panelHeight) {
        if (this.panelHeight != panelHeight) {
            this.panelHeight = panelHeight;
            requestLayout();
        }
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setDragView(View dragView) {
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragStartY = event.getRawY();
                    dragStartOffset = slideOffset;
                    break;
                case MotionEvent.ACTION_MOVE:
                    slideTo(dragStartOffset + (dragStartY - event.getRawY()) / slideRange());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    break;
                }
                return true;
            }
        });
    }

    public boolean isExpanded() {
        return slideOffset == 1f;
    }

    public boolean isAnchored() {
        return slideOffset == anchorPoint && anchorPoint < 1f;
    }

    public void collapsePane() {
        slideTo(0f);
        listener.onPanelCollapsed(getPanel());
    }

    private float slideRange() {
        return Math.max(1, getHeight() - panelHeight);
    }

    private View getPanel() {
        return getChildAt(1);
    }

    private void slideTo(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        listener.onPanelSlide(getPanel(), slideOffset);
        requestLayout();
        invalidate();
    }

    /** Settles at the nearest of collapsed, anchored and expanded. */
    private void settle() {
        float target = 0f;
        for (float stop : new float[] { anchorPoint, 1f }) {
            if (Math.abs(slideOffset - stop) < Math.abs(slideOffset - target)) {
                target = stop;
            }
        }
        slideTo(target);
        if (target == 0f) {
            listener.onPanelCollapsed(getPanel());
        } else if (target == 1f) {
            listener.onPanelExpanded(getPanel());
        } else {
            listener.onPanelAnchored(getPanel());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exactWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        View panel = getPanel();
        if (panel != null) {
            int top = panelTop();
            panel.layout(0, top, width, top + height);
        }
    }

    private int panelTop() {
        return (int) (getHeight() - panelHeight - slideOffset * slideRange());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && getPanel() != null) {
            int top = panelTop();
            int shadowHeight = Math.max(shadowDrawable.getIntrinsicHeight(), 0);
            shadowDrawable.setBounds(0, top - shadowHeight, getWidth(), top);
            shadowDrawable.draw(canvas);
        }
    }
}
