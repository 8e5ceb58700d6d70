/*
 * Shows an article lesson in a WebView. onCreate restores the lesson id, title and done flag from
 * saved state or the intent, then sends the lesson-info request. It also wires the bottom buttons
 * and shows a loading view. When the reply arrives, the handler swaps that placeholder for the
 * WebView, filled either with the article's HTML or with the server file URL. The activity
 * finishes itself on every pause, and onDestroy destroys the WebView.
 */
package com.dradador.media.html;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.eschool.demand.request.GetMyDemandCourseLessonInfoRequest;
import com.dradador.media.AbsPlayWithButtomActivity;
import com.dradador.media.PlayManager;
import com.dradador.module.App;
import com.dradador.util.FileTypeUtil;

/*****
 * 文章阅读器
 *
 */
public class ArticleReaderActivity extends AbsPlayWithButtomActivity {
    /**
     * Holds the loading placeholder first, then only the WebView once a successful reply arrives.
     */
    private LinearLayout containerView;
    /**
     * Created in onCreate and attached to the container only on success; destroyed in onDestroy.
     */
    private WebView wv;
    private String lessonID = "";

    private String Title = "";
    
    /**
     * 网络请求消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the reader closed (onPause finishes it) is dropped: the
            // WebView may already be destroyed.
            if (isFinishing()) {
                return;
            }
            // Message codes other than the two below are ignored, leaving the loading view in
            // place.
            switch (msg.what) {
            case GetMyDemandCourseLessonInfoRequest.GETLESSONINFO_FAILED: // 请求失败
                // Uses the application context because finish() follows at once.
                Toast.makeText(App.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case GetMyDemandCourseLessonInfoRequest.GETLESSONINFO_SUCCESS: // 请求成功
                final Classlesson article = (Classlesson) msg.obj;
                
                // Any type other than FILETYPE_XUANYE is rendered from ArticleContent as HTML
                // under an about:blank base; that type loads HttpServerFilePath as a URL instead.
                if (article != null && article.CoursewareItemType != FileTypeUtil.FILETYPE_XUANYE) {//html
                    wv.loadDataWithBaseURL("about:blank", article.ArticleContent,
                            "text/html", "utf-8", null);
                } else {
                    wv.loadUrl(article.HttpServerFilePath);
                }
                
                // Drops the loading placeholder so the WebView is the container's only child.
                containerView.removeAllViews();
                containerView.addView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            }
        }
    };
    
    private boolean isDone = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three keys that onCreate reads back, so a recreated reader requests the
        // same lesson again.
        outState.putString("id", lessonID);
        outState.putString("Title", Title);
        outState.putBoolean("isDone", isDone);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause closes the reader whenever another screen covers it, so the
        // user is never returned to it.
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity);
        // Saved state takes priority over the launch intent when the activity is recreated.
        if (savedInstanceState != null) {
            lessonID = savedInstanceState.getString("id");
            Title = savedInstanceState.getString("Title");
            isDone = savedInstanceState.getBoolean("isDone");
        } else {
            lessonID = getIntent().getStringExtra("id");
            Title = getIntent().getStringExtra("Title");
            isDone = getIntent().getBooleanExtra("isDone", false);
        }
        // The request is sent before wv exists. If the reply comes as a message on this
        // main-thread handler, it runs only after onCreate returns, when wv is set.
        sendRequest();
        initView();
        wv = new WebView(this);
        wv.setWebViewClient(new ReaderWebViewClient());
        // JavaScript is enabled so script-driven article pages and the server page can run.
        wv.getSettings().setJavaScriptEnabled(true);
        setTitle(Title);
        initEvent();
        // Inflated with no parent and shown until a successful reply replaces it.
        View view = LayoutInflater.from(this).inflate(R.layout.listview_empty_loading, null);
        containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
       
    }

    /**
     * 注册事件
     */
    private void initEvent() {
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenControll();
            }
        });

        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLastlesson();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextLesson();
            }
        });

        ilearned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilearned();
            }
        });
    }

    /**
     * UI init
     */
    private void initView() {
        containerView = (LinearLayout) findViewById(R.id.reader_container);
        bottomView = (LinearLayout) findViewById(R.id.reader_bottom);
        fullscreen = (Button) findViewById(R.id.fullscreen);
        preview = (Button) findViewById(R.id.preview);
        next = (Button) findViewById(R.id.next);
        ilearned = (Button) findViewById(R.id.ilearn);

        // A lesson already marked done cannot be marked learned again.
        if (isDone) {
            ilearned.setEnabled(false);
        }

        //若是单课时播放，则禁用底部按钮
        if (PlayManager.getManager().getPlayMode() == PlayManager.PlayMode.SINGLE) {
            preview.setEnabled(false);
            next.setEnabled(false);
            ilearned.setEnabled(false);
        }
    }
    
    /**
     * 发送课时信息请求
     */
    private void sendRequest(){
        // The reply is delivered to the handler above, which fills or closes the reader.
        GetMyDemandCourseLessonInfoRequest request = new GetMyDemandCourseLessonInfoRequest(lessonID, handler);
        request.start();
    }
    
    @Override
    protected void onDestroy() {
        // The null check covers a destroy before onCreate reached the WebView creation; its views
        // are removed before destroy.
        if (wv != null) {
            wv.removeAllViews();
            wv.destroy();
        }
        super.onDestroy();
    }

    /**
     * 截获超链接，直接在WebView中打开
     */
    class ReaderWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this same WebView; returning true stops the system from
            // handling it elsewhere.
            view.loadUrl(url);
            return true;
        }
    }

}
