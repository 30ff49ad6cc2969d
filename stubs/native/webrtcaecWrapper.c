/*
 * Stand-in for libwebrtcaecWrapper.so, the WebRTC echo canceller behind
 * com.ralvovo.avcodecwrapper.WebRtcAECWrapper (no callers). It removes no
 * echo: the captured audio is copied unchanged into the clean buffer.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRtcAECWrapper_init(JNIEnv *env, jobject obj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRtcAECWrapper_reset(JNIEnv *env, jobject obj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRtcAECWrapper_setPlaybackData(JNIEnv *env, jobject obj,
        jbyteArray inDataBuff, jint iOffset, jint iDataLen)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRtcAECWrapper_setCaptureData(JNIEnv *env, jobject obj,
        jbyteArray inDataBuff, jint iOffset, jint iDataLen, jbyteArray cleanDataBuff, jint str_delay_in_ms)
{
    jbyte *in;
    if (iDataLen <= 0)
        return 0;
    in = (*env)->GetByteArrayElements(env, inDataBuff, NULL);
    if (iOffset >= 0 && iOffset + iDataLen <= (*env)->GetArrayLength(env, inDataBuff))
        (*env)->SetByteArrayRegion(env, cleanDataBuff, 0, iDataLen, in + iOffset);
    (*env)->ReleaseByteArrayElements(env, inDataBuff, in, JNI_ABORT);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
