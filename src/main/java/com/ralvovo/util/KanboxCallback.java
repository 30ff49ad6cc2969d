package com.ralvovo.util;

/**
 * 由kanbox托管后通知调用者结果的回调函数。
 */
public interface KanboxCallback {
    /**
    * @param result true/false
    * @param accountName 用户账号（手机号或邮箱）
    */
    void onResult(boolean result, String accountName);

}
