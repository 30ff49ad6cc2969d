/*
 * Stand-in for libsmart_config.so, the smart-config client behind
 * com.ralvovo.smartconfig.SmartConfigClient, which hands the Wi-Fi name and key and the phone's
 * host info to a wireless device waiting to be set up, and waits for the device to answer. It
 * broadcasts nothing: it sends them, each ending in 0, in one datagram to the stand-in device on
 * this machine (standin.WifiDevice, UDP 127.0.0.1:17446) and waits up to 5 seconds for its answer.
 * nativeHotspotSync returns 0 when the device answers, -1 when none does or the wait is cancelled.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define DEVICE_PORT 17446
#define WAIT_MILLIS 5000

static volatile int waiting = -1;

/* Appends the string and its ending 0 at buffer[at]; returns the new length. */
static int put(JNIEnv *env, char *buffer, int at, int size, jstring text)
{
    const char *chars = text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);
    int length = chars == NULL ? 0 : (int) strlen(chars);
    if (at + length + 1 <= size) {
        if (length > 0)
            memcpy(buffer + at, chars, length);
        buffer[at + length] = 0;
        at += length + 1;
    }
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, text, chars);
    return at;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_smartconfig_SmartConfigClient_nativeHotspotSync(JNIEnv *env, jobject obj,
        jstring ssid, jstring pswd, jstring hostInfo, jstring serverIp, jint serverPort)
{
    char buffer[1024], answer[256];
    int length = put(env, buffer, 0, sizeof buffer, ssid);
    length = put(env, buffer, length, sizeof buffer, pswd);
    length = put(env, buffer, length, sizeof buffer, hostInfo);
    length = put(env, buffer, length, sizeof buffer, serverIp);

    struct sockaddr_in device;
    memset(&device, 0, sizeof device);
    device.sin_family = AF_INET;
    device.sin_port = htons(DEVICE_PORT);
    device.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    int fd = socket(AF_INET, SOCK_DGRAM, 0);
    if (fd < 0)
        return -1;
    int result = -1;
    waiting = fd;
    if (connect(fd, (struct sockaddr *) &device, sizeof device) == 0 && send(fd, buffer, length, 0) == length) {
        struct pollfd poller = { fd, POLLIN, 0 };
        if (poll(&poller, 1, WAIT_MILLIS) > 0 && recv(fd, answer, sizeof answer, 0) > 0)
            result = 0;
    }
    waiting = -1;
    close(fd);
    return result;
}

JNIEXPORT void JNICALL Java_com_ralvovo_smartconfig_SmartConfigClient_nativeCancel(JNIEnv *env, jobject obj)
{
    int fd = waiting;
    if (fd >= 0)
        shutdown(fd, SHUT_RDWR);
}
