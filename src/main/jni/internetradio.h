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

struct AVFrame;
/* The samples of a decoded libavcodec frame as interleaved floats with out_ch (1 or 2)
 * channels; dst holds nb_samples * out_ch floats. Returns nb_samples. (mp3.c) */
int ir_frame_to_float(const struct AVFrame *frame, int out_ch, float *dst);
/* count floats as unsigned 8-bit (bits8) or native signed 16-bit PCM; returns the bytes. (mp3.c) */
int ir_float_to_pcm(const float *src, int count, int bits8, unsigned char *dst);

#endif
