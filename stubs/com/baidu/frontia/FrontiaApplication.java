// A plain stand-in for com.baidu.frontia.FrontiaApplication (Baidu Frontia SDK) so the project's code runs without it.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
