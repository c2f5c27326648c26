/*
 * Holds one mutable static int; each new process starts it at 0.
 */
package com.welsalio.global;

/**
 * 应用启动状态：启动页完成初始化后置为 1，进程被回收后重建时为 0
 */
public class AppStatus {

    public static int APP_STATUS = 0;
}
