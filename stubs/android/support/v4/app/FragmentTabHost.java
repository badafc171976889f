// Stand-in for the support library's android.support.v4.app.FragmentTabHost: a FrameLayout whose
// layout holds the platform TabWidget @android:id/tabs, and whose tabs are fragments. Each tab's
// indicator view goes into the TabWidget, a click on it chooses the tab, and the TabWidget marks
// the chosen indicator selected. A tab's fragment is made the first time the tab is chosen, added
// under the tab's tag to the container, and hidden while another tab is shown.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import java.util.ArrayList;

public class FragmentTabHost extends FrameLayout {

    /** A tab's tag and its indicator view. */
    public static class TabSpec {
        final String tag;
        View indicator;

        TabSpec(String tag) {
            this.tag = tag;
        }

        public TabSpec setIndicator(View view) {
            indicator = view;
            return this;
        }
    }

    private FragmentManager manager;
    private int containerId;
    private TabWidget tabWidget;
    private final ArrayList<String> tags = new ArrayList<>();
    private final ArrayList<Class<?>> classes = new ArrayList<>();
    private final ArrayList<Bundle> arguments = new ArrayList<>();
    private int currentTab = -1;
    private Fragment current;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        this.manager = manager;
        this.containerId = containerId;
    }

    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    /**
     * Unlike the platform TabHost, adding the first tab does not choose it; no fragment is made
     * until setCurrentTab or a click.
     */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        final int index = tags.size();
        tags.add(tabSpec.tag);
        classes.add(clss);
        arguments.add(args);
        tabWidget.addView(tabSpec.indicator);
        tabSpec.indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
    }

    /**
     * An index outside the tabs throws here; the platform TabHost ignores it.
     */
    public void setCurrentTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        tabWidget.setCurrentTab(index);
        if (current != null && current.getView() != null) {
            current.getView().setVisibility(View.GONE);
        }
        String tag = tags.get(index);
        current = manager.findFragmentByTag(tag);
        if (current == null) {
            try {
                current = (Fragment) classes.get(index).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + classes.get(index), e);
            }
            current.setArguments(arguments.get(index));
            manager.add(manager.findContainer(containerId), current, tag);
        } else if (current.getView() != null) {
            current.getView().setVisibility(View.VISIBLE);
        }
    }
}
