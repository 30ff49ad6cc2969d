/*
 * Stand-in for libp2pv2.so, the STUN binding and UDP hole-punching library
 * behind com.ralvovo.p2pv2.StunHolePunchingWrapper (no callers). It contacts no
 * STUN server and punches no holes: init gives a context, but creating a
 * socket fails (-1), so no binding callback ever arrives and the wrapper never
 * counts as opened.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_init(JNIEnv *env, jobject obj, jbyte debugC)
{
    return 1;
}

JNIEXPORT void JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_unInit(JNIEnv *env, jobject obj, jint context)
{
}

JNIEXPORT jint JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_createSock(JNIEnv *env, jobject obj,
        jint context, jstring tokenWithUserId)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_startHolePunching(JNIEnv *env, jobject obj,
        jint context, jstring tokenWithUserId, jstring exterIp, jint exterPort, jstring localIp, jint localPort)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_closeSock(JNIEnv *env, jobject obj,
        jint context, jstring tokenWithUserId)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_p2pv2_StunHolePunchingWrapper_sendData(JNIEnv *env, jobject obj,
        jint context, jstring tokenWithUserId, jbyteArray data, jint len)
{
    return -1;
}
