/*
 * 替身：游戏原生库 cocos2dcpp（即 soPath 指向的游戏 .so）与 fmod、fmodstudio、amr-codec，
 * 由构建从这一个文件编出。游戏引擎不在此处：PlatformSDK 的 native 方法只把收到的参数
 * 以 android.util.Log.i("game", ...) 记下。
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

static void logWithString(JNIEnv *env, const char *format, jint code, jstring text) {
    char line[1024];
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    snprintf(line, sizeof line, format, code, chars ? chars : "null");
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onPayResult(JNIEnv *env, jclass cls, jint code, jstring receipt) {
    logWithString(env, "onPayResult %d %s", code, receipt);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWechatAuthResult(JNIEnv *env, jclass cls, jint code, jstring authCode) {
    logWithString(env, "onWechatAuthResult %d %s", code, authCode);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWeChatShare(JNIEnv *env, jclass cls, jboolean success) {
    logLine(env, success ? "onWeChatShare true" : "onWeChatShare false");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onHTPHeartBeat(JNIEnv *env, jclass cls, jint len, jbyteArray info, jint cryptLen, jbyteArray crypt) {
    char line[1024];
    int at = snprintf(line, sizeof line, "onHTPHeartBeat %d ", len);
    jbyte *bytes = (*env)->GetByteArrayElements(env, info, NULL);
    for (int i = 0; i < len && at < (int) sizeof line - 4; i++) {
        line[at++] = (char) bytes[i];
    }
    (*env)->ReleaseByteArrayElements(env, info, bytes, JNI_ABORT);
    at += snprintf(line + at, sizeof line - at, " %d ", cryptLen);
    bytes = (*env)->GetByteArrayElements(env, crypt, NULL);
    for (int i = 0; i < cryptLen && at < (int) sizeof line - 3; i++) {
        at += snprintf(line + at, sizeof line - at, "%02x", (unsigned char) bytes[i]);
    }
    (*env)->ReleaseByteArrayElements(env, crypt, bytes, JNI_ABORT);
    line[at < (int) sizeof line ? at : (int) sizeof line - 1] = '\0';
    logLine(env, line);
}
