/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout (TabStrip), which is the
 * scroll view's child. setViewPager fills the strip from the adapter's titles and listens to the
 * pager. Scroll callbacks pass the page position and fraction to TabStrip, which redraws the
 * indicator between the current and next tab. A page selection recolours the titles and scrolls
 * the chosen tab toward the middle. Style values are read once in the constructor; titles are read
 * only when setViewPager runs, so the pager needs its adapter by then.
 */
package com.zenroro.photo.keyboard.theme.customTabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenroro.photo.keyboard.theme.R;

/**
 * A scrollable strip of tab titles for a ViewPager, with an indicator line under the selected tab.
 * Tapping a title selects its page; paging moves the indicator and colours the selected title.
 * Attributes (stl_*): indicatorColor, indicatorThickness, underlineColor, underlineThickness,
 * defaultTabTextColor, selectedTabTextColor, defaultTabTextSize,
 * defaultTabTextHorizontalPadding, distributeEvenly.
 */
public class SmartTabLayout extends HorizontalScrollView {
    /**
     * Holds the tab views in page order, so child index i is page i throughout this class.
     */
    private final TabStrip tabStrip;
    private final int tabTextColor;
    private final int selectedTabTextColor;
    private final float tabTextSize;
    private final int tabHorizontalPadding;
    private final boolean distributeEvenly;
    /**
     * The tab click lambdas read this field when tapped, so a click goes to the pager most
     * recently passed to setViewPager.
     */
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults scale with screen density: at density 2.0 the indicator is 6 px, the underline 2 px
     * and the side padding 16 px; the 13 sp text size uses scaledDensity so it follows the user's
     * font scale.
     */
    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, which gives weighted tabs in
        // distributeEvenly mode space to share.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout, defStyle, 0);
        int indicatorColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor, ContextCompat.getColor(context, R.color.tab_selected_new));
        int indicatorThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_indicatorThickness, (int) (3 * density));
        int underlineColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_underlineColor, ContextCompat.getColor(context, R.color.grey_100));
        int underlineThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_underlineThickness, (int) density);
        tabTextColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_defaultTabTextColor, ContextCompat.getColor(context, R.color.tab_unselected_new));
        selectedTabTextColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_selectedTabTextColor, ContextCompat.getColor(context, R.color.tab_selected_new));
        // getDimension already returns pixels, which is why the tabs apply it with COMPLEX_UNIT_PX
        // and not as sp.
        tabTextSize = a.getDimension(R.styleable.stl_SmartTabLayout_stl_defaultTabTextSize, 13 * getResources().getDisplayMetrics().scaledDensity);
        tabHorizontalPadding = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_defaultTabTextHorizontalPadding, (int) (8 * density));
        distributeEvenly = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_distributeEvenly, false);
        // Every attribute is read before this recycle; reading the TypedArray after it is not
        // allowed.
        a.recycle();
        tabStrip = new TabStrip(context, indicatorColor, indicatorThickness, underlineColor, underlineThickness);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clearing first means a second call replaces the tabs instead of appending another set; a
        // null pager or adapter leaves the strip empty.
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding, 0);
            // With width 0 and weight 1 each tab gets an equal share of the strip; with
            // WRAP_CONTENT each tab is as wide as its title, and the strip may grow wider than the
            // view and scroll.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The loop variable cannot be captured by the lambda, so each tab keeps its own final
            // copy.
            final int position = i;
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(position));
            tabStrip.addView(tab, lp);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener only fires on later changes, so the current page is highlighted here once.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Sets selected state and colour on each tab, snaps the indicator fully onto the tab (offset
     * 0), then scrolls the tab to the middle. Example: tab left 300, tab width 100, view width 400
     * gives a scroll of 300 - (400 - 100) / 2 = 150, which places the tab at 150..250 of the 400
     * px view.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(i == position ? selectedTabTextColor : tabTextColor);
        }
        tabStrip.onPageScrolled(position, 0f);
        // Null when position is outside the tabs, as for an empty adapter, so no scroll happens.
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    /**
     * Holds the tab views and draws the underline and the indicator below them.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final Paint underlinePaint = new Paint();
        private final int indicatorThickness;
        private final int underlineThickness;
        private int selectedPosition;
        /**
         * Fraction of the way from selectedPosition toward the next tab, as ViewPager reports it
         * in onPageScrolled.
         */
        private float selectionOffset;

        TabStrip(Context context, int indicatorColor, int indicatorThickness, int underlineColor, int underlineThickness) {
            super(context);
            // A LinearLayout with no background skips onDraw by default; without this call neither
            // line would be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(indicatorColor);
            underlinePaint.setColor(underlineColor);
            this.indicatorThickness = indicatorThickness;
            this.underlineThickness = underlineThickness;
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // The underline spans the whole strip along its bottom edge; a thickness of 0 turns it
            // off.
            if (underlineThickness > 0) {
                canvas.drawRect(0, height - underlineThickness, getWidth(), height, underlinePaint);
            }
            // Null when there are no tabs or the position is past the last one, in which case only
            // the underline shows.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // The edges slide linearly toward the next tab. Example: offset 0.25, current tab
            // 0..100, next tab 100..250 gives left 25 and right 137.5.
            if (selectionOffset > 0f && next != null) {
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // Drawn after the underline, so the indicator covers it where the two overlap.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
