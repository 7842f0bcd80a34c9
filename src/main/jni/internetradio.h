/*
 * Shared helpers of the native library internetradio-jni. Every entry point is a native
 * instance method of InternetRadio.all.DataAnalyse; results other than the return value are
 * written into that object's int fields (PCMLen, payloadLen, nChannels ...).
 */
#ifndef INTERNETRADIO_H
#define INTERNETRADIO_H

#include <jni.h>

#define JNI_FN(name) Java_InternetRadio_all_DataAnalyse_##name

/* Sets the int field `name` of the DataAnalyse object. */
void ir_set_int(JNIEnv *env, jobject obj, const char *name, int value);
/* Reads the int field `name` of the DataAnalyse object. */
int ir_get_int(JNIEnv *env, jobject obj, const char *name);
/* A new Java byte[] holding len bytes of data (NULL data gives zeros). */
jbyteArray ir_new_bytes(JNIEnv *env, const void *data, int len);

#endif
