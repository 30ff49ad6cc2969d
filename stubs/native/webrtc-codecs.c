/*
 * Stand-in for libwebrtc-codecs.so, the WebRTC audio codecs (G.711, G.722,
 * Opus, iLBC, iSAC) and AEC/VAD/NS behind
 * com.ralvovo.avcodecwrapper.AudioCodecWrapper (no callers). It holds no codec
 * and no filter: Encode and Decode produce no bytes, noise suppression returns
 * the input unchanged, the voice check finds no voice, and echo cancellation
 * passes the microphone data through.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_EnableAEC(JNIEnv *env, jobject obj, jboolean enable)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_EnableVAD(JNIEnv *env, jobject obj, jboolean enable)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_EnableNS(JNIEnv *env, jobject obj, jboolean enable)
{
    return 0;
}

/* Copies n bytes of src into dst; a short array raises ArrayIndexOutOfBoundsException. */
static jint copy(JNIEnv *env, jbyteArray src, jbyteArray dst, int n)
{
    jbyte *in;
    if (n <= 0)
        return 0;
    in = (*env)->GetByteArrayElements(env, src, NULL);
    if (n <= (*env)->GetArrayLength(env, src))
        (*env)->SetByteArrayRegion(env, dst, 0, n, in);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    return (*env)->ExceptionCheck(env) ? -1 : n;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_DoNS(JNIEnv *env, jobject obj,
        jbyteArray data, jint channelConfig, jbyteArray result)
{
    return copy(env, data, result, (*env)->GetArrayLength(env, data));
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_DoVADCheck(JNIEnv *env, jobject obj,
        jbyteArray data, jint dataCount)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_DoAECOutput(JNIEnv *env, jobject obj,
        jbyteArray speaker, jint datacount)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_DoAECInput(JNIEnv *env, jobject obj,
        jbyteArray mic, jint datacount, jbyteArray data, jbyteArray result, jint channelConfig)
{
    return copy(env, mic, result, datacount);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_Encode(JNIEnv *env, jobject obj,
        jint codecType, jbyteArray encData, jint size, jbyteArray result)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_Decode(JNIEnv *env, jobject obj,
        jint codecType, jbyteArray encData, jint channelConfig, jbyteArray result)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_init(JNIEnv *env, jobject obj,
        jint sampleRate, jint packFrameSize, jobject context)
{
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_AudioCodecWrapper_reset(JNIEnv *env, jobject obj)
{
}
