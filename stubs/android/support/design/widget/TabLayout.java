// Stand-in for the design library's android.support.design.widget.TabLayout on a platform
// HorizontalScrollView holding a LinearLayout of TextViews: one tab per page title of the
// pager's adapter; tapping a tab selects its page and the selected page's tab is highlighted.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private int mode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        populate();
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                setTabsFromPagerAdapter(newAdapter);
            }
        });
        setTabsFromPagerAdapter(pager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter pagerAdapter) {
        if (adapter != pagerAdapter) {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
            adapter = pagerAdapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                    selectTab(position);
                }
            });
            strip.addView(tab, mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Marks the selected tab only through setSelected and full alpha, with 0.6 alpha on the
     * others. Unlike the library's TabLayout, this stub draws no indicator line under the selected
     * tab.
     */
    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
        View selected = strip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
