package com.dradetro.emoji.data;

import android.os.Handler;

/**
 * A count down timer that ticks every interval until the duration has passed.
 * Only supports millisecond precision.
 */
public abstract class CountDownTimer{

    /**
     * Created on the constructing thread, so every tick and onFinish run on that thread's Looper.
     */
    private Handler handler;
    private long duration;
    private long interval;
    private long remainMilles;

    private Runnable countDownTask =  new Runnable() {
        @Override
        public void run() {
            // With duration 3000 and interval 1000: onTick(3000) at start, then onTick(2000), then
            // onTick(1000), then onFinish at 3000ms.
            remainMilles -= interval;
            if (remainMilles <= 0) {
                onFinish();
                cancel();
            } else {
                onTick(remainMilles);
                handler.postDelayed(this,interval);
            }
        }
    };

    /**
     * Constructor.
     * @param duration count down milliseconds.
     * @param interval time interval between ticks.
     */
    public CountDownTimer(long duration,long interval){
        this.duration = duration;
        this.interval = interval;
        handler = new Handler();
        // Equal values are allowed: one onTick(duration), then onFinish one interval later.
        if (duration < interval) {
            throw new IllegalArgumentException("Interval shall not be bigger than Duration");
        }
    }

    /**
     * Cancel current count down operation.
     */
    public void cancel(){
        // Clears every pending post on this private handler, which only ever holds countDownTask.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Start the counter. This will reset if counter already started but not finished.
     */
    public void start(){
        remainMilles = duration;
        // Clearing before posting keeps a restart from leaving two tasks running side by side.
        cancel();
        handler.postDelayed(countDownTask,interval);
        onTick(remainMilles);
    }

    /**
     * Called on every tick; onFinish runs one interval after the last tick.
     * @param remaining remaining milliseconds.
     */
    public abstract void onTick(long remaining);
    public abstract void onFinish();
}
