/*
 * Process-wide singleton that starts and stops NotificationService. The first getInstance call
 * fixes the context, and later calls return that instance and ignore their argument. startService
 * builds the intent and starts the service on a new thread. The intent it stores there is what
 * stopService uses.
 */
package com.mivivik.miyouquan.xmpp;

import android.content.Context;
import android.content.Intent;

import com.mivivik.miyouquan.xmpp.config.LogUtil;

public final class ServiceManager
{

    private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

    // 单例
    private static ServiceManager manager;

    private Context context;
    private Intent notificationService;

    // 构造私有化
    private ServiceManager(Context context)
    {
        this.context = context;
    }

    //多线程单例的实现
    public static ServiceManager getInstance(Context context)
    {
        if (manager == null)
        {
            synchronized (ServiceManager.class)
            {
                // The second null check inside the lock keeps two threads that both passed the
                // first check from each creating an instance.
                if (manager == null)
                {
                    manager = new ServiceManager(context);
                }
            }
        }
        return manager;
    }

    public void startService()
    {
        final Thread serviceThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                notificationService = new Intent(context, NotificationService.class);
                context.startService(notificationService);
            }
        });
        serviceThread.start();
    }

    public void stopService()
    {
        // This does nothing until the start thread has run and stored the intent.
        if (notificationService != null)
        {
            context.stopService(notificationService);
        }
    }
}
