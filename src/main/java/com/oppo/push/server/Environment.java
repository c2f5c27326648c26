/*
 * Names the two push server regions, China production and international, and each constant carries
 * its region name as a string readable through getEnv.
 */
package com.oppo.push.server;

/**
 * 环境参数
 */
public enum Environment {

    CHINA_PRODUCTION("CHINA_PRODUCTION"), //中国区环境
    INTERNATIONAL("INTERNATIONAL"); //国际区环境

    /**
     * 环境名称
     */
    private String env;

    Environment(String env) {
        this.env = env;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
