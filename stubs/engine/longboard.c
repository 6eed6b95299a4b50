/*
 * Stand-in for the game's native engine (liblongboard.so), which is not part of these sources.
 * It holds one JNI function for every `native` method of the Java side. Each appends one line
 * "<methodName> <args...>" to the file named by ENGINE_LOG (stdout when unset): strings as text,
 * null as "null", a String[] joined by commas, a byte[] as its first `length` bytes as text.
 * nativeProjectRun returns 0. It plays no game and calls nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JAVA(cls, name) JNIEXPORT void JNICALL Java_com_elritia_longboard_##cls##_##name

static void logLine(const char *format, ...)
{
	const char *path = getenv("ENGINE_LOG");
	FILE *out = path ? fopen(path, "a") : stdout;
	if (!out) return;
	va_list args;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	if (out == stdout) fflush(out); else fclose(out);
}

/* Copies a Java string into a fresh C string ("null" for null); the caller frees it. */
static char *text(JNIEnv *env, jstring s)
{
	if (!s) return strdup("null");
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static void logName(const char *name) { logLine("%s", name); }
static void logInt(const char *name, jint i) { logLine("%s %d", name, (int)i); }

JAVA(DDAudio, nativeSetup)(JNIEnv *env, jclass c) { logName("nativeSetup"); }
JAVA(DDAudio, nativeMusicQueuePlaying)(JNIEnv *env, jclass c, jint index) { logInt("nativeMusicQueuePlaying", index); }
JAVA(DDCbJava, nativeSetup)(JNIEnv *env, jobject o) { logName("nativeSetup"); }

JAVA(DDFbJava, nativeInit)(JNIEnv *env, jobject o) { logName("nativeInit"); }
JAVA(DDFbJava, nativeNotifyError)(JNIEnv *env, jobject o) { logName("nativeNotifyError"); }
JAVA(DDFbJava, nativeNotifyLogout)(JNIEnv *env, jobject o) { logName("nativeNotifyLogout"); }
JAVA(DDFbJava, nativeNotifyMe)(JNIEnv *env, jobject o, jstring id, jstring name)
{
	char *i = text(env, id), *n = text(env, name);
	logLine("nativeNotifyMe %s %s", i, n);
	free(i);
	free(n);
}
JAVA(DDFbJava, nativeNotifyFriends)(JNIEnv *env, jobject o, jobjectArray friends)
{
	if (!friends) { logName("nativeNotifyFriends null"); return; }
	size_t size = 1;
	char *joined = calloc(1, size);
	jsize count = (*env)->GetArrayLength(env, friends);
	for (jsize k = 0; k < count; k++) {
		char *one = text(env, (*env)->GetObjectArrayElement(env, friends, k));
		size += strlen(one) + 1;
		joined = realloc(joined, size);
		if (k > 0) strcat(joined, ",");
		strcat(joined, one);
		free(one);
	}
	logLine("nativeNotifyFriends %s", joined);
	free(joined);
}

JAVA(DDHttpHandler, nativeInit)(JNIEnv *env, jclass c) { logName("nativeInit"); }
JAVA(DDHttpHandler, nativeConnectionBad)(JNIEnv *env, jclass c, jint id) { logInt("nativeConnectionBad", id); }
JAVA(DDHttpHandler, nativeConnectionGood)(JNIEnv *env, jclass c, jint id, jbyteArray buffer, jint length)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	logLine("nativeConnectionGood %d %.*s %d", (int)id, (int)length, (const char *)bytes, (int)length);
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
}
JAVA(DDUuidJava, nativeInit)(JNIEnv *env, jclass c) { logName("nativeInit"); }
JAVA(DDWhereJava, nativeInit)(JNIEnv *env, jclass c) { logName("nativeInit"); }

JAVA(DemoGLSurfaceView, nativeProjectOneTimeInit)(JNIEnv *env, jclass c) { logName("nativeProjectOneTimeInit"); }
JAVA(DemoGLSurfaceView, nativeBackAction)(JNIEnv *env, jclass c) { logName("nativeBackAction"); }
JAVA(DemoGLSurfaceView, nativeProjectSetAcceleration)(JNIEnv *env, jclass c, jlong time, jfloat x, jfloat y, jfloat z)
{
	logLine("nativeProjectSetAcceleration %lld %g %g %g", (long long)time, x, y, z);
}
JAVA(DemoGLSurfaceView, nativeTouchHandlePoint)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint time)
{
	logLine("nativeTouchHandlePoint %d %d %d %d", (int)action, (int)x, (int)y, (int)time);
}
JAVA(DemoGLSurfaceView, nativeProjectKey)(JNIEnv *env, jclass c, jint key, jint event)
{
	logLine("nativeProjectKey %d %d", (int)key, (int)event);
}
JAVA(DemoGLSurfaceView, nativeProjectTrackball)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
	logLine("nativeProjectTrackball %g %g", x, y);
}

JAVA(DemoRenderer, nativeExit)(JNIEnv *env, jobject o) { logName("nativeExit"); }
JAVA(DemoRenderer, nativePause)(JNIEnv *env, jobject o) { logName("nativePause"); }
JAVA(DemoRenderer, nativeResume)(JNIEnv *env, jobject o) { logName("nativeResume"); }
JAVA(DemoRenderer, nativeSaveState)(JNIEnv *env, jobject o) { logName("nativeSaveState"); }
JAVA(DemoRenderer, nativeAccelerationPump)(JNIEnv *env, jobject o, jlong time) { logLine("nativeAccelerationPump %lld", (long long)time); }
JAVA(DemoRenderer, nativeSetScreenSize)(JNIEnv *env, jobject o, jint width, jint height, jint offsetX, jint offsetY)
{
	logLine("nativeSetScreenSize %d %d %d %d", (int)width, (int)height, (int)offsetX, (int)offsetY);
}
JAVA(DemoRenderer, nativeProjectInit)(JNIEnv *env, jobject o, jint freeMem, jint total)
{
	logLine("nativeProjectInit %d %d", (int)freeMem, (int)total);
}
JNIEXPORT jint JNICALL Java_com_elritia_longboard_DemoRenderer_nativeProjectRun(JNIEnv *env, jobject o, jint status)
{
	logInt("nativeProjectRun", status);
	return 0;
}
