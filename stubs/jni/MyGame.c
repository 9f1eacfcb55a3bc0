/* Stand-in for the game's native code: the JNI bodies of the callbacks that the Java side calls.
 * Each writes one line to the Android log, tag "MyGame". */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "MyGame"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_pelvarex_admob_AdMobManager_rewardedVideoCallback(JNIEnv *env, jclass cls, jint value) {
    char line[40];
    snprintf(line, sizeof line, "rewardedVideoCallback %d", value);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_pelvarex_inapp_IAPManager_nativeBuyCallback(JNIEnv *env, jclass cls, jstring receipt, jint error) {
    const char *text = receipt ? (*env)->GetStringUTFChars(env, receipt, NULL) : "null";
    char line[8192];
    snprintf(line, sizeof line, "nativeBuyCallback %s %d", text, error);
    log_line(env, line);
    if (receipt) (*env)->ReleaseStringUTFChars(env, receipt, text);
}
