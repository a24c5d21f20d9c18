/*
 * Stand-in for the native game engine (libgame.so), which can't be had here. It implements the
 * natives that the Java side calls, answers neutrally (init succeeds, no message of its own,
 * input state 0) and prints each call it receives on standard error.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *what, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    fprintf(stderr, "[engine] %s %s %s\n", what, a ? a : "", b ? b : "");
    fflush(stderr);
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT jboolean JNICALL Java_com_norlavex_lib_DemoRenderer_nativeInit(JNIEnv *env, jclass c, jint w, jint h) {
    fprintf(stderr, "[engine] init %dx%d\n", w, h);
    fflush(stderr);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeRender(JNIEnv *env, jclass c) {
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeDone(JNIEnv *env, jclass c) {
    say(env, "done", NULL, NULL);
}

JNIEXPORT jstring JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetMessage(JNIEnv *env, jclass c) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetInputState(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeRunScript(JNIEnv *env, jclass c, jstring script, jstring arg) {
    say(env, "runScript", script, arg);
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeSendRecordData(JNIEnv *env, jclass c, jbyteArray data) {
    fprintf(stderr, "[engine] recordData %d bytes\n", data ? (*env)->GetArrayLength(env, data) : 0);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_resumeEngine(JNIEnv *env, jclass c) {
    say(env, "resume", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_pauseEngine(JNIEnv *env, jclass c) {
    say(env, "pause", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_stopEngine(JNIEnv *env, jclass c) {
    say(env, "stop", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_setEngineString(JNIEnv *env, jclass c, jstring key, jstring value) {
    say(env, "setString", key, value);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_engineKeyDown(JNIEnv *env, jclass c, jint key) {
    fprintf(stderr, "[engine] keyDown %d\n", key);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_engineKeyUp(JNIEnv *env, jclass c, jint key) {
    fprintf(stderr, "[engine] keyUp %d\n", key);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_norlavex_manager_natives_AGMNativeHelper_setEngineGyro(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
    fprintf(stderr, "[engine] gyro %f %f %f\n", x, y, z);
    fflush(stderr);
}
