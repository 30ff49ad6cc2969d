/*
 * Stand-in for libadpcmWrapper.so, the FFmpeg-based G.726 ADPCM codec behind
 * com.ralvovo.avcodecwrapper.AdpcmWrapper (audio payload type 117). It holds no
 * codec: decoding gives silence and encoding gives all-zero code words, each of
 * the length G.726 would give. The callers pass the bit rate (16000) where the
 * parameter says sampleRate, i.e. 2 bits per 8 kHz sample: one input byte
 * decodes to 4 samples (8 bytes of 16-bit PCM), 8 PCM bytes encode to 1 byte.
 */
#include <jni.h>
#include <stdlib.h>

/* One shared stateless context; 0 would mean that init failed. */
JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AdpcmWrapper_init(JNIEnv *env, jobject obj,
        jint sampleRate, jint channels)
{
    return 1;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_AdpcmWrapper_unInit(JNIEnv *env, jobject obj, jint context)
{
}

static int bits_per_sample(int bitRate)
{
    return (bitRate >= 16000 && bitRate <= 40000) ? bitRate / 8000 : 2;
}

/* Writes n zero bytes to out; a short array raises ArrayIndexOutOfBoundsException. */
static jint put_zeros(JNIEnv *env, jbyteArray out, int n)
{
    jbyte *zeros;
    if (n <= 0)
        return 0;
    zeros = calloc(n, 1);
    (*env)->SetByteArrayRegion(env, out, 0, n, zeros);
    free(zeros);
    return (*env)->ExceptionCheck(env) ? -1 : n;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AdpcmWrapper_g726Decode(JNIEnv *env, jobject obj,
        jint context, jint sampleRate, jint channels, jbyteArray input, jint offset, jint length, jbyteArray output)
{
    return put_zeros(env, output, length * 8 / bits_per_sample(sampleRate) * 2);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AdpcmWrapper_g726Encode(JNIEnv *env, jobject obj,
        jint context, jint sampleRate, jint channels, jbyteArray input, jint offset, jint length, jbyteArray output)
{
    return put_zeros(env, output, length / 2 * bits_per_sample(sampleRate) / 8);
}
