package com.welsalio.app.utlis.user;

/**
 * The emoji conversion of EmojiUtils under the name the chat screens use.
 */
public class TextProcessor extends EmojiUtils {
}
