/*
 * Stand-in for libffWrapper.so, the JNI layer over FFmpeg behind
 * com.ralvovo.avcodecwrapper.AVCodecWrapper (H.264/MPEG-4 decode and encode,
 * .mp4 recording). It holds no codec. Decoding an access unit gives a plain grey
 * picture of the size the caller configured and returns its pixel count, and the
 * "decoded size" getters report that size, so H264Decoder keeps a positive frame
 * size. The encoders produce nothing. The writer stores the encoded access units
 * handed to addvideowriterb in the file as they come (a raw stream, no MP4
 * container); decoded pictures and audio are not written.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_CONTEXTS 64
#define GREY 0xFF808080

typedef struct {
    volatile int used;
    int width, height;
    FILE *writer;
} Context;

static Context contexts[MAX_CONTEXTS];

/* Handles are slot index + 1; 0 tells the caller that init failed. */
static Context *get(jint handle)
{
    return (handle > 0 && handle <= MAX_CONTEXTS) ? &contexts[handle - 1] : NULL;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_init(JNIEnv *env, jobject obj)
{
    int i;
    for (i = 0; i < MAX_CONTEXTS; i++) {
        if (__sync_bool_compare_and_swap(&contexts[i].used, 0, 1)) {
            contexts[i].width = 0;
            contexts[i].height = 0;
            contexts[i].writer = NULL;
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_closewriter(JNIEnv *env, jobject obj, jint context)
{
    Context *c = get(context);
    if (c == NULL || c->writer == NULL)
        return -1;
    fclose(c->writer);
    c->writer = NULL;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_unInit(JNIEnv *env, jobject obj, jint context)
{
    Context *c = get(context);
    if (c == NULL || !c->used)
        return;
    Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_closewriter(env, obj, context);
    c->used = 0;
}

/* Fills the first width*height ints of frame with grey; a short array raises ArrayIndexOutOfBoundsException. */
static jint decode(JNIEnv *env, jint context, jint width, jint height, jint length, jintArray frame)
{
    static jint row[1024];
    Context *c = get(context);
    int pixels = width * height, done, n;
    if (c == NULL)
        return 0;
    c->width = width;
    c->height = height;
    if (length <= 0 || pixels <= 0)
        return 0;
    if (row[0] != (jint) GREY)
        for (n = 0; n < 1024; n++)
            row[n] = (jint) GREY;
    for (done = 0; done < pixels && !(*env)->ExceptionCheck(env); done += n) {
        n = pixels - done < 1024 ? pixels - done : 1024;
        (*env)->SetIntArrayRegion(env, frame, done, n, row);
    }
    return (*env)->ExceptionCheck(env) ? -1 : pixels;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_mpeg4Decode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray encodedFrame, jint offset, jint length, jintArray frame)
{
    return decode(env, context, width, height, length, frame);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_h264Decode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray encodedFrame, jint offset, jint length, jintArray frame)
{
    return decode(env, context, width, height, length, frame);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_mpeg4Encode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray frame, jint offset, jint length, jint flags, jint dtime,
        jbyteArray encodedFrame)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_h264Encode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray frame, jint offset, jint length, jint flags, jint dtime,
        jbyteArray encodedFrame, jbyteArray frameOpt, jboolean forceKeyFrame)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_initwriter(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jint fps, jint bitRate, jstring filename, jint sampleRate, jint channelCount)
{
    Context *c = get(context);
    const char *name;
    if (c == NULL || filename == NULL)
        return 0;
    Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_closewriter(env, obj, context);
    name = (*env)->GetStringUTFChars(env, filename, NULL);
    c->writer = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, filename, name);
    return c->writer != NULL ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_addvideowriteri(JNIEnv *env, jobject obj,
        jint context, jintArray inbuf, jint pixFmt, jint width, jint height, jint dtsSec, jint dtsUSec)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_addvideowriterb(JNIEnv *env, jobject obj,
        jint context, jbyteArray inbuf, jint offset, jint length, jint dtsSec, jint dtsUSec)
{
    Context *c = get(context);
    jbyte *data;
    if (c == NULL || c->writer == NULL)
        return -1;
    data = (*env)->GetByteArrayElements(env, inbuf, NULL);
    if (offset >= 0 && length > 0 && offset + length <= (*env)->GetArrayLength(env, inbuf))
        fwrite(data + offset, 1, length, c->writer);
    (*env)->ReleaseByteArrayElements(env, inbuf, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_addaudiowriter(JNIEnv *env, jobject obj,
        jint context, jbyteArray inbuf, jint offset, jint length)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedH264Width(JNIEnv *env, jobject obj, jint context)
{
    Context *c = get(context);
    return c != NULL ? c->width : -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedH264Height(JNIEnv *env, jobject obj, jint context)
{
    Context *c = get(context);
    return c != NULL ? c->height : -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedMpeg4Width(JNIEnv *env, jobject obj, jint context)
{
    return Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedH264Width(env, obj, context);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedMpeg4Height(JNIEnv *env, jobject obj, jint context)
{
    return Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_getDecodedH264Height(env, obj, context);
}
