/*
 * Stand-in for the native game engine libgamemorefunldqktwClient.so (not rebuilt here).
 * It implements every native method of noxGameAct, noxGLView, noxDorvaFenSdk and noxTimerTask.
 * Each call reports itself with its arguments as one line through Java's System.out, prefixed
 * "engine: ". Like the real engine, MainC calls back StartApp(). GetCrashReportUrlC answers the
 * Java system property crash.report.url (empty when unset).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
	char line[8192];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf as modified UTF-8; null becomes "null". */
static const char *utf(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL) {
		snprintf(buf, size, "null");
		return buf;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define ACT(name) Java_com_sysatia_ldqktw_noxGameAct_##name
#define VIEW(name) Java_com_sysatia_ldqktw_noxGLView_##name
#define SDK(name) Java_com_sysatia_ldqktw_noxDorvaFenSdk_##name
#define TEXT 4096

JNIEXPORT void JNICALL ACT(MainC)(JNIEnv *env, jobject thiz, jstring filesDir, jstring codePath, jobject ex)
{
	char a[TEXT], b[TEXT];
	report(env, "engine: MainC(%s, %s)", utf(env, filesDir, a, TEXT), utf(env, codePath, b, TEXT));
	jmethodID startApp = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "StartApp", "()V");
	(*env)->CallVoidMethod(env, thiz, startApp);
}

JNIEXPORT jboolean JNICALL ACT(DispatchKeyEventC)(JNIEnv *env, jobject thiz, jint action, jint keyCode, jint repeatCount)
{
	report(env, "engine: DispatchKeyEventC(%d, %d, %d)", action, keyCode, repeatCount);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ACT(DispatchTouchEventC)(JNIEnv *env, jobject thiz, jint action, jint pointerId, jfloat x, jfloat y)
{
	report(env, "engine: DispatchTouchEventC(%d, %d, %g, %g)", action, pointerId, x, y);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL ACT(OnKeyboardChangedC)(JNIEnv *env, jobject thiz, jboolean fullscreen, jint left, jint top, jint right, jint bottom)
{
	report(env, "engine: OnKeyboardChangedC(%s, %d, %d, %d, %d)", fullscreen ? "true" : "false", left, top, right, bottom);
}

JNIEXPORT void JNICALL ACT(OnResumeC)(JNIEnv *env, jobject thiz)
{
	report(env, "engine: OnResumeC()");
}

JNIEXPORT void JNICALL ACT(OnPauseC)(JNIEnv *env, jobject thiz)
{
	report(env, "engine: OnPauseC()");
}

JNIEXPORT void JNICALL ACT(OnSensorChangedC)(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat z)
{
	report(env, "engine: OnSensorChangedC(%g, %g, %g)", x, y, z);
}

JNIEXPORT void JNICALL ACT(OnVideoPlayCompletedC)(JNIEnv *env, jobject thiz, jint observer)
{
	report(env, "engine: OnVideoPlayCompletedC(%d)", observer);
}

JNIEXPORT void JNICALL ACT(OnAfterTextChangedC)(JNIEnv *env, jobject thiz, jstring text)
{
	char a[TEXT];
	report(env, "engine: OnAfterTextChangedC(%s)", utf(env, text, a, TEXT));
}

JNIEXPORT void JNICALL ACT(OnBeforeTextChangedC)(JNIEnv *env, jobject thiz, jstring text, jint start, jint count, jint after)
{
	char a[TEXT];
	report(env, "engine: OnBeforeTextChangedC(%s, %d, %d, %d)", utf(env, text, a, TEXT), start, count, after);
}

JNIEXPORT void JNICALL ACT(OnTextChangedC)(JNIEnv *env, jobject thiz, jstring text, jint start, jint before, jint count)
{
	char a[TEXT];
	report(env, "engine: OnTextChangedC(%s, %d, %d, %d)", utf(env, text, a, TEXT), start, before, count);
}

JNIEXPORT void JNICALL ACT(OnEditorActionC)(JNIEnv *env, jobject thiz, jstring text, jint actionId)
{
	char a[TEXT];
	report(env, "engine: OnEditorActionC(%s, %d)", utf(env, text, a, TEXT), actionId);
}

JNIEXPORT jstring JNICALL ACT(GetCrashReportUrlC)(JNIEnv *env, jobject thiz)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring url = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "crash.report.url"), (*env)->NewStringUTF(env, ""));
	char a[TEXT];
	report(env, "engine: GetCrashReportUrlC() = %s", utf(env, url, a, TEXT));
	return url;
}

JNIEXPORT jobject JNICALL VIEW(onCreateInputConnection)(JNIEnv *env, jobject thiz, jobject outAttrs)
{
	report(env, "engine: onCreateInputConnection()");
	return NULL;
}

JNIEXPORT void JNICALL VIEW(onSurfaceCreatedC)(JNIEnv *env, jobject thiz)
{
	report(env, "engine: onSurfaceCreatedC()");
}

JNIEXPORT void JNICALL VIEW(onSurfaceChangedC)(JNIEnv *env, jobject thiz, jint width, jint height)
{
	report(env, "engine: onSurfaceChangedC(%d, %d)", width, height);
}

JNIEXPORT void JNICALL VIEW(onDrawFrameC)(JNIEnv *env, jobject thiz)
{
	report(env, "engine: onDrawFrameC()");
}

JNIEXPORT void JNICALL SDK(onInitBackC)(JNIEnv *env, jobject thiz, jint native)
{
	report(env, "engine: onInitBackC(%d)", native);
}

JNIEXPORT void JNICALL SDK(onLoginBackC)(JNIEnv *env, jobject thiz, jint native, jstring info)
{
	char a[TEXT];
	report(env, "engine: onLoginBackC(%d, %s)", native, utf(env, info, a, TEXT));
}

JNIEXPORT void JNICALL SDK(onPayBackC)(JNIEnv *env, jobject thiz, jint native, jstring info)
{
	char a[TEXT];
	report(env, "engine: onPayBackC(%d, %s)", native, utf(env, info, a, TEXT));
}

JNIEXPORT void JNICALL SDK(onLogoutBackC)(JNIEnv *env, jobject thiz, jint native)
{
	report(env, "engine: onLogoutBackC(%d)", native);
}

JNIEXPORT void JNICALL Java_com_sysatia_ldqktw_noxTimerTask_onFinish(JNIEnv *env, jobject thiz)
{
	report(env, "engine: onFinish()");
}
