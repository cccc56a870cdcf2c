/*
 * Sets up the SDK's ticket guard and event tracking from one DouYinOpenSDKConfig in a single
 * static call. It first looks up a ticket service in OpenServiceManager, then turns on the shared
 * DouYinSdkContext ticket flags, then makes sure an event service is registered. The tracker
 * starts only when the registered service is the default implementation.
 */
package com.bytedance.sdk.open.douyin.impl;

import com.bytedance.sdk.open.aweme.adapter.openevent.DefaultOpenEventServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerIniConfig;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

public class DouYinOpenSdkInitializer {
    private static final String TAG = "DouYinOpenSDKInit";
    private static boolean initialized = false;

    public static void init(DouYinOpenSDKConfig config) {
        // 初始化票据SDK，未实现OpenTicketService时只记录错误
        LogUtils.i(TAG, "initTicketSDK");
        OpenSdkTicketService ticketService = OpenServiceManager.getInst().getService(OpenSdkTicketService.class);
        // With no ticket service registered, only an error is logged; the access and client ticket
        // flags below are still set.
        if (ticketService == null) {
            LogUtils.e(TAG, "please implement OpenTicketService");
        } else {
            ticketService.initTicketGuard(config.getContext());
            // The default guard starts only after initTicketGuard has run on the found service.
            if (config.getEnableDefaultTicketGuard()) {
                LogUtils.i(TAG, "getEnableDefaultTicketGuard");
                DefaultTicketGuard.init();
            }
        }

        DouYinSdkContext.inst().setUseAccessTicket(true);
        DouYinSdkContext.inst().setUseClientTicket(true);

        // 初始化数据埋点的接口
        if (config.getEventService() == null) {
            // When the config supplies an event service, nothing is registered here, so the lookup
            // below returns whatever is already registered.
            OpenServiceManager.getInst().registerService(OpenEventService.class, new DefaultOpenEventServiceImpl());
        }

        //初始化数据埋点日志SDK
        OpenEventService openEventService = OpenServiceManager.getInst().getService(OpenEventService.class);
        // instanceof is false for null, so a missing service also skips the tracker.
        if (openEventService instanceof DefaultOpenEventServiceImpl) {
            try {
                OpenTrackerIniConfig trackerIniConfig = new OpenTrackerIniConfig.Builder().autoStart(config.isAutoStartTracker()).build();
                OpenTrackerManager.init(config.getContext(), trackerIniConfig);
                LogUtils.d(TAG, "registerService=DefaultOpenEventServiceImpl");
            } catch (Exception e) {
                LogUtils.e(TAG, "registerService=DefaultOpenEventServiceImpl error", e);
            }
        }
    }
}
