/*
 * Application subclass that adds nothing beyond FrontiaApplication's onCreate.
 */
package com.velvato.game;

import com.baidu.frontia.FrontiaApplication;

public class GameApplication extends FrontiaApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
