/*
 * Stand-in for libnative-p2p-client.so, the P2P NAT-traversal client behind
 * com.pellenor.p2p.NativeP2P, which meets the peer through a rendezvous server
 * and yields a connected socket. It contacts no server and opens no socket:
 * init gives a handle, but the traversal fails at once (process returns
 * false), so NativeP2P.connect throws IOException and callers fall back to the
 * relay. updateInfo leaves the address fields as they are.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pellenor_p2p_NativeP2P_updateInfo(JNIEnv *env, jobject obj, jint handle)
{
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_init(JNIEnv *env, jobject obj,
        jstring serverName, jstring myId, jstring peerId, jstring proto, jint sessionId)
{
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_pellenor_p2p_NativeP2P_process(JNIEnv *env, jobject obj,
        jint handle, jint traversalMethod, jint timeout)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_getSocket(JNIEnv *env, jobject obj, jint handle)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_pellenor_p2p_NativeP2P_deinit(JNIEnv *env, jobject obj, jint handle)
{
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_setBlockMode(JNIEnv *env, jobject obj, jint sd, jboolean blocking)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_sendData(JNIEnv *env, jobject obj,
        jint sd, jbyteArray b, jint off, jint len)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_recvData(JNIEnv *env, jobject obj,
        jint sd, jbyteArray b, jint off, jint len)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeP2P_version(JNIEnv *env, jclass cls)
{
    return 0;
}
