/*
 * A single Robolectric test walks the LAYOUTS table. For each row it inflates the layout under a
 * themed context and then checks every id and class pair that follows the layout id. A View class
 * is checked with isInstance on the found view, and any other class, here a LayoutParams class, is
 * checked against that view's layout params. The short constants only shorten the table, and ROOT
 * checks the inflated root instead of looking up a child. Failure messages name the layout and id
 * by resource entry name, such as "view_tab/tab_tv missing".
 */
package com.sydarel.govnewsrelease;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.widget.FlowLayout;
import com.sydarel.govnewsrelease.widget.MediaControlView;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout the code names inflates and holds the views its screen or holder looks up, of the
 * types the code casts them to. A LayoutParams class in place of a view class checks the view's
 * parent type, which holders cast; View.NO_ID stands for the layout's root.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Aliases that keep table rows short, each a Class object; T is TextView.class, for example.
     * LP is a LayoutParams class, so a pair using it checks the view's params rather than the
     * view.
     */
    private static final Class<?> T = TextView.class, E = EditText.class, I = ImageView.class,
            V = View.class, D = SimpleDraweeView.class, P = PullToRefreshRecyclerView.class,
            RV = RecyclerView.class, LP = LinearLayout.LayoutParams.class;
    /**
     * View.NO_ID is -1, which no generated resource id equals, so it can mark the root without
     * clashing with a real id.
     */
    private static final int ROOT = View.NO_ID;

    /**
     * Each row is {layout, id, class, id, class, ...}, so its length must be odd; an extra id
     * without a class would make entry[i + 1] throw. A row holding only a layout, such as
     * list_item_bottom, just checks that the layout inflates. The same id may appear twice, once
     * with a view class and once with a LayoutParams class, as image does in
     * list_item_card_image_small.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_home, R.id.toolbar, Toolbar.class, android.R.id.tabhost, FragmentTabHost.class,
                    R.id.realtabcontent, FrameLayout.class, R.id.item_tab, V, R.id.item_back, V,
                    R.id.recycler1, RV, R.id.recycler2, RV},
            {R.layout.view_tab, R.id.tab_tv, T},
            {R.layout.view_test, R.id.tab_item, T},
            {R.layout.fragment_home, R.id.item_tab, I, R.id.container, ViewPager.class, R.id.tabs, TabLayout.class},
            {R.layout.fragment_base, R.id.list, P, R.id.empty, V},
            {R.layout.fragment_matrix, R.id.list, P, R.id.empty, V},
            {R.layout.view_refresh_recycler, R.id.list, P, R.id.empty, V},
            {R.layout.activity_article, R.id.list, P, R.id.empty, V, R.id.text_settings, I, R.id.collect, I,
                    R.id.share, I},
            {R.layout.activity_scrolling, R.id.toolbar, Toolbar.class, R.id.app_bar, AppBarLayout.class,
                    R.id.locate, LinearLayout.class, R.id.media_control, MediaControlView.class,
                    R.id.buffer_percent, T, R.id.progress, V, R.id.surface_video, SurfaceView.class, R.id.list, RV,
                    R.id.text_settings, I, R.id.share, I, R.id.collect, I},
            {R.layout.activity_article_video, R.id.app_bar, AppBarLayout.class, R.id.toolbar, Toolbar.class,
                    R.id.title, T, R.id.time, T, R.id.from, T, R.id.progressBar, ProgressBar.class,
                    R.id.article_web, WebView.class, R.id.recommend_article, RV},
            {R.layout.activity_subject, R.id.toolbar, Toolbar.class, R.id.list, P, R.id.empty, V},
            {R.layout.activity_matrix_info, R.id.toolbar, Toolbar.class, R.id.collect, I, R.id.share, I,
                    R.id.list, P},
            {R.layout.activity_comment, R.id.recycleView, RV},
            {R.layout.list_item_comment_item, R.id.comment_name, T, R.id.comment_time, T, R.id.comment, T,
                    R.id.head_icon, D, R.id.more_comment_layout, RelativeLayout.class},
            {R.layout.list_item_comment, R.id.comment_name, T, R.id.comment_time, T, R.id.comment, T,
                    R.id.head_icon, D, R.id.more_comment_layout, RelativeLayout.class, R.id.line, V,
                    R.id.line_item, V},
            {R.layout.activity_collection_layout, R.id.collect_tab_layout, TabLayout.class,
                    R.id.collect_tab_viewpager, ViewPager.class},
            {R.layout.activity_email, R.id.email_new, E, R.id.email_old, T, R.id.email_code, E, R.id.get_code, T,
                    R.id.goto_submit, T, R.id.email_login_form, V, R.id.login_progress, V},
            {R.layout.activity_email_changed_end, R.id.goto_submit, V},
            {R.layout.activity_phone, R.id.container, V},
            {R.layout.fragment_phone2, R.id.phone_new, E, R.id.goto_submit, T, R.id.phone_code, E,
                    R.id.get_code, T},
            {R.layout.fragment_phone3, R.id.goto_submit, T},
            {R.layout.activity_filter_search, R.id.time_filtrate_recycler, RV, R.id.channel_filtrate_recycler, RV,
                    R.id.pulltorefreshview, P, R.id.reset, T, R.id.submit, T, R.id.header_filter_parent, V,
                    R.id.drawer_layout, DrawerLayout.class},
            {R.layout.view_search, R.id.search, E, R.id.search_clear, I},
            {R.layout.item_text_layout, R.id.item_text, T},
            {R.layout.list_item_hot_word, R.id.hot_word_parent, FlowLayout.class},
            {R.layout.list_item_search, R.id.search, T, R.id.close, I},
            {R.layout.list_item_search_title},
            {R.layout.list_item_search_clear},
            {R.layout.activity_login, R.id.email, E, R.id.password, E, R.id.email_sign_in_button, T,
                    R.id.email_login_form, V, R.id.login_progress, V, R.id.login_action_register, T,
                    R.id.login_action_changed, T, R.id.show_password, T, R.id.login_wechat, V, R.id.login_qq, V,
                    R.id.login_weibo, V},
            {R.layout.activity_register, R.id.register_phone_input_layout, TextInputLayout.class,
                    R.id.register_email_input_layout, TextInputLayout.class, R.id.register_phone, E,
                    R.id.register_email, E, R.id.register_code, E, R.id.register_password, E,
                    R.id.email_sign_in_button, T, R.id.email_login_form, V, R.id.login_progress, V,
                    R.id.register_tab_phone, T, R.id.register_tab_phone_indicator, V, R.id.register_tab_email, T,
                    R.id.register_tab_email_indicator, V, R.id.register_action_protocol, T,
                    R.id.protocol, CheckBox.class, R.id.show_password, T, R.id.register_code_parent, V,
                    R.id.get_code, T},
            {R.layout.activity_forget_pwd, R.id.register_code, E, R.id.account, E, R.id.register_password, E,
                    R.id.email_sign_in_button, T, R.id.email_login_form, V, R.id.login_progress, V,
                    R.id.show_password, T, R.id.get_code, T},
            {R.layout.activity_test, R.id.empty, V, R.id.swipe_refresh, SwipeRefreshLayout.class,
                    R.id.recycler, RV},
            {R.layout.test_list_item, R.id.text, T},
            {R.layout.list_item_bottom},
            {R.layout.view_pager, R.id.viewpager, ViewPager.class, R.id.title, T, R.id.indicator, LinearLayout.class,
                    R.id.indicator_parent, LinearLayout.class},
            {R.layout.view_fresco_image, ROOT, D},
            {R.layout.list_item_card_text, R.id.title, T, R.id.time, T, R.id.tag, T},
            {R.layout.list_item_card_image_small, R.id.image, D, R.id.image, LP, R.id.title, T, R.id.time, T,
                    R.id.tag, T},
            {R.layout.list_item_card_image, R.id.image, D, R.id.image, LP, R.id.title, T, R.id.time, T,
                    R.id.tag, T},
            {R.layout.list_item_card_image_three, R.id.image1, D, R.id.image1, LP, R.id.image2, D, R.id.image2, LP,
                    R.id.image3, D, R.id.image3, LP, R.id.title, T, R.id.time, T, R.id.tag, T},
            {R.layout.list_item_card_video_small, R.id.image, D, R.id.title, T, R.id.time, T, R.id.tag, T,
                    R.id.image_parent, LP},
            {R.layout.list_item_card_media, R.id.image, D, R.id.image, RelativeLayout.LayoutParams.class,
                    R.id.title, T, R.id.time, T, R.id.tag, T},
            {R.layout.list_item_matrix_top, R.id.image, D},
            {R.layout.item_matrix_fragment, R.id.matrix_name, T, R.id.matrix_article_num, T,
                    R.id.matrix_comment_num, T, R.id.image, D},
            {R.layout.list_item_subject_top, R.id.image, D, R.id.summary, T},
            {R.layout.list_item_subject_title, R.id.title, T, R.id.more, V},
            {R.layout.list_item_all_image, R.id.subject_title, V, R.id.time, T, R.id.title, T, R.id.image, D,
                    R.id.tag, T, R.id.line, V},
            {R.layout.list_item_all_video, R.id.image, D, R.id.title, T, R.id.time, T, R.id.tag, T},
            {R.layout.list_item_all_text, R.id.title, T, R.id.time, T, R.id.tag, T},
            {R.layout.list_item_info_article, ROOT, LinearLayout.class, R.id.title, T, R.id.time, T, R.id.from, T,
                    R.id.progressBar, ProgressBar.class},
            {R.layout.list_item_about_title},
            {R.layout.blank_layout},
            {R.layout.view_media_controller, R.id.pause, I, R.id.full, I, R.id.currentTime, T, R.id.endTime, T,
                    R.id.seekBar, SeekBar.class},
    };

    /**
     * Assertions throw at the first failure, so one broken layout hides the checks on every row
     * after it.
     */
    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() {
        // Wrapping the application in a theme lets theme attribute references in the layouts
        // resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_Material_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Object[] entry : LAYOUTS) {
            // The first element is the layout id, unboxed from its Integer.
            int layout = (Integer) entry[0];
            // Entry name such as "view_tab", used only in failure messages.
            String name = context.getResources().getResourceEntryName(layout);
            // Inflated against a throwaway FrameLayout with attachToRoot false, so the root gets
            // FrameLayout params built from its XML attributes while it stays detached. A
            // LayoutParams check on ROOT would therefore see FrameLayout params.
            View root = inflater.inflate(layout, new FrameLayout(context), false);
            // Steps by two over the id and class pairs, starting just after the layout id.
            for (int i = 1; i < entry.length; i += 2) {
                int id = (Integer) entry[i];
                Class<?> type = (Class<?>) entry[i + 1];
                // findViewById searches the root and all of its descendants and returns null when
                // nothing has the id.
                View view = id == ROOT ? root : root.findViewById(id);
                // Root checks use the label "root", because NO_ID has no resource name and
                // getResourceEntryName would throw for it.
                String what = name + "/" + (id == ROOT ? "root" : context.getResources().getResourceEntryName(id));
                // Checked before the type, so a missing view fails with this message instead of a
                // NullPointerException on the next line.
                assertTrue(what + " missing", view != null);
                // When the class is a View, the view itself is checked; otherwise the check uses
                // the params its parent gave it. For example, the image pair with LP passes only
                // when image's parent in that layout is a LinearLayout.
                Object checked = View.class.isAssignableFrom(type) ? view : view.getLayoutParams();
                // isInstance also accepts subclasses, so an EditText satisfies a T check, and any
                // view at all satisfies V.
                assertTrue(what + " is not a " + type.getName(), type.isInstance(checked));
            }
        }
    }
}
