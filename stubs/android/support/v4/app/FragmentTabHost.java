// Stand-in for the support library's android.support.v4.app.FragmentTabHost: a platform TabHost
// (the layout holds the TabWidget @android:id/tabs and the FrameLayout @android:id/tabcontent)
// whose tabs are fragments. A tab's fragment is made the first time the tab is chosen, added
// under the tab's tag to the container, and hidden while another tab is shown.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private FragmentManager manager;
    private int containerId;
    private final ArrayList<String> tags = new ArrayList<>();
    private final ArrayList<Class<?>> classes = new ArrayList<>();
    private final ArrayList<Bundle> arguments = new ArrayList<>();
    private Fragment current;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.manager = manager;
        this.containerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(getContext());
            }
        });
        tags.add(tabSpec.getTag());
        classes.add(clss);
        arguments.add(args);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (current != null && current.getView() != null) {
            current.getView().setVisibility(View.GONE);
        }
        current = manager.findFragmentByTag(tabId);
        if (current == null) {
            int index = tags.indexOf(tabId);
            try {
                current = (Fragment) classes.get(index).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + classes.get(index), e);
            }
            current.setArguments(arguments.get(index));
            manager.add(manager.findContainer(containerId), current, tabId);
        } else if (current.getView() != null) {
            current.getView().setVisibility(View.VISIBLE);
        }
    }
}
