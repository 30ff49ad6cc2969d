/*
 * Stand-in for libwebrtcrecplay.so, the WebRTC voice engine behind
 * com.ralvovo.avcodecwrapper.WebRTCRecPlay (microphone capture, speaker
 * playback, echo and noise suppression). There is no sound device: while
 * recording, the microphone captures silence, one 40 ms frame of 16-bit PCM at a
 * time, handed to the object's Putarray as the engine does; Play reports success
 * and plays nothing (data given to Sendtojni is dropped); Encode and Decode
 * produce no bytes.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <unistd.h>

#define FRAME_BYTES 640
#define FRAME_MICROS 40000

/* One microphone: each Record(true) starts a capture; a later Record or reset ends it. */
static volatile int capture;
static JavaVM *vm;

typedef struct {
    jobject recorder;
    int capture;
} Capture;

static void *capturing(void *arg)
{
    jobject recorder = ((Capture *) arg)->recorder;
    int mine = ((Capture *) arg)->capture;
    JNIEnv *env;
    jmethodID put;
    free(arg);
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    put = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, recorder), "Putarray", "([B)V");
    while (capture == mine) {
        jbyteArray frame = (*env)->NewByteArray(env, FRAME_BYTES);
        (*env)->CallVoidMethod(env, recorder, put, frame);
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, frame);
        usleep(FRAME_MICROS);
    }
    (*env)->DeleteGlobalRef(env, recorder);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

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
    pthread_t thread;
    Capture *start;
    capture++;
    if (!broadcasterEnabled)
        return 0;
    (*env)->GetJavaVM(env, &vm);
    start = malloc(sizeof(Capture));
    start->recorder = (*env)->NewGlobalRef(env, obj);
    start->capture = capture;
    if (pthread_create(&thread, NULL, capturing, start) != 0)
        return -1;
    pthread_detach(thread);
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
    capture++;
}
