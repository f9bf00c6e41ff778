/*
 * Click listener that acts like the system Back key by injecting a Back press and release.
 */
package com.quarolix.manicure.listener;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;

public class BackNavListener implements View.OnClickListener {

    /*****************公共监听操作*****************/

    //导航返回键监听
    @Override
    public void onClick(View view) {
        //虚拟返回按钮
        new Thread() {
            @Override
            public void run() {
                //模拟按下并松开返回键
                Instrumentation inst = new Instrumentation();
                // sendKeyDownUpSync blocks until the event is handled and may not be called on the
                // main thread, so each click starts a new thread.
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }.start();
    }


}
