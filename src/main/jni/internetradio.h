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

/* Makes *buf hold at least need bytes; 0 when memory runs out (the old block stays). */
int ir_reserve(unsigned char **buf, int *cap, int need);

/* Little-endian 16- and 32-bit values, and a 64-bit size (anything above 2 GB, never valid
 * here, as 0x7FFFFFFF), as ASF stores them. */
static inline unsigned ir_rd16(const unsigned char *p)
{
	return p[0] | (p[1] << 8);
}

static inline unsigned ir_rd32(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned)p[3] << 24);
}

static inline long long ir_rd64(const unsigned char *p)
{
	return ir_rd32(p + 4) != 0 || ir_rd32(p) > 0x7FFFFFFF ? 0x7FFFFFFF : (long long)ir_rd32(p);
}

/* Big-endian 16- and 32-bit values, as RTSP's RDT and RealAudio headers store them. */
static inline unsigned ir_be16(const unsigned char *p)
{
	return (p[0] << 8) | p[1];
}

static inline unsigned ir_be32(const unsigned char *p)
{
	return ((unsigned)p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3];
}

/* Parses a RealAudio ".ra" stream header and opens its decoder for DecodeRaData; writes the
 * rate and channels. <0 when it is not one or cannot be decoded. (ra.c) */
int ir_ra_header(const unsigned char *p, int n, int *rate, int *channels);

/* ASF object GUIDs (asf.c). */
extern const unsigned char ir_guid_stream_props[16];
extern const unsigned char ir_guid_header_ext[16];
extern const unsigned char ir_guid_ext_stream_props[16];
extern const unsigned char ir_guid_audio_media[16];
/* Past the fixed part, names and extension systems of an Extended Stream Properties object. */
const unsigned char *ir_ext_stream_props_tail(const unsigned char *p, long long size);

#endif
