package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.ServiceManager;

final class SplashWaitThread extends Thread {
    private SplashActivity activity;
    private int timeout;
    private SplashCallback listener;

    public SplashWaitThread(SplashActivity activity, int timeout, SplashCallback listener) {
        this.activity = activity;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        // Polls every 100 ms until timeout ms have passed since startTime or feedLoaded is
        // set. Interrupts are swallowed and polling goes on.
        while(currentTime - activity.startTime < timeout && !activity.feedLoaded) {
            try {
                sleep(100);
                currentTime = System.currentTimeMillis();
            } catch(InterruptedException e) { }
        }
        
        // Proceeds only if feedLoaded is still unset. Setting timedOut stops SplashCallback from
        // posting 10001 as well.
        if(!activity.feedLoaded) {
            ServiceManager.getInstance().getContentLoader().getFeedService().stop();
            this.listener.timedOut = true;
            activity.goToMain();
        }
    }
}
