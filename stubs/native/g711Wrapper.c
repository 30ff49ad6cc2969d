/*
 * Stand-in for libg711Wrapper.so, the JNI G.711 codec behind
 * com.ralvovo.avcodecwrapper.G711Wrapper. It does the real work: G.711 mu-law
 * (RTP payload type 0, PCMU) to and from 16-bit little-endian PCM, one byte per
 * sample, so decoding doubles the byte count and encoding halves it.
 */
#include <jni.h>
#include <stdlib.h>

static int ulaw_to_pcm(unsigned char u)
{
    int t;
    u = ~u;
    t = ((u & 0x0F) << 3) + 0x84;
    t <<= (u & 0x70) >> 4;
    return (u & 0x80) ? (0x84 - t) : (t - 0x84);
}

static unsigned char pcm_to_ulaw(int pcm)
{
    int sign = 0, exponent = 7, mantissa, mask;
    if (pcm < 0) {
        sign = 0x80;
        pcm = -pcm;
    }
    if (pcm > 32635)
        pcm = 32635;
    pcm += 0x84;
    for (mask = 0x4000; (pcm & mask) == 0 && exponent > 0; exponent--, mask >>= 1)
        ;
    mantissa = (pcm >> (exponent + 3)) & 0x0F;
    return (unsigned char) ~(sign | (exponent << 4) | mantissa);
}

/* Out-of-range offsets or a short output array raise ArrayIndexOutOfBoundsException. */
JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_G711Wrapper_jnidecode(JNIEnv *env, jobject obj,
        jbyteArray input, jint offset, jint length, jbyteArray output)
{
    unsigned char *in, *out;
    int i, s;
    if (length <= 0)
        return 0;
    in = malloc(length);
    out = malloc(length * 2);
    (*env)->GetByteArrayRegion(env, input, offset, length, (jbyte *) in);
    for (i = 0; i < length; i++) {
        s = ulaw_to_pcm(in[i]);
        out[2 * i] = s & 0xFF;
        out[2 * i + 1] = (s >> 8) & 0xFF;
    }
    if (!(*env)->ExceptionCheck(env))
        (*env)->SetByteArrayRegion(env, output, 0, length * 2, (jbyte *) out);
    free(in);
    free(out);
    return (*env)->ExceptionCheck(env) ? -1 : length * 2;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_G711Wrapper_jniencode(JNIEnv *env, jobject obj,
        jbyteArray input, jint offset, jint length, jbyteArray output)
{
    unsigned char *in, *out;
    int i, n = length / 2;
    if (n <= 0)
        return 0;
    in = malloc(n * 2);
    out = malloc(n);
    (*env)->GetByteArrayRegion(env, input, offset, n * 2, (jbyte *) in);
    for (i = 0; i < n; i++)
        out[i] = pcm_to_ulaw((short) (in[2 * i] | (in[2 * i + 1] << 8)));
    if (!(*env)->ExceptionCheck(env))
        (*env)->SetByteArrayRegion(env, output, 0, n, (jbyte *) out);
    free(in);
    free(out);
    return (*env)->ExceptionCheck(env) ? -1 : n;
}

/* G.711 keeps no state between frames, so there is nothing to reset. */
JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_G711Wrapper_jnireset(JNIEnv *env, jobject obj)
{
}
