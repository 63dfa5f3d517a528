/* Stand-in for the game's native library libxtremewheels: the calls XtremeWheels makes, doing nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_selterex_xtremewheels_XtremeWheels_nativeOnResume(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_selterex_xtremewheels_XtremeWheels_nativeOnPause(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_selterex_xtremewheels_XtremeWheels_nativeSaveGame(JNIEnv *env, jobject self) {}
