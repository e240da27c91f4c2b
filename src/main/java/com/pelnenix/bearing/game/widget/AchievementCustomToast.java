package com.pelnenix.bearing.game.widget;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.game.model.Achievement;

/**
 * Custom toast for Achievements.
 *
 * This class displays the toast at bottom of the screen using a specified layout and resetting
 * the new toast show before the previous one expires. Added cancel method to close the toast
 * when we decide to.
 */
public class AchievementCustomToast extends Toast {

    private Achievement achievement;
    private CountDownTimer timer;

    public AchievementCustomToast(Achievement achievement){
        super(ApplicationDelegate.getContext());
        this.achievement = achievement;
        initView();
    }


    private void initView() {
        TextView tv = (TextView) LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.achievement_toast_layout, null, false);
        populate(tv);

        if (ApplicationDelegate.isTablet()) {
            setGravity(Gravity.BOTTOM, 0, 0);
        } else {
            setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        }

        setView(tv);
    }

    public Toast showForDuration() {

        long duration = achievement.getDisplayTime();
        show();
        // A plain toast disappears after its fixed duration, so show() is repeated every 500 ms to
        // keep it on screen. The timer runs for the display time minus 2000 ms, but never less
        // than 500 ms. For example, 5000 ms gives 3000 ms and 1000 ms gives 500 ms.
        timer = new CountDownTimer(Math.max(duration - 2000, 500), 500) {

            public void onTick(long millisUntilFinished) {
                show();
            }

            public void onFinish() {
                cancel();
            }
        }.start();

        return this;
    }

    public void cancel() {
        // The timer is stopped first so that a pending onTick cannot show the toast again after it
        // is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        super.cancel();
    }

    private void populate(TextView tv) {
        AchievementSnackbarBuilder snackbarBuilder = new AchievementSnackbarBuilder(achievement);
        tv.setText(snackbarBuilder.getSnackbarText(tv));
    }
}
