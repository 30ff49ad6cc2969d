/*
 * Stand-in for libffWrapper.so, the JNI layer over FFmpeg behind
 * com.ralvovo.avcodecwrapper.AVCodecWrapper (H.264/MPEG-4 decode and encode,
 * .mp4 recording). It holds no codec. An access unit it is handed carries its
 * picture as the stand-in camera (stubs/server StandInCamera) makes it: start
 * code, NAL header, width and height (two bytes each, big-endian) and one RGB
 * colour; decoding paints that colour over a picture of that size and returns
 * its pixel count, or -2 when the caller's buffer is too small for it, and the
 * "decoded size" getters report the size of the last unit. The encoders produce
 * nothing. The writer stores what it is handed as it comes (a raw stream, no MP4
 * container): encoded units from addvideowriterb, decoded pictures from
 * addvideowriteri as 32-bit pixels; audio is not written.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_CONTEXTS 64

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

/* Paints the unit's colour over its width*height pixels of frame. */
static jint decode(JNIEnv *env, jint context, jbyteArray encodedFrame, jint offset, jint length, jintArray frame)
{
    jint row[1024];
    Context *c = get(context);
    jbyte unit[12];
    jint color;
    int pixels, done, n;
    if (c == NULL || length < 12 || offset < 0 || offset + length > (*env)->GetArrayLength(env, encodedFrame))
        return 0;
    (*env)->GetByteArrayRegion(env, encodedFrame, offset, 12, unit);
    c->width = ((unit[5] & 0xFF) << 8) | (unit[6] & 0xFF);
    c->height = ((unit[7] & 0xFF) << 8) | (unit[8] & 0xFF);
    color = (jint) (0xFF000000u | (unit[9] & 0xFF) << 16 | (unit[10] & 0xFF) << 8 | (unit[11] & 0xFF));
    pixels = c->width * c->height;
    if (pixels <= 0)
        return 0;
    if ((*env)->GetArrayLength(env, frame) < pixels)
        return -2;
    for (n = 0; n < 1024; n++)
        row[n] = color;
    for (done = 0; done < pixels; done += n) {
        n = pixels - done < 1024 ? pixels - done : 1024;
        (*env)->SetIntArrayRegion(env, frame, done, n, row);
    }
    return pixels;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_mpeg4Decode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray encodedFrame, jint offset, jint length, jintArray frame)
{
    return decode(env, context, encodedFrame, offset, length, frame);
}

JNIEXPORT jint JNICALL Java_com_ralvovo_avcodecwrapper_AVCodecWrapper_h264Decode(JNIEnv *env, jobject obj,
        jint context, jint width, jint height, jbyteArray encodedFrame, jint offset, jint length, jintArray frame)
{
    return decode(env, context, encodedFrame, offset, length, frame);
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
    Context *c = get(context);
    jint *data;
    if (c == NULL || c->writer == NULL)
        return -1;
    data = (*env)->GetIntArrayElements(env, inbuf, NULL);
    if (width > 0 && height > 0 && width * height <= (*env)->GetArrayLength(env, inbuf))
        fwrite(data, sizeof(jint), width * height, c->writer);
    (*env)->ReleaseIntArrayElements(env, inbuf, data, JNI_ABORT);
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
