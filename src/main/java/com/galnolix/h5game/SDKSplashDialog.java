/*
 * Splash dialog: the constructor builds a title-less window from the layout sdk_splash_dialog, and
 * show() starts a main-looper timer that later dismisses the dialog and calls the listener, if one
 * is set.
 */
package com.galnolix.h5game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.galnolix.h5game.utils.ResourceUtils;

/**
 * 功能描述：闪屏。Shows the splash for the given seconds, then dismisses itself and calls
 * afterSplash once.
 */
public class SDKSplashDialog extends Dialog {
    private final int seconds;
    private SplahListener mSplashListener;

    public SDKSplashDialog(Activity activity, int seconds) {
        super(activity);
        this.seconds = seconds;
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "sdk_splash_dialog"));
    }

    public void setSplashListener(SplahListener splashListener) {
        mSplashListener = splashListener;
    }

    @Override
    public void show() {
        super.show();
        // The delay counts from show(). seconds * 1000L multiplies as long, so 3 gives 3000 ms.
        // The listener is read only when the timer fires, so one set after show() is still called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (mSplashListener != null) {
                    mSplashListener.afterSplash();
                }
            }
        }, seconds * 1000L);
    }

    public interface SplahListener {
        void afterSplash();
    }
}
