/*
 * Stand-in for libsmart_config.so, the smart-config client behind
 * com.ralvovo.smartconfig.SmartConfigClient, which broadcasts Wi-Fi credentials
 * to an unconfigured device and waits for it to answer. It broadcasts nothing,
 * so no device can answer: nativeHotspotSync returns -1 (failure) at once
 * instead of waiting out its timeout, and there is nothing to cancel.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ralvovo_smartconfig_SmartConfigClient_nativeHotspotSync(JNIEnv *env, jobject obj,
        jstring ssid, jstring pswd, jstring hostInfo, jstring serverIp, jint serverPort)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_ralvovo_smartconfig_SmartConfigClient_nativeCancel(JNIEnv *env, jobject obj)
{
}
