/*
 * Stand-in for libilbcWrapper.so, the iLBC codec (RFC 3951) behind
 * com.ralvovo.avcodecwrapper.iLBCWrapper (audio payload type 102). It holds no
 * codec: decoding gives silence and encoding gives all-zero frames, in iLBC's
 * frame sizes (20 ms: 160 samples <-> 38 bytes; 30 ms: 240 samples <-> 50 bytes).
 * init(20) selects 20 ms frames for encoding, any other mode 30 ms; decoding
 * takes 20 ms frames when the input is a multiple of 38 bytes, else 30 ms.
 * Output that does not fit the caller's array is cut at its end.
 */
#include <jni.h>
#include <stdlib.h>

static int encode_ms = 30;

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_iLBCWrapper_init(JNIEnv *env, jobject obj, jint mode)
{
    encode_ms = (mode == 20) ? 20 : 30;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_iLBCWrapper_reset(JNIEnv *env, jobject obj)
{
}

static jint put_zeros(JNIEnv *env, jbyteArray out, int offset, int n)
{
    jbyte *zeros;
    int room = (*env)->GetArrayLength(env, out) - offset;
    if (n > room)
        n = room;
    if (n <= 0)
        return 0;
    zeros = calloc(n, 1);
    (*env)->SetByteArrayRegion(env, out, offset, n, zeros);
    free(zeros);
    return n;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_iLBCWrapper_ilbcEncode(JNIEnv *env, jobject obj,
        jbyteArray pcm, jint pcmOffset, jint length, jbyteArray bs, jint bsOffset)
{
    int frames = (encode_ms == 20) ? length / 320 : length / 480;
    return put_zeros(env, bs, bsOffset, frames * (encode_ms == 20 ? 38 : 50));
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_iLBCWrapper_ilbcDecode(JNIEnv *env, jobject obj,
        jbyteArray bs, jint bsOffset, jint length, jbyteArray pcm, jint pcmOffset)
{
    int pcmBytes = (length % 38 == 0) ? length / 38 * 320 : length / 50 * 480;
    return put_zeros(env, pcm, pcmOffset, pcmBytes);
}
