/*
 * Robolectric tests of the video screen and the video article screen, run against the local news
 * server that ServerTest provides. The open helper launches VideoActivity from a throwaway
 * launcher activity and reports its surface as created, and each test then drives the screen
 * through clicks, touch drags, seek bar callbacks and looper time. ShadowMediaPlayer is told
 * beforehand, per video URL, either the clip's length or an IOException, so playback either runs
 * or fails on cue. Intents that clicks start are read back with next, and server-backed results
 * wait on answered; both come from ArticleActivityTest, as do login and row.
 */
package com.sydarel.govnewsrelease.detail;

import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.answered;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.login;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.next;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.tools.ImageActivity;
import com.sydarel.govnewsrelease.widget.MediaControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;


/** Job 6: the video screen and the video article screen against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends ServerTest {

    /** Opens the video screen; its surface then appears, as the window gives it one. */
    private static ActivityController<VideoActivity> open(int id) throws Exception {
        // VideoActivity.start needs a running activity to start from, so a plain one is set up
        // first; next then yields the intent it started, and that intent builds the activity under
        // test.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        VideoActivity.start(launcher, id, 1);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next(launcher)).setup();
        SurfaceView surface = controller.get().findViewById(R.id.surface_video);
        // Robolectric's fake holder keeps the callbacks the activity registered, and each one is
        // told here that the surface exists, so that code waiting for a surface can attach to it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        answered();
        return controller;
    }

    /**
     * Reads a TextView's current text by id and casts without a check, so the id must name a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger pressed at (x, y0), moved to y1 and then y2, then lifted off as a cancel. */
    private static void drag(View view, float x, float y0, float y1, float y2) {
        // The last y is repeated because the cancel event still needs coordinates; the four events
        // are stamped 0, 10, 20 and 30 ms after a down time of 0.
        float[] ys = {y0, y1, y2, y2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], x, ys[i], 0));
        }
        // Anything the touch handling posts to the main looper runs here, before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Covers play, pause, seeking, volume by drag, the app bar's reaction to drags while playing
     * and while paused, and leaving full screen with Back.
     */
    @Test
    public void playsPausesSeeksAndGoesFullscreen() throws Exception {
        // The clip at video 6 reports a duration of 125000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8642/video/6.mp4"),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        ActivityController<VideoActivity> controller = open(6);
        VideoActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        MediaControlView control = activity.findViewById(R.id.media_control);
        assertTrue(control.isPlaying());

        control.performClick();
        View pause = activity.findViewById(R.id.pause);
        assertTrue(pause.isSelected());
        // 125000 ms is 125 s, which is 2 minutes and 5 seconds, hence 02:05.
        assertEquals("02:05", text(activity, R.id.endTime));
        // After 2.5 s of looper time the clock shows whole seconds only, so 2500 ms reads as
        // 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(activity, R.id.currentTime));

        // While it plays, a vertical drag on the picture sets the volume and the app bar stays.
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Volume starts at a known 7 so the drag's effect can be checked as an exact number.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        View appBar = activity.findViewById(R.id.app_bar);
        ViewGroup coordinator = (ViewGroup) appBar.getParent();
        // The drag goes up the screen from y 120 to 60 and is expected to raise the music volume
        // from 7 to 9 without moving the app bar.
        drag(coordinator, 100, 120, 100, 60);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, appBar.getTop());

        pause.performClick();
        assertFalse(control.isPlaying() || pause.isSelected());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // The listener is called as if the user moved the bar to 480; the label is expected to
        // read 01:00 at once, before the seek itself runs.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 480, true);
        assertEquals("01:00", text(activity, R.id.currentTime));
        // Looper work runs so the seek reaches the player, whose position is then exactly 60000
        // ms, one minute.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, control.getCurrentPosition());
        // Paused, the same drag collapses the app bar (VideoBehavior lets it through).
        drag(coordinator, 100, 120, 100, 60);
        // With playback paused, the same 60 px upward drag moves the app bar 40 px up.
        assertEquals(-40, appBar.getTop());

        activity.findViewById(R.id.full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate on its own, so the landscape qualifier is applied and a
        // configuration change is pushed through the controller.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(control.isPortrait());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        // Back leaves full screen first, then the page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back only swaps the requested orientation to portrait here; the activity is not
        // finishing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    /**
     * Covers a video that cannot load, guest and logged-in comment buttons, collect on and off,
     * sharing, and an id that ends in an error toast.
     */
    @Test
    public void collectsSharesCommentsAndFailsPlainly() throws Exception {
        // Opening video 11 makes the player throw an IOException, so the buffer label keeps its
        // loading text.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8642/video/11.mp4"), new IOException("offline"));
        VideoActivity guest = open(11).get();
        // The video cannot be had: nothing plays.
        assertEquals("加载中...", text(guest, R.id.buffer_percent));
        guest.findViewById(R.id.text_settings).performClick();
        // As a guest, the comment button starts LoginActivity instead of showing the comment
        // dialog.
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        View collect = guest.findViewById(R.id.collect);
        collect.performClick();
        // Collecting both selects the button and stores news 11 in NewsDao; the second click below
        // undoes both and shows a toast.
        assertTrue(collect.isSelected() && NewsDao.getInstance(guest).existsByNewsId(11));
        collect.performClick();
        assertFalse(collect.isSelected() || NewsDao.getInstance(guest).existsByNewsId(11));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        guest.findViewById(R.id.share).performClick();
        Intent chooser = next(guest);
        // Sharing starts a chooser; the text to share sits in the intent wrapped under
        // EXTRA_INTENT.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message so a mismatch shows what was actually
        // sent.
        assertTrue(shared, shared.contains("《交通运输安全生产通知（政务发布11）》 http://127.0.0.1:8642/news/11.html"));

        // After login the same button opens the comment dialog, read back as the latest dialog.
        login();
        guest.findViewById(R.id.text_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.comment_text)).setText("视频不错");
        dialog.findViewById(R.id.comment_send).performClick();
        // answered runs before the toast is read, so the toast checked is the one shown after the
        // comment is sent.
        answered();
        assertEquals("评论发布成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // Video 5 also fails to load, and its comment button is expected to answer with the toast
        // that the news item does not allow comments.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8642/video/5.mp4"), new IOException("offline"));
        open(5).get().findViewById(R.id.text_settings).performClick();
        assertEquals("该新闻不支持评论", ShadowToast.getTextOfLatestToast());
        // Opening id 999 is expected to end in a toast reading "error".
        open(999);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * VideoArticle is built straight from an intent carrying id 6 and siteId 1, with no launcher
     * activity.
     */
    @Test
    public void videoArticleShowsWebText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoArticle.class).putExtra("id", 6).putExtra("siteId", 1);
        VideoArticle activity = Robolectric.buildActivity(VideoArticle.class, intent).setup().get();
        answered();
        assertEquals("医疗保障政策解读（政务发布6）", text(activity, R.id.title));
        assertEquals("来源：编辑3", text(activity, R.id.from));
        WebView web = activity.findViewById(R.id.article_web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The article HTML reaches the WebView through loadDataWithBaseURL, and its image tag is
        // expected with a full-width style and the server's image URL.
        assertTrue(html, html.contains("<img  style=\"width:100%;\"src=\"http://127.0.0.1:8642/img/n6.png\""));

        // Page-finished is called by hand; the URL passed is never checked by the assertions, and
        // the screen then loads a javascript URL that routes image clicks to openImage on
        // injectedObject.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://news.example/");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.injectedObject.openImage(this.src)"));
        // The object registered as injectedObject is reached only through the WebView shadow, so
        // its openImage method is called by reflection, as a tapped image would call it.
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("injectedObject"), "openImage",
                ReflectionHelpers.ClassParameter.from(String.class, "http://127.0.0.1:8642/img/n6.png"));
        Intent image = next(activity);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8642/img/n6.png", image.getStringExtra("url"));

        RecyclerView recommend = activity.findViewById(R.id.recommend_article);
        // Three recommended articles are listed; the first opens ArticleActivity with its id, 1.
        assertEquals(3, recommend.getAdapter().getItemCount());
        View first = row(recommend, 0);
        assertEquals("教育领域综合改革方案发布（政务发布1）", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        Intent opened = next(activity);
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", -1));
    }
}
