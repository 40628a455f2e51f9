/*
 * Shows a full-screen loading overlay on the activity's root view and animates a logo by cycling
 * six drawable frames. show() adds the view on the UI thread and starts a Timer whose task posts
 * each frame change back to the UI thread. hide() removes the view and cancels the timer. The
 * _isShow flag keeps repeated show or hide calls from adding or removing the view twice. The
 * animation stops itself once _maxShowTime has passed since show().
 */
package org.cocos2dx.lua;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hhybb.pp.R;

import java.util.Timer;
import java.util.TimerTask;

public class GameLoading extends ConstraintLayout{
    protected AppActivity _activity;
    private ImageView _logo;
    /**
     * Starts at 1, so the first frame drawn is _logoRes[1], not _logoRes[0].
     */
    private long _logoIdx = 1;
    private String _desc;
    private long _startTime = 0;
    /**
     * 999 * 1000 = 999000 ms, so the overlay hides itself after about 16.6 minutes.
     */
    private final int _maxShowTime = 999 * 1000;
    private int []_logoRes = {R.drawable.yidong_1, R.drawable.yidong_2, R.drawable.yidong_3,
            R.drawable.yidong_4, R.drawable.yidong_5, R.drawable.yidong_6};
    private Timer _timer;
    private boolean _isShow;

    public GameLoading(final AppActivity activity, String desc) {
        super(activity.getBaseContext());

        // Inflating with this as root attaches the layout's children directly, so findViewById in
        // initUI can locate R.id.logo.
        inflate(activity.getBaseContext(), R.layout.game_loading_layout, this);
        _activity = activity;
        _desc = desc;

        initUI();
    }

    protected void initUI(){
        _logo = findViewById(R.id.logo);

    }

    public void show(){
        if (_isShow) {
            return;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.getRootView().addView(GameLoading.this);
            }
        });
        _isShow = true;

        if (_timer == null) {
            _timer = new Timer();
        }

        // Timer threads cannot touch views, so each tick only posts the real work to the UI
        // thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long interval = System.currentTimeMillis() - _startTime;
                        if (interval > _maxShowTime) {
                            hide();
                            return;
                        }

                        // The modulo keeps the index within the six frames: _logoIdx 6 gives 0 and
                        // 7 gives 1.
                        int idx = (int)(_logoIdx % _logoRes.length);
                        _logo.setImageResource(_logoRes[idx]);
                        ++ _logoIdx;
                    }
                });
            }
        };

        // No initial delay and a 70 ms fixed delay, which is about 14 frames per second.
        _startTime = System.currentTimeMillis();
        _timer.schedule(timerTask, 0, 70);
    }

    public void hide() {
        if (!_isShow) {
            return;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.getRootView().removeView(GameLoading.this);
            }
        });

        _isShow = false;
        // A cancelled Timer cannot be scheduled again, so it is nulled and show() creates a new
        // one next time.
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }

    }
}
