// Stand-in for the Aliyun player SDK's ErrorInfo (com.aliyun.player.bean), not served: only the type is used.
package com.aliyun.player.bean;

public class ErrorInfo {
}
