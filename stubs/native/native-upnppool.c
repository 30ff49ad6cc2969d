/*
 * Stand-in for libnative-upnppool.so, the UPnP-IGD port-mapping pool behind
 * com.pellenor.p2p.NativeUPnPPool. It looks for no router (no SSDP) and maps
 * nothing: a pool is a set of local port pairs with the external port equal to
 * the internal one, handed out and taken back in memory. The number given at
 * creation (callers pass 4) is taken as the number of pairs; pool h hands out
 * ports 20000 + 100 * h + i.
 */
#include <jni.h>
#include <pthread.h>

#define MAX_POOLS 16
#define MAX_PAIRS 64
#define DEFAULT_PAIRS 4

static struct {
    int used, size;
    char leased[MAX_PAIRS];
} pools[MAX_POOLS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int port_of(int handle, int i)
{
    return 20000 + 100 * handle + i;
}

static jint create(int size)
{
    int h, i;
    if (size <= 0 || size > MAX_PAIRS)
        size = DEFAULT_PAIRS;
    pthread_mutex_lock(&lock);
    for (h = 1; h < MAX_POOLS && pools[h].used; h++)
        ;
    if (h < MAX_POOLS) {
        pools[h].used = 1;
        pools[h].size = size;
        for (i = 0; i < MAX_PAIRS; i++)
            pools[h].leased[i] = 0;
    }
    pthread_mutex_unlock(&lock);
    return h < MAX_POOLS ? h : 0;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_setDescription(JNIEnv *env, jobject obj,
        jstring description, jint length)
{
    return 0;
}

/* Leases a free pair into the object's tmp_iPort/tmp_ePort fields; -1 when the pool is used up. */
JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_leaseMappingPorts(JNIEnv *env, jobject obj, jint handle)
{
    jclass cls;
    int i = -1;
    if (handle <= 0 || handle >= MAX_POOLS)
        return -1;
    pthread_mutex_lock(&lock);
    if (pools[handle].used)
        for (i = 0; i < pools[handle].size && pools[handle].leased[i]; i++)
            ;
    if (i >= 0 && i < pools[handle].size)
        pools[handle].leased[i] = 1;
    else
        i = -1;
    pthread_mutex_unlock(&lock);
    if (i < 0)
        return -1;
    cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetShortField(env, obj, (*env)->GetFieldID(env, cls, "tmp_iPort", "S"), (jshort) port_of(handle, i));
    (*env)->SetShortField(env, obj, (*env)->GetFieldID(env, cls, "tmp_ePort", "S"), (jshort) port_of(handle, i));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_acquireports(JNIEnv *env, jobject obj, jint handle, jint count)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_returnMappingPorts(JNIEnv *env, jobject obj,
        jint handle, jint iPort, jint ePort)
{
    int i = iPort - port_of(handle, 0);
    if (handle <= 0 || handle >= MAX_POOLS || i < 0 || i >= MAX_PAIRS)
        return -1;
    pthread_mutex_lock(&lock);
    pools[handle].leased[i] = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_destoryPools(JNIEnv *env, jobject obj, jint handle)
{
    if (handle <= 0 || handle >= MAX_POOLS)
        return -1;
    pthread_mutex_lock(&lock);
    pools[handle].used = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_createPool(JNIEnv *env, jobject obj, jstring proto)
{
    return create(DEFAULT_PAIRS);
}

JNIEXPORT jint JNICALL Java_com_pellenor_p2p_NativeUPnPPool_createPoolWithPorts(JNIEnv *env, jobject obj,
        jint beginPort, jstring proto)
{
    return create(beginPort);
}
