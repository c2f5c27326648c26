/*
 * Contract for encrypting outgoing socket text and decrypting incoming text, with a key that can
 * be replaced; every step may throw.
 */
package com.welsalio.socket.core.encrptor;

/**
 * WebSocket 消息加解密
 */
public interface WebSocketMessageEncryptor {

    String encryptor(String text) throws Exception;

    String decrypt(String text) throws Exception;

    void updateKey(String key) throws Exception;
}
