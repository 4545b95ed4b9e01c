/*
 * Shows every adapter row as a child laid out left to right, all shifted by one scroll offset.
 * Children are rebuilt on the first measure or layout after the adapter or its data changes.
 * Layout sums their widths, which bounds scrolling through maxScroll. Drags move the offset
 * directly; flings start a Scroller that computeScroll follows frame by frame. Both paths shift
 * the children through scrollStripTo, and taps are matched against the children's current
 * rectangles.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zenroro.photo.keyboard.theme.R;

/**
 * A list that lays its adapter's rows out left to right and scrolls sideways (drag or fling). A tap
 * on a row reports it to the OnItemClickListener. Attributes: dividerWidth and android:divider
 * (the gap and what is drawn in it).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mDividerWidth;
    private Drawable mDivider;
    /** How far the row strip is scrolled, in pixels from its left end. */
    private int mScrollOffset;
    /**
     * Set by onLayout; until the first layout it is 0, so maxScroll is 0 and no scrolling is
     * possible.
     */
    private int mContentWidth;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mDataChanged = true;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Rect mHitRect = new Rect();

    /**
     * Any data change only marks the children stale; they are rebuilt on the next measure or
     * layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
            mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
            mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
            if (mDivider != null && mDividerWidth == 0) {
                // getIntrinsicWidth returns -1 for drawables without a size, and max turns that
                // into a zero-width gap.
                mDividerWidth = Math.max(0, mDivider.getIntrinsicWidth());
            }
            a.recycle();
        }
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a finger lands; returning true is needed for the
                // detector to report the scroll, fling and tap that follow.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent from taking the gesture once a drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive distance and raises the offset, bringing later rows into view.
                scrollStripTo(mScrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has negative velocity but must raise the offset, hence the
                // minus sign; the fling is bounded to 0..maxScroll.
                mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mHitRect);
                    if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
                        // Child index equals adapter position because rebuildChildren adds one
                        // child per row in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stops the old adapter from marking this view stale after it has been replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // getLeft already includes the scroll shift; adding mScrollOffset back gives the
        // unscrolled x. Example: padding 10, offset 100, row unscrolled at 310 so left 210; target
        // 210 + 100 - 10 = 300 puts the row's left at 10, limited by maxScroll.
        View child = getChildAt(position);
        if (child != null) {
            scrollStripTo(child.getLeft() + mScrollOffset - getPaddingLeft());
        }
    }

    /** Builds one child per row again (the lists here are short), keeping the scroll position. */
    private void rebuildChildren() {
        // The in-layout variants change children without requesting another layout while a measure
        // or layout pass is running.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so every row view is new.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            rebuildChildren();
            mDataChanged = false;
        }
        int childHeight = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children take their natural width; their height follows the parent's mode, exact
            // when it is exact and capped otherwise.
            int hSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(available, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hSpec);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        // Without an exact height the view takes the tallest child plus padding. Example: child
        // 48, padding 4 and 4 give 56, cut to 50 under an AT_MOST 50 spec.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = childHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout can run without a fresh measure, so stale children are rebuilt here as well.
        if (mDataChanged) {
            rebuildChildren();
            mDataChanged = false;
        }
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // MATCH_PARENT on a row is not applied by the measure above, so rows are measured
            // again at the exact inner height, and all fill it.
            if (child.getMeasuredHeight() != innerHeight || child.isLayoutRequested()) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            }
            int w = child.getMeasuredWidth();
            // Each child goes at its unscrolled x minus the offset, so layout keeps the current
            // scroll position.
            child.layout(x - mScrollOffset, getPaddingTop(), x - mScrollOffset + w, getPaddingTop() + innerHeight);
            // The divider gap goes only between children, never after the last one.
            x += w + (i < getChildCount() - 1 ? mDividerWidth : 0);
        }
        // Example: left padding 10, rows 100 and 80, divider 5 gives x = 195 and a content width
        // of 185.
        mContentWidth = x - getPaddingLeft();
        // If the content has shrunk, the offset is pulled back so no empty space shows at the
        // right.
        if (mScrollOffset > maxScroll()) {
            scrollStripTo(maxScroll());
        }
    }

    private int maxScroll() {
        // Content width minus the inner width. Example: content 185, width 120, padding 10 and 10
        // give 185 - 100 = 85; content that fits gives 0.
        return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollStripTo(int offset) {
        // The offset is clamped to 0..maxScroll, and children are moved by the difference instead
        // of laid out again; dx is positive when the offset shrinks, shifting rows right.
        int clamped = Math.max(0, Math.min(offset, maxScroll()));
        int dx = mScrollOffset - clamped;
        if (dx == 0) {
            return;
        }
        mScrollOffset = clamped;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; during a fling it applies the Scroller's next x and asks for
        // another frame, and stops once the Scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollStripTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider != null && mDividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                // The dividers are drawn after the children, from each child's right edge, which
                // already includes the scroll shift.
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
                mDivider.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector first; the default handling only sees events the
        // detector does not consume.
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // An edge fade is shown only on a side that has content scrolled out of view.
        return mScrollOffset > 0 ? 1f : 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return mScrollOffset < maxScroll() ? 1f : 0f;
    }
}
