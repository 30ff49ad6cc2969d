/*
 * Stand-in for libnettouchWrapper.so, the client of the Nettouch meeting and
 * desktop-sharing server behind com.ralvovo.nettouch.NettouchNative. It has no
 * server protocol and opens no connection: init succeeds, but connecting to a
 * server fails (returns 0, so NettouchManager reports the meeting as
 * disconnected), joining fails (-1), the event loop returns at once, and there
 * are no images, commands, webcam video or audio to hand out.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralvovo_nettouch_NettouchNative_startEventLoop(JNIEnv *env, jobject obj)
{
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_init(JNIEnv *env, jobject obj)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_setCallback(JNIEnv *env, jobject obj, jobject listener)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_connectToNettouchServer(JNIEnv *env, jobject obj,
        jstring host, jint port, jstring key, jstring pwd)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_joinMeeting(JNIEnv *env, jobject obj, jlong mid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_closeMeeting(JNIEnv *env, jobject obj, jlong mid)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_sendKeepAlive(JNIEnv *env, jobject obj)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_sendChat(JNIEnv *env, jobject obj, jstring msg, jlong mid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_sendPrivateChat(JNIEnv *env, jobject obj,
        jstring msg, jlong recipientMasterId, jstring to, jbyte chatType)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_unInit(JNIEnv *env, jobject obj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_getImgBuf(JNIEnv *env, jobject obj,
        jbyteArray imgBuf, jintArray size)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_createBitmap(JNIEnv *env, jobject obj,
        jint mode, jbyteArray pixels, jint colorDepth, jint sourceWidth, jint destWidth, jint destHeight,
        jint scaleMode, jobject bitmap)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_getCmdData(JNIEnv *env, jobject obj, jobject cmd)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_startWebcam(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_stopWebcam(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_startAudio(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_stopAudio(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_startAudioSend(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_stopAudioSend(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_getVideoBuf(JNIEnv *env, jobject obj, jbyteArray buf)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_getAudioBuf(JNIEnv *env, jobject obj, jbyteArray buf)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_pollDesktop(JNIEnv *env, jobject obj,
        jlong mid, jstring uname, jbyte uid)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_nettouch_NettouchNative_sendAudioData(JNIEnv *env, jobject obj,
        jbyteArray audioBuf, jint dataLen)
{
    return -1;
}
