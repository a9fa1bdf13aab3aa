/*
 * Keeps an activity in full-screen mode by reapplying system UI flags that hide the navigation and
 * status bars. The constructor hides once and registers a visibility listener; the host activity
 * is expected to forward onWindowFocusChanged and onKeyUp so hiding runs again when focus returns
 * or volume keys bring the bars back.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

//隐藏虚拟按键
public class NavigationBar {

    private Activity activity;
    /**
     * True while a hide runnable is queued, so repeated triggers before it runs post only one.
     */
    private boolean hasPostHide = false;

    public NavigationBar(Activity context){
        this.activity = context;
        hide();
        UIChangeListener();
    }

    //虚拟按键隐藏后，显示的时候会调用此方法，可在此进行重新隐藏
    private void UIChangeListener(){
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hide();
            }
        });
    }

    public void onWindowFocusChanged(boolean hasFocus){
        if (hasFocus) {
            //当前获得焦点，则开始隐藏
            hide();
        }
    }

    public void onKeyUp (int keyCode, KeyEvent event){
        //虚拟隐藏后，操作音量键，也会调用到这里
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hide();
        }
    }

    private void hide()
    {
        if(this.activity !=null && !this.hasPostHide){
            this.hasPostHide = true;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below KitKat the sticky immersive flag is not available, so LOW_PROFILE dims
                    // the bars instead; from KitKat on IMMERSIVE_STICKY lets bars shown by a swipe
                    // hide again by themselves.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE;

                        NavigationBar.this.activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

                    } else {
                        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                        NavigationBar.this.activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                    }
                    // Cleared after the flags are set, so the next trigger can post again.
                    NavigationBar.this.hasPostHide = false;
                }
            });
        }

    }

}
