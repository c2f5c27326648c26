/*
 * Lists the keep-alive strategies; dual-process protection is the only one.
 */
package com.welsalio.survival;

/**
 * 保活方案
 */
public class SurvivalProgramme {

    public enum Strategy {
        /**
         * 双进程守护：本进程与 :survival 进程中的两个服务互相绑定，一方断开时另一方重新拉起
         */
        DUAL_PROCESS_PROTECTION
    }
}
