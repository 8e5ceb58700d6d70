/*
 * Splash screen that shows a stored welcome bitmap, or the organisation name when no welcome image
 * URL is saved, then opens the main or the login screen after a one-second delay. With auto-login
 * on, the account listener picks the target from the result and schedules the switch. Otherwise
 * the login screen is scheduled at once. Both paths post a message whose what equals DELAY_TIME,
 * and the handler turns it into starting targetActivity and finishing.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.main.OptionManager;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {

    private ImageView ivWelcome;
    private TextView tvName;

    /**
     * Serves as both the delay in milliseconds and the message code. It is a constant used as a
     * case label, so it must differ from 11.
     */
    private final int DELAY_TIME = 1000;
    /**
     * Defaults to the login screen; only onLogin switches it to MainActivity.
     */
    private Class<? extends Activity> targetActivity = LoginActivity.class;

    private GuideModule guideModule = App.getGuideModule();
    private PrefModule prefModule = App.getPrefModule();
    private AccountModule accountModule = App.getAccountModule();
    private AccountModule.AccountAdapter accountListener = new AccountModule.AccountAdapter() {
        public void onLogin() {
            targetActivity = MainActivity.class;
            // The delay starts when the login result arrives, so the splash lasts as long as the
            // login takes plus one second.
            handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
        }

        public void onLogfail(String msg) {
            targetActivity = LoginActivity.class;
            handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
        }

        public void onLogerror() {
            targetActivity = LoginActivity.class;
            handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        OptionManager.init();
        accountModule.addListener(accountListener);

        setContentView(R.layout.welcome_layout);

        ivWelcome = (ImageView) findViewById(R.id.image_content);
        tvName = (TextView) findViewById(R.id.text_name);

        Bitmap bm = guideModule.getWelcomeBitmap();
        // Without a stored bitmap, the layout's own image stays.
        if (bm != null)
            ivWelcome.setImageBitmap(bm);

        String welcomeImgUrl = prefModule.getWelcomeImgUrl();
        String orgName = prefModule.getOrgName();

        // The name is shown only when no welcome image URL is saved; otherwise the text view keeps
        // its layout value.
        if (StringUtils.isEmpty(welcomeImgUrl)) {
            tvName.setText(orgName);
        }

        boolean isLoginAuto = prefModule.isLoginAuto();
        if (isLoginAuto) {
            // The result arrives through accountListener, which schedules the switch.
            accountModule.login();
        } else {
            targetActivity = LoginActivity.class;
            // Same message as the listener posts, built with obtainMessage instead of
            // sendEmptyMessageDelayed.
            handler.sendMessageDelayed(handler.obtainMessage(DELAY_TIME), DELAY_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        accountModule.removeListener(accountListener);
        // A screen left before its second is up opens nothing.
        handler.removeMessages(DELAY_TIME);
        targetActivity = LoginActivity.class;

        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // obj must be non-null; its string form is passed as the image URL.
                    String url = msg.obj.toString();
                    App.getImageModule().loadImage(url, null);
                    break;
                case DELAY_TIME:
                    // targetActivity is read when the message fires, so it is the value set most
                    // recently before then.
                    Intent intent = new Intent(getApplicationContext(), targetActivity);
                    startActivity(intent);
                    finish();
                    break;
            }

        }
    };
}
