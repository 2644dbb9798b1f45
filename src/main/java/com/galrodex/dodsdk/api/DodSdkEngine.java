/*
 * Owns one background HandlerThread and its Handler, both static, on which SDK work is queued.
 * start creates them on demand and must run before post or postDelayed, which throw a
 * RuntimeException while the handler is null. destory quits the looper and clears both, so the
 * next start builds new ones. postDelayed stretches each delay by a random factor.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galrodex.dodsdk.util.DodSdkLogger;

import java.util.Random;

public class DodSdkEngine {
    private static DodSdkEngine dodSdkEngine = null;
    /**
     * Number of start calls since the handler last ran the task that logs this value and resets
     * it.
     */
    private volatile int count = 0;
    private static Handler dodApiHandler;
    private static HandlerThread ht ;
    private static Random random = new Random();
    private static byte[] sync = new byte[0];
    private static volatile long postCount = 0;
    private static volatile long postDelayedCount = 0;

    private DodSdkEngine (){
        // 单例模式
        DodSdkLogger.i("DodSdk" ,"This is DodSdkEngine");
    }

    public static DodSdkEngine getInstance(){
        synchronized (sync) {
            if (dodSdkEngine == null) {
                DodSdkLogger.i("DodSdk" ,"dodSdkEngine is null");
                dodSdkEngine = new DodSdkEngine();
            }
        }
        DodSdkLogger.i("DodSdk" ,"dodSdkEngine is ok");
        return dodSdkEngine;
    }
    /**
     * Each call increments count and queues a reset task. If setup throws, the engine is torn down
     * and start calls itself again. Once count exceeds 10 after such a failure, the whole process
     * exits.
     */
    public synchronized Handler start(){
        count++;
        try {
            if (ht == null){
                ht = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
                ht.start();
            }
            if (dodApiHandler == null){
                dodApiHandler = new Handler(ht.getLooper());
            }
            dodApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DodSdkLogger.i("DodSdk" ,"count:->"+count);
                    count = 0;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // destory
            this.destory();
            // 再次拉起
            this.start();
            // 大于10次了 退出
            if(count >10) {
                DodSdkLogger.i("DodSdk" ,"DodSdkEngine is over!");
                count = 0;
                System.exit(0);
            }
        }
        return dodApiHandler;

    }

    public  void destory(){
        // Holds the sync lock, so no post can slip in between quitting the looper and nulling the
        // fields.
        synchronized(sync) {
            try {
                if (dodApiHandler != null)
                    dodApiHandler.getLooper().quit();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                dodApiHandler = null;
                ht = null;
            }
        }

    }

    /**
     * Returns null before the first start and after destory.
     */
    public static Handler getDodApiHandler(){
        return dodApiHandler;
    }

    public static void post(Runnable runnable){

        // The sync lock orders posts against destory; postCount only feeds the log line.
        synchronized(sync) {
            DodSdkLogger.d("DodSdk", "DodSdkEngine post was invoked totally:" + (postCount++));
            if(dodApiHandler == null)
                throw new RuntimeException("dodApiHandler should not be null!");
            dodApiHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMills){

        synchronized(sync) {
            DodSdkLogger.d("DodSdk", "DodSdkEngine postDelayed was invoked totally:" + (postDelayedCount++));
            if(dodApiHandler == null)
                throw new RuntimeException("dodApiHandler should not be null!");

            // Two independent draws from 1 to 10 multiply the delay, so the real delay is 1 to 100
            // times delayMills. For example, draws of 3 and 7 with 1000 ms give 21000 ms.
            int radomNumb1 = random.nextInt(10)+1;
            int radomNumb2 = random.nextInt(10)+1;
            DodSdkLogger.d("DodSdk", "radomNumb:" + radomNumb1);
            DodSdkLogger.d("DodSdk", "radomNumb:" + radomNumb2);

            dodApiHandler.postDelayed(runnable, radomNumb1 * radomNumb2 * delayMills);
        }
    }

}
