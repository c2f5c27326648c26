// Stand-in for the Aliyun player SDK's InfoCode (com.aliyun.player.bean), not served.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition, BufferedPosition, CurrentDownloadSpeed
}
