/*
 * Stand-in for libspeex.so, the JNI Speex wideband codec with jitter buffer
 * behind com.ralvovo.avcodecwrapper.SpeexWrapper (conference audio). It holds no
 * codec: a frame is 20 ms at the rate given to initEncoder (callers pass 16000
 * as the first argument: 320 samples, 640 bytes); Decode gives a frame of
 * silence, Encode gives no bytes (the caller then sends nothing), and the
 * jitter buffer stays empty, so Jget reports a missing frame.
 */
#include <jni.h>
#include <stdlib.h>

static int frame_size = 320;

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_Jget(JNIEnv *env, jobject obj, jbyteArray data)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_Jput(JNIEnv *env, jobject obj, jbyteArray data, jint offset)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_Jencode(JNIEnv *env, jobject obj,
        jbyteArray data, jint offset, jbyteArray spxData)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_initEncoder(JNIEnv *env, jobject obj,
        jint channel, jint sampleRate, jint quality, jint complexity)
{
    if (channel == 8000 || channel == 16000 || channel == 32000)
        frame_size = channel / 50;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_getframesize(JNIEnv *env, jobject obj)
{
    return frame_size;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_setTimeStamp(JNIEnv *env, jobject obj, jint timestamp)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_Encode(JNIEnv *env, jobject obj,
        jbyteArray data, jint offset, jbyteArray spxData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_Decode(JNIEnv *env, jobject obj,
        jbyteArray encData, jint offset, jbyteArray decData)
{
    int n = frame_size * 2;
    jbyte *zeros;
    if (n > (*env)->GetArrayLength(env, decData))
        n = (*env)->GetArrayLength(env, decData);
    zeros = calloc(n, 1);
    (*env)->SetByteArrayRegion(env, decData, 0, n, zeros);
    free(zeros);
    return n;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_SpeexWrapper_destroyEncoder(JNIEnv *env, jobject obj)
{
}
