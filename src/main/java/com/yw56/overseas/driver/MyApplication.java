/*
 * Sets up process-wide services once when the app starts, before any screen runs. onCreate keeps
 * itself as the context, switches the language on older Android versions, starts Bugly crash
 * reporting tagged with the app version name, opens the greenDAO database and initialises ARouter.
 * It then registers two route groups by hand. initToastyConfig centres Toasty messages when
 * something calls it.
 */
package com.yw56.overseas.driver;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$ywzp;
import com.tencent.bugly.crashreport.CrashReport;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;

import es.dmoral.toasty.Toasty;

public class MyApplication extends Application {

    Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // Only devices below API 24 (Nougat) get the language change here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppManager.getAppManager().changeLanguage(mContext);//改变语言
        }

        //BUGLY
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
        // The strategy carries the version name, so each crash report is grouped under the running
        // app version.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        //初始化greenDao
        GreenDaoManager.initDatabase(mContext);

        //初始化Arouter
        ARouter.init(this);
        // 注册路由组：ARouter自带的服务（注入）与本应用的页面
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        // Adding these groups needs ARouter.init to have run first, which is why they come after
        // it.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$ywzp());
    }

    public void initToastyConfig(){
        Toasty.Config.getInstance()
                .setGravity(Gravity.CENTER, 0, 0) // optional
                .apply(); // required
    }


}
