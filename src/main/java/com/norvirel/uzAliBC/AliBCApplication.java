/*
 * Sets up the app-wide delegate: when the application is created it configures and initialises the
 * Universal Image Loader singleton, and when an activity finishes it tears down the Alibaba trade
 * SDK. Between those events it holds module callback contexts, the current Activity and a
 * login-registration flag. Each one has a plain getter and setter, so a caller can store a value
 * at one moment and read it back later through the same delegate. Nothing is cleared
 * automatically, and a stored value stays until it is overwritten.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.content.Context;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class AliBCApplication extends ApplicationDelegate {
    /**
     * Each context field starts as null and is filled only through its setter, so a getter called
     * before the matching setter returns null and callers must check before replying through it.
     */
    private UZModuleContext startContext;

    private UZModuleContext loadingContext;

    private UZModuleContext finishContext;

    private UZModuleContext backDetailsContext;

    private UZModuleContext detailContext;

    private UZModuleContext shareContext;

    private UZModuleContext shareDialogContext;

    /**
     * The Activity last stored through setNowAliContext; holding it keeps that Activity reachable
     * until it is replaced or set to null.
     */
    private Activity nowAliContext;

    /**
     * Starts false for every new delegate and changes only through setHasLoginRegist.
     */
    private boolean hasLoginRegist=false;

    public boolean isHasLoginRegist() {
        return hasLoginRegist;
    }

    public void setHasLoginRegist(boolean hasLoginRegist) {
        this.hasLoginRegist = hasLoginRegist;
    }

    @Override
    public void onApplicationCreate(Context context, AppInfo info) {
        // The superclass hook runs first so the base delegate setup is done before the image
        // loader is configured.
        super.onApplicationCreate(context, info);
        /*************ImageLoader**************/
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3)//线程池内加载的数量 
                .threadPriority(Thread.NORM_PRIORITY-2) // 设置加载线程的优先级
                .denyCacheImageMultipleSizesInMemory() 
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) //可以通过自己的内存缓存实现 
                .memoryCacheSize(2 * 1024 * 1024)  
                .diskCacheSize(20 * 1024 * 1024)  // 20 Mb sd卡(本地)缓存的最大值  
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)  // 设置图片下载和显示的工作队列排序
                .diskCacheFileCount(100)  // 缓存的文件数量 
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs() // Remove for releaseapp 
                .build();//开始构建  
        // Worked values from the builder above: the memory cache limit is 2 * 1024 * 1024 =
        // 2,097,152 bytes, evicting least-used images, with one decoded size kept per URI. The
        // disk cache is 20 * 1024 * 1024 = 20,971,520 bytes, capped at 100 files named by the MD5
        // of the URI. Three loader threads run at priority NORM_PRIORITY - 2 = 3, and LIFO serves
        // the newest request first. Downloads give up after 5,000 ms to connect or 30,000 ms to
        // read. ImageLoader is a process-wide singleton that must be initialised before images are
        // displayed.
        ImageLoader.getInstance().init(config);
    }


    public UZModuleContext getStartContext() {
        return startContext;
    }

    public void setStartContext(UZModuleContext startContext) {
        this.startContext = startContext;
    }

    public UZModuleContext getLoadingContext() {
        return loadingContext;
    }

    public void setLoadingContext(UZModuleContext loadingContext) {
        this.loadingContext = loadingContext;
    }

    public UZModuleContext getFinishContext() {
        return finishContext;
    }

    public void setFinishContext(UZModuleContext finishContext) {
        this.finishContext = finishContext;
    }

    public UZModuleContext getBackDetailsContext() {
        return backDetailsContext;
    }

    public void setBackDetailsContext(UZModuleContext backDetailsContext) {
        this.backDetailsContext = backDetailsContext;
    }

    public UZModuleContext getDetailContext() {
        return detailContext;
    }

    public void setDetailContext(UZModuleContext detailContext) {
        this.detailContext = detailContext;
    }

    public Activity getNowAliContext() {
        return nowAliContext;
    }

    public void setNowAliContext(Activity nowAliContext) {
        this.nowAliContext = nowAliContext;
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo info) {
        // The trade SDK is destroyed before the superclass handles the finish event.
        AlibcTradeSDK.destory();
        super.onActivityFinish(activity, info);
    }

    public UZModuleContext getShareContext() {
        return shareContext;
    }

    public void setShareContext(UZModuleContext shareContext) {
        this.shareContext = shareContext;
    }


    public UZModuleContext getShareDialogContext() {
        return shareDialogContext;
    }

    public void setShareDialogContext(UZModuleContext shareDialogContext) {
        this.shareDialogContext = shareDialogContext;
    }
}
