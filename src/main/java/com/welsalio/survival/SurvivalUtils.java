/*
 * Starts both guard services for the chosen strategy, so each runs onStartCommand and binds its
 * peer.
 */
package com.welsalio.survival;

import android.content.Context;
import android.content.Intent;

/**
 * 保活工具：按方案启动守护服务（服务需在清单中声明，RemoteService 运行在 :survival 进程）
 */
public class SurvivalUtils {

    public static void enableProtection(Context context, SurvivalProgramme.Strategy strategy) {
        // A null strategy starts nothing.
        if (strategy == SurvivalProgramme.Strategy.DUAL_PROCESS_PROTECTION) {
            context.startService(new Intent(context, SurvivalService.class));
            context.startService(new Intent(context, SurvivalService.RemoteService.class));
        }
    }
}
