/*
 * Stand-in for libwebrtcrecplay.so, the WebRTC voice engine behind
 * com.ralvovo.avcodecwrapper.WebRTCRecPlay (microphone capture, speaker
 * playback, echo and noise suppression). There is no sound device: Record and
 * Play report success but capture nothing (Putarray is never called) and play
 * nothing (data given to Sendtojni is dropped); Encode and Decode produce no
 * bytes.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_init(JNIEnv *env, jobject obj,
        jobject context, jobject wcsObject)
{
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Play(JNIEnv *env, jobject obj,
        jstring outfile, jboolean broadcasterEnabled)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Record(JNIEnv *env, jobject obj,
        jstring infile, jboolean broadcasterEnabled)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_EnableAEC(JNIEnv *env, jobject obj,
        jboolean enableAEC, jint aggLevel)
{
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_EnableNS(JNIEnv *env, jobject obj, jboolean enableNS)
{
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Setup(JNIEnv *env, jobject obj,
        jint capabilities, jint numCodecs, jboolean plEnabled)
{
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Sendtojni(JNIEnv *env, jobject obj,
        jbyteArray data, jint size)
{
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Encode(JNIEnv *env, jobject obj,
        jint bitrate, jbyteArray data, jint size, jbyteArray encoded)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_Decode(JNIEnv *env, jobject obj,
        jint decode, jbyteArray encoded, jint size, jbyteArray data)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_WebRTCRecPlay_reset(JNIEnv *env, jobject obj)
{
}
