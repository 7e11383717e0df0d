/*
 * Shows a progress dialog built on an Activity context, either at once or after a delay. Builder
 * gathers the context source, the delay and whether the dialog can be cancelled, and build()
 * copies them into a new AppLoader. show() builds a fresh untitled dialog with the progress_loader
 * layout each time it is called. hide() dismisses a showing dialog and removes any pending delayed
 * show, so hiding before the delay passes means the dialog never appears.
 */
package com.drasalio.university.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sellalin.exam.android.R;

public class AppLoader {

    private Dialog dialog;
    private long delay;
    private Handler handler;
    private boolean cancelable;
    /**
     * Null when withToken got null, an object that is neither an AppCompatActivity nor a Fragment,
     * or a Fragment whose getActivity() returned null.
     */
    private Context token;

    private AppLoader(Builder builder) {
        this.token = builder.token;
        this.delay = builder.delay;
        this.cancelable = builder.cancelable;
    }

    /**
     * A single shared instance, so hide() can remove exactly the callback that show() posted; the
     * null check covers a run after the dialog reference was never set.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dialog!=null) {
                dialog.show();
            }
        }
    };

    /**
     * Throws IllegalArgumentException when no context was resolved; the check happens here, not in
     * build().
     */
    public void show() {
        if (token != null) {
            dialog = new Dialog(token);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background and no dimming leave only the layout's own content
            // visible over the screen.
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(token, android.R.color.transparent));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.progress_loader);

            // With the default delay of 0 the dialog shows at once; withDelay(500) instead posts
            // the runnable to the main thread to run 500 ms later.
            if (delay == 0) {
                dialog.show();
            } else {
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(runnable,delay);
            }

        } else {
            throw new IllegalArgumentException("Activity token is required. Please pass any Activity/Fragment instance as token only");
        }
    }

    /**
     * Does nothing when called before show(), since both dialog and handler are still null.
     */
    public void hide() {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler!=null) {
            handler.removeCallbacks(runnable);
            // Clearing the handler makes a repeated hide() skip the removal step.
            handler = null;
        }
    }

    public static class Builder {
        private Context token;
        private long delay;
        /**
         * Defaults: delay 0 means an immediate show, and the dialog cannot be cancelled unless
         * isCancelable(true) is called.
         */
        private boolean cancelable = false;

        private Builder(){
        }

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * A Fragment yields its host activity, while any other type yields null and later makes
         * show() throw.
         */
        private Context getWindowToken(Object object) {
            Context token = null;
            if (object != null) {
                if (object instanceof AppCompatActivity){
                    token = (AppCompatActivity) object;
                }else if (object instanceof Fragment) {
                    token = ((Fragment) object).getActivity();
                }
            }
            return token;
        }

        public Builder withToken(Object token) {
            this.token = getWindowToken(token);
            return this;
        }

        public Builder withDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder isCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public AppLoader build() {
            return new AppLoader(this);
        }
    }
}
