/*
 * Watches a web page for stalls. The page calls updateTimer with the current time in ms. A
 * single-thread scheduler checks every period ms, and once a heartbeat is older than 60 s it shuts
 * itself down and calls the listener once. isWorking stays true after that shutdown, because the
 * field is never cleared.
 */
package demo.pub;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WebCrashMonitor {
    private ScheduledExecutorService executorService = null;
    /**
     * Time of the last heartbeat in epoch ms, with 0 meaning none yet. It is volatile because the
     * scheduler thread reads it while the page thread writes it.
     */
    private volatile long uppos = 0;
    private OnCrashedListener onCrashedListener = null;

    public void setOnCrashedListener(OnCrashedListener onCrashedListener){
        this.onCrashedListener = onCrashedListener;
    }

    /**
     * 是否监视中
     * @return boolean
     */
    public boolean isWorking(){
        return this.executorService != null;
    }

    /** 控制页面的程序刷新
     * @param pos ms
     */
    public void updateTimer(long pos){
        this.uppos = pos;
        Log.d("##timeout 刷新:", String.valueOf(this.uppos));
    }

    /** 检查是否超时
     * @return boolean, true超时
     */
    private boolean isTimeout(){
        Date date = new Date();
        long curpos = date.getTime();
        // With uppos 1,000,000, a time of 1,060,001 gives 60,001 and counts as timed out, while
        // exactly 60,000 does not.
        return curpos - uppos > 60000;
    }

    /**
     * 用timer定时检查webview页面超时, 超过60秒未刷新
     * 则停止检查并回调onCrashed
     * @param period  检测周期, ms
     */
    public void monitorPageCrashed(int period){
        this.executorService = Executors.newScheduledThreadPool(1);
        // An initial delay of 0 runs the first check at once. period must be positive, or
        // scheduleAtFixedRate throws IllegalArgumentException.
        this.executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // uppos > 0 keeps the check idle until the first updateTimer call, so a page that
                // has not reported yet cannot time out.
                if(uppos > 0 && isTimeout()){
                    executorService.shutdown();
                    if(onCrashedListener != null){
                        onCrashedListener.onCrashed();
                    }
                }
            }
        }, 0, period, TimeUnit.MILLISECONDS);
    }

    public interface OnCrashedListener{
        public void onCrashed();
    }
}
