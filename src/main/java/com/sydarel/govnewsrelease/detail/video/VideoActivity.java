/*
 * Shows one article as a video page: a 16:9 video area above a list of the article's details and
 * recommendations, with comment, share and collect buttons. Work starts when the surface is
 * created. Without a loaded article it requests one, and onSuccess fills the list and calls
 * initMediaPlayer, whose asynchronous prepare ends in onPrepared, which starts playback and seeks
 * to any saved position. When the surface is destroyed the position is saved and playback stops,
 * and the next surfaceCreated prepares the same player again. Orientation changes resize the video
 * area and toggle full screen, and back or home in landscape returns to portrait before leaving.
 */
package com.sydarel.govnewsrelease.detail.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.Article;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.ResultCallback;
import com.sydarel.govnewsrelease.detail.article.ArticleDetailAdapter;
import com.sydarel.govnewsrelease.detail.base.BaseInfoActivity;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.share.ShareHelper;
import com.sydarel.govnewsrelease.widget.MediaControlView;
import com.sydarel.govnewsrelease.widget.SpacingItemDecoration;
import com.sydarel.library.http.core.ResponseCallback;

import java.io.IOException;

public class VideoActivity extends RightOutBaseAppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, ResultCallback, ResponseCallback.Listener<Article> {

    private AppBarLayout appBar;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaControlView mediaControl;
    private TextView bufferText;
    private View progressView;
    private LinearLayout locateLayout;
    private RecyclerView recyclerView;
    private ArticleDetailAdapter articleAdapter;
    private ImageView commentButton;
    private ImageView shareButton;
    private ImageView collectButton;
    /**
     * Null until onSuccess; the comment, share and collect actions and surfaceCreated all check
     * it.
     */
    Article article;
    /**
     * Both ids come from the launching intent and are -1 when an extra is missing, in which case
     * requestArticle sends nothing.
     */
    int articleId;
    int siteId;

    /**
     * Playback position in milliseconds. surfaceDestroyed saves it and onPrepared applies it after
     * the next prepare; 0 means start from the beginning.
     */
    private int seekPosition;
    private MediaPlayer mediaPlayer;
    /**
     * Video URL from the loaded article. initMediaPlayer plays it, and share attaches it when it
     * is not empty.
     */
    private String mediaPath;

    /**
     * landscape holds the sensor's latest reading, while orientation mirrors the configuration
     * last seen in onConfigurationChanged and starts as portrait.
     */
    private boolean landscape = false;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Puts the news and site ids into the id and siteId extras read in onCreate, then plays the
     * slide-in transition once the activity is started.
     */
    public static void start(Activity activity, int id, int siteId) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("siteId", siteId);
        App.logDebug("VideoActivity------" + id);
        activity.startActivity(intent);
        App.slideInFromRight(activity);
    }

    /**
     * Turns gravity readings into a device rotation in degrees. When the device is held sideways
     * while the layout is still portrait, it lets the sensor choose the orientation so the screen
     * can rotate.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // Squared length of the gravity vector within the screen plane, compared below against
            // z squared.
            float magnitude = x * x + y * y;
            int deg = 0;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Held upright in portrait, values near (0, 9.8, 0) give x 0 and y -9.8, so
                // atan2(9.8, 0) is 90 degrees and orientation is 0. Turned on its side with values
                // near (9.8, 0, 0), atan2(0, -9.8) is 180, and 90 - 180 = -90 normalizes to 270.
                int orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while(orientation >= 360) {
                    orientation -= 360;
                }
                while(orientation < 0) {
                    orientation += 360;
                }
                deg = orientation;
            }
            // 90 degree bands centred on 0 and 180 count as portrait, and those around 90 and 270
            // count as landscape; after normalization deg stays within 0 to 359.
            if (deg > 315 && deg <= 360) {
                landscape = false;
            }
            if (deg >= 0 && deg <= 45) {
                landscape = false;
            }
            if (deg > 45 && deg <= 135) {
                landscape = true;
            }
            if (deg > 135 && deg <= 225) {
                landscape = false;
            }
            if (deg > 225 && deg <= 315) {
                landscape = true;
            }
            if (landscape) {
                // This reads the activity field, because the local orientation above is out of
                // scope here; when the reading is portrait, nothing is requested.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Readies the player for mediaPath on the given surface. The player is created once and
     * reused, and reset returns it to the idle state so setDataSource is allowed again after an
     * earlier stop.
     */
    private void initMediaPlayer(SurfaceHolder holder) {
        App.logDebug("initMediaPlayer---");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The loading text and spinner stay up until onPrepared, or the IOException branch, hides
        // the spinner.
        bufferText.setText("加载中...");
        progressView.setVisibility(View.VISIBLE);

        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(holder);

        try {
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaControl.setMediaPlayer(this, mediaPlayer);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // PARTIAL_WAKE_LOCK keeps the CPU running while playback continues.
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            // Preparation finishes in onPrepared. On an IOException the loading views are hidden,
            // a toast says so and nothing plays.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            progressView.setVisibility(View.GONE);
            Toast.makeText(this, "视频加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to -1, which requestArticle treats as nothing to load.
        articleId = getIntent().getIntExtra("id", -1);
        siteId = getIntent().getIntExtra("siteId", -1);
        seekPosition = 0;

        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        // The video area is as wide as the display with a 16:9 height, for example 1080 by 607
        // after integer division.
        ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.width = width;
        layoutParams.height = width * 9 / 16;
        appBar.setLayoutParams(layoutParams);

        locateLayout = (LinearLayout) findViewById(R.id.locate);
        mediaControl = (MediaControlView) findViewById(R.id.media_control);
        bufferText = (TextView) findViewById(R.id.buffer_percent);
        progressView = findViewById(R.id.progress);
        mediaControl.setPortrait(true);
        mediaControl.setLoadUrlState(true);

        surfaceView = (SurfaceView) findViewById(R.id.surface_video);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is the legacy setting for surfaces fed by a media player;
        // newer platform versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Stores a boolean under the surface_video key: false before playback, true once prepared
        // or in landscape, and the playing state when returning to portrait.
        surfaceView.setTag(R.id.surface_video, false);

        // Tapping the control area toggles its overlay between hidden and the default display.
        mediaControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControl.isShowing()) {
                    mediaControl.hide();
                } else {
                    mediaControl.showDefault();
                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0));

        commentButton = (ImageView) findViewById(R.id.text_settings);
        // Opens login when no user is signed in. With a user it does nothing until the article has
        // loaded, then opens the comment dialog only when the content allows comments, and shows a
        // toast otherwise.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.currentUser != null) {
                    if (article != null) {

                        if (article.getContent().isComment()) {
                            BaseInfoActivity.showCommentDialog(VideoActivity.this, getSupportFragmentManager(), articleId, recyclerView);
                        } else {
                            App.showToast(getBaseContext(), "该新闻不支持评论");
                        }

                    }
                } else {
                    LoginActivity.start(VideoActivity.this);
                }
            }
        });

        shareButton = (ImageView) findViewById(R.id.share);
        // The share and collect views are null-checked, so a layout without them still works;
        // share waits for the loaded article.
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article != null) {
                        share();
                    }
                }
            });
        }

        collectButton = (ImageView) findViewById(R.id.collect);
        if (collectButton != null) {
            // Starts unselected; onResult and toggleCollect change it later.
            setCollectState(false);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   toggleCollect();

                }
            });
        }

    }

    private void setCollectState(boolean hasCollect) {
        collectButton.setSelected(hasCollect);
    }

    /**
     * Called only from surfaceCreated while no article is loaded. A user who is not signed in
     * sends an empty session key.
     */
    private void requestArticle() {
        if (articleId != -1 && siteId != -1) {
            String key = App.currentUser == null ? "" : App.currentUser.getSessionKey();
            NewsApi.getArticle(this, articleId, key, siteId);
        }
    }

    @Override
    public void onSuccess(Article article) {
        if (article != null) {
            this.article = article;
            News news = article.getContent();
            news.setShareUrl(article.getShareUrl());
            news.setHasCollect(NewsDao.getInstance(this).existsByNewsId(news.getId()));
            articleAdapter = new ArticleDetailAdapter(this, article.getContent(), article.getRecommendList());
            recyclerView.setAdapter(articleAdapter);
            mediaPath = article.getContent().getMediaPath();
            if (surfaceHolder == null) {
                App.showDebugToast(VideoActivity.this, "surfaceHolder null");
            } else {
                initMediaPlayer(surfaceHolder);
            }
        }
    }

    @Override
    public void onError2(String error) {
        Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(boolean result) {
        setCollectState(result);
    }

    /**
     * Flips the collected state in both the local store and the News flag, so a second tap undoes
     * the first; before the article loads it does nothing.
     */
    protected void toggleCollect() {
        if (article != null) {
            News news = article.getContent();
            if (news != null) {
                if(news.isHasCollect()) {
                    NewsDao.getInstance(this).deleteByNewsId(news.getId());
                    news.setHasCollect(false);
                    setCollectState(false);
                    App.showToast(getBaseContext(), "取消收藏");
                } else {
                    NewsDao.getInstance(this).insert(news);
                    news.setHasCollect(true);
                    setCollectState(true);
                    App.showToast(getBaseContext(), "收藏成功");
                }
            }
        }
    }

    /**
     * Builds the share from the title, description, share URL and first picture path, and attaches
     * the video URL only when one was loaded.
     */
    protected void share() {
        if (article != null) {
            ShareHelper helper = new ShareHelper(getBaseContext(),
                    article.getContent().getTitle(), article.getContent().getDescription(), article.getShareUrl(),
                    BaseInfoActivity.firstItem(article.getContent().getPicPaths()));
            if (!TextUtils.isEmpty(mediaPath)) {
                helper.setVideoUrl(mediaPath);
            }
            helper.share();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered share reported by MediaPlayer, for example 45 %.
        bufferText.setText(percent + " %");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
        int videoWidth = width;

        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaControl.setPortrait(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            locateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Records whether the player was playing on the return to portrait; the value is false
            // when no player exists yet.
            surfaceView.setTag(R.id.surface_video, mediaPlayer == null ? false : mediaPlayer.isPlaying());

            height = width * 9 / 16;
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaControl.setPortrait(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            locateLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            surfaceView.setTag(R.id.surface_video, true);

            videoWidth = height * 16 / 9;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        appBar.setLayoutParams(layoutParams);
        // Fixes the surface buffer to the computed video width, which in landscape can differ from
        // the app bar width.
        surfaceHolder.setFixedSize(videoWidth, height);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending control messages, then stops and releases the player. Nulling it keeps
        // surfaceChanged and surfaceDestroyed, which check for null, away from the released
        // player.
        super.onDestroy();
        if (mediaControl != null) {
            mediaControl.cancelMessages();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mediaControl != null && !mediaControl.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                    App.slideOutToRight(this);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (mediaControl != null && !mediaControl.isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
                App.slideOutToRight(this);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return  result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressView.setVisibility(View.GONE);
        mp.start();
        if (seekPosition > 0) {
            mp.seekTo(seekPosition);
        }
        surfaceView.setTag(R.id.surface_video, true);
        if (mediaControl != null) {
            mediaControl.setLoadUrlState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (article != null) {
            initMediaPlayer(holder);
        } else {
            requestArticle();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaControl != null) {
            mediaControl.cancelMessages();
        }
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }
}
