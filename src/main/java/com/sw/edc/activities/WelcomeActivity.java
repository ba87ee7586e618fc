/*
 * Runs a splash screen. After the layout is bound, initViews plays three 1.2-second entrance
 * animations and posts a delayed message. That message starts MainActivity_ 1.8 seconds later and
 * finishes this activity.
 */
package com.sw.edc.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sw.edc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewById
    ImageView leftImage, rightImage, logoImage, sloganImage;

    public static final int MSG_GO_MAIN = 0;

    /**
     * Handler() uses the looper of the thread that builds the activity, so handleMessage runs on
     * that same thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MSG_GO_MAIN:
                    MainActivity_.intentBuilder(WelcomeActivity.this).start();
                    // Finishing removes the splash from the back stack, so pressing back from the
                    // main screen does not return here.
                    WelcomeActivity.this.finish();
                    break;
            }
        }

    };

    @AfterViews
    void initViews() {
        // The three animations run together for 1200 ms each, and the main screen opens 600 ms
        // after they end.
        YoYo.with(Techniques.BounceInLeft).duration(1200L).playOn(leftImage);
        YoYo.with(Techniques.BounceInRight).duration(1200L).playOn(rightImage);
        YoYo.with(Techniques.SlideInUp).duration(1200L).playOn(sloganImage);

        //跳转
        handler.sendEmptyMessageDelayed(MSG_GO_MAIN, 1800L);
    }

}
