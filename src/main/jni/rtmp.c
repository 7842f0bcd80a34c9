/*
 * RTMP messages for Rtmp_Protocol: the plain (non-digest) handshake, AMF0 command bodies
 * (connect, createStream, play) and the chunk headers it writes before each body. Order on the
 * wire: C0+C1; C2; connect header + body in 128-byte chunks with type-3 headers between;
 * Window Acknowledgement Size; createStream; Set Buffer Length; play; Set Buffer Length for the
 * play stream (GetSendPlayHeader2, a whole message since nothing follows it).
 *
 * Chunk streams: 2 for protocol/user control messages, 3 for connect and createStream, 8 for
 * play. play goes to message stream 1, the id servers give the first createStream (the caller
 * reads the _result without parsing it).
 */
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "internetradio.h"

#define CHUNK 128	/* RTMP default chunk size */
#define HANDSHAKE 1536
#define WINDOW_ACK 2500000
#define BUFFER_MS_CONNECT 300
#define BUFFER_MS_PLAY 3000
#define PLAY_STREAM 1

static struct timespec epoch;	/* time of C1 */
static int connect_len, connect_pos;	/* connect body and how much of it is sent */
static int create_len, play_len;
static pthread_mutex_t rtmp_lock = PTHREAD_MUTEX_INITIALIZER;

/* A growing byte buffer for AMF0. */
struct amf {
	unsigned char *p;
	int len, cap, failed;
};

static void amf_put(struct amf *a, const void *d, int n)
{
	if (a->failed)
		return;
	if (a->len + n > a->cap) {
		int ncap = a->cap ? a->cap : 256;
		unsigned char *nb;
		while (ncap < a->len + n)
			ncap *= 2;
		nb = realloc(a->p, ncap);
		if (nb == NULL) {
			a->failed = 1;
			return;
		}
		a->p = nb;
		a->cap = ncap;
	}
	memcpy(a->p + a->len, d, n);
	a->len += n;
}

static void amf_byte(struct amf *a, int b)
{
	unsigned char c = b;
	amf_put(a, &c, 1);
}

/* A property name (no type marker): u16 length + bytes. */
static void amf_key(struct amf *a, const char *s)
{
	int n = strlen(s);
	amf_byte(a, (n >> 8) & 0xFF);
	amf_byte(a, n & 0xFF);
	amf_put(a, s, n);
}

/* String (marker 2), or long string (marker 12) above 65535 bytes. */
static void amf_string(struct amf *a, const char *s)
{
	int n = strlen(s);
	if (n > 0xFFFF) {
		amf_byte(a, 0x0C);
		amf_byte(a, (n >> 24) & 0xFF);
		amf_byte(a, (n >> 16) & 0xFF);
		amf_byte(a, (n >> 8) & 0xFF);
		amf_byte(a, n & 0xFF);
		amf_put(a, s, n);
		return;
	}
	amf_byte(a, 0x02);
	amf_key(a, s);
}

/* Number (marker 0): IEEE 754 double, big-endian. */
static void amf_number(struct amf *a, double v)
{
	uint64_t bits;
	int i;

	memcpy(&bits, &v, 8);
	amf_byte(a, 0x00);
	for (i = 7; i >= 0; i--)
		amf_byte(a, (int)((bits >> (i * 8)) & 0xFF));
}

static void amf_bool(struct amf *a, int v)
{
	amf_byte(a, 0x01);
	amf_byte(a, v ? 1 : 0);
}

static void amf_null(struct amf *a)
{
	amf_byte(a, 0x05);
}

/* Object end: empty name, marker 9. */
static void amf_object_end(struct amf *a)
{
	amf_byte(a, 0);
	amf_byte(a, 0);
	amf_byte(a, 0x09);
}

static void be24(unsigned char *p, unsigned v)
{
	p[0] = (v >> 16) & 0xFF;
	p[1] = (v >> 8) & 0xFF;
	p[2] = v & 0xFF;
}

static void be32(unsigned char *p, unsigned v)
{
	p[0] = (v >> 24) & 0xFF;
	be24(p + 1, v);
}

/*
 * Chunk basic header fmt 0 (csid < 64) and the 11-byte message header: timestamp(3), message
 * length(3), type id(1), message stream id(4, little-endian).
 */
static jbyteArray header0(JNIEnv *env, int csid, int len, int type, unsigned stream)
{
	unsigned char h[12];

	h[0] = csid & 0x3F;
	be24(h + 1, 0);
	be24(h + 4, len);
	h[7] = type;
	h[8] = stream & 0xFF;
	h[9] = (stream >> 8) & 0xFF;
	h[10] = (stream >> 16) & 0xFF;
	h[11] = (stream >> 24) & 0xFF;
	return ir_new_bytes(env, h, sizeof(h));
}

/* Java string as modified UTF-8 copy (empty for null). */
static char *java_string(JNIEnv *env, jstring s)
{
	const char *c;
	char *copy;

	if (s == NULL)
		return strdup("");
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

static unsigned ms_since_epoch(void)
{
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return (unsigned)((now.tv_sec - epoch.tv_sec) * 1000 + (now.tv_nsec - epoch.tv_nsec) / 1000000);
}

/* C0 (version 3) + C1: time 0, zero, 1528 random bytes. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetHandShakeMsg)(JNIEnv *env, jobject obj)
{
	unsigned char c[1 + HANDSHAKE];
	unsigned seed;
	int i;

	(void)obj;
	clock_gettime(CLOCK_MONOTONIC, &epoch);
	seed = (unsigned)epoch.tv_nsec ^ (unsigned)epoch.tv_sec ^ (unsigned)time(NULL);
	c[0] = 3;
	memset(c + 1, 0, 8);
	for (i = 9; i < 1 + HANDSHAKE; i++)
		c[i] = rand_r(&seed) >> 7;
	return ir_new_bytes(env, c, sizeof(c));
}

/*
 * Turns S1 into C2 in place (the caller sends s1 right after): C2 echoes S1's time and random
 * bytes, with time2 (bytes 4-7) = when S1 was read, in ms since C1. S2 (the echo of C1) is
 * not checked: a plain handshake has nothing to verify in it.
 */
JNIEXPORT void JNICALL JNI_FN(GetHandShakeServerData)(JNIEnv *env, jobject obj, jbyteArray s1, jbyteArray s2)
{
	unsigned char t[4];

	(void)obj;
	(void)s2;
	if (s1 == NULL || (*env)->GetArrayLength(env, s1) < 8)
		return;
	be32(t, ms_since_epoch());
	(*env)->SetByteArrayRegion(env, s1, 4, 4, (const jbyte *)t);
}

/*
 * AMF0 body of connect: "connect", transaction 1, command object {app, flashVer, tcUrl, fpad,
 * capabilities, audioCodecs, videoCodecs, videoFunction}. Starts the chunking of GetAMFConPart.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetAMFConnection)(JNIEnv *env, jobject obj, jstring tcUrl, jstring app)
{
	struct amf a = { NULL, 0, 0, 0 };
	char *url = java_string(env, tcUrl), *ap = java_string(env, app);
	jbyteArray result = NULL;

	(void)obj;
	if (url != NULL && ap != NULL) {
		amf_string(&a, "connect");
		amf_number(&a, 1.0);
		amf_byte(&a, 0x03);
		amf_key(&a, "app");
		amf_string(&a, ap);
		amf_key(&a, "flashVer");
		amf_string(&a, "LNX 9,0,124,2");
		amf_key(&a, "tcUrl");
		amf_string(&a, url);
		amf_key(&a, "fpad");
		amf_bool(&a, 0);
		amf_key(&a, "capabilities");
		amf_number(&a, 15.0);
		amf_key(&a, "audioCodecs");
		amf_number(&a, 3191.0);
		amf_key(&a, "videoCodecs");
		amf_number(&a, 252.0);
		amf_key(&a, "videoFunction");
		amf_number(&a, 1.0);
		amf_object_end(&a);
		if (!a.failed) {
			result = ir_new_bytes(env, a.p, a.len);
			pthread_mutex_lock(&rtmp_lock);
			connect_len = a.len;
			connect_pos = 0;
			pthread_mutex_unlock(&rtmp_lock);
		}
	}
	free(a.p);
	free(url);
	free(ap);
	return result;
}

/* Header of connect: chunk stream 3, type 20 (AMF0 command), stream 0. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendConnectionHeader)(JNIEnv *env, jobject obj)
{
	int len;

	(void)obj;
	pthread_mutex_lock(&rtmp_lock);
	len = connect_len;
	pthread_mutex_unlock(&rtmp_lock);
	return header0(env, 3, len, 20, 0);
}

/* The next (at most 128-byte) chunk of the connect body; writes rtmpBodySize = bytes left. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetAMFConPart)(JNIEnv *env, jobject obj, jbyteArray connect)
{
	int n = connect != NULL ? (*env)->GetArrayLength(env, connect) : 0, part, left;
	jbyteArray result;
	jbyte buf[CHUNK];

	pthread_mutex_lock(&rtmp_lock);
	if (connect_pos >= n)
		connect_pos = 0;
	part = n - connect_pos < CHUNK ? n - connect_pos : CHUNK;
	if (part > 0)
		(*env)->GetByteArrayRegion(env, connect, connect_pos, part, buf);
	connect_pos += part;
	left = n - connect_pos;
	if (left == 0)
		connect_pos = 0;
	pthread_mutex_unlock(&rtmp_lock);
	result = ir_new_bytes(env, buf, part);
	ir_set_int(env, obj, "rtmpBodySize", left);
	return result;
}

/* Type-3 chunk header (fmt 3, chunk stream 3): the next chunk of the same message. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetAMFConPartHeader)(JNIEnv *env, jobject obj)
{
	unsigned char h = 0xC0 | 3;

	(void)obj;
	return ir_new_bytes(env, &h, 1);
}

/* Window Acknowledgement Size body: 2500000 bytes. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendServerBW)(JNIEnv *env, jobject obj)
{
	unsigned char b[4];

	(void)obj;
	be32(b, WINDOW_ACK);
	return ir_new_bytes(env, b, sizeof(b));
}

/* Its header: chunk stream 2, type 5, 4 bytes. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendServerBWHeader)(JNIEnv *env, jobject obj)
{
	(void)obj;
	return header0(env, 2, 4, 5, 0);
}

/* AMF0 body of createStream: "createStream", transaction 2, null. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetAMFCreateStream)(JNIEnv *env, jobject obj)
{
	struct amf a = { NULL, 0, 0, 0 };
	jbyteArray result = NULL;

	(void)obj;
	amf_string(&a, "createStream");
	amf_number(&a, 2.0);
	amf_null(&a);
	if (!a.failed) {
		pthread_mutex_lock(&rtmp_lock);
		create_len = a.len;
		pthread_mutex_unlock(&rtmp_lock);
		result = ir_new_bytes(env, a.p, a.len);
	}
	free(a.p);
	return result;
}

/* Its header: chunk stream 3, type 20, stream 0. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendStreamHeader)(JNIEnv *env, jobject obj)
{
	int len;

	(void)obj;
	pthread_mutex_lock(&rtmp_lock);
	len = create_len;
	pthread_mutex_unlock(&rtmp_lock);
	return header0(env, 3, len, 20, 0);
}

/* User control event body Set Buffer Length (3): stream id, buffer ms. */
static void set_buffer_length(unsigned char *b, unsigned stream, unsigned ms)
{
	b[0] = 0;
	b[1] = 3;
	be32(b + 2, stream);
	be32(b + 6, ms);
}

/* Set Buffer Length for stream 0, 300 ms (as sent before the stream exists). */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendPing)(JNIEnv *env, jobject obj)
{
	unsigned char b[10];

	(void)obj;
	set_buffer_length(b, 0, BUFFER_MS_CONNECT);
	return ir_new_bytes(env, b, sizeof(b));
}

/* Its header: chunk stream 2, type 4 (user control), 10 bytes. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendPingHeader)(JNIEnv *env, jobject obj)
{
	(void)obj;
	return header0(env, 2, 10, 4, 0);
}

/*
 * AMF0 body of play: "play", transaction 0, null, stream name, start -2000 (live, else
 * recorded). A body above 128 bytes gets the type-3 headers (chunk stream 8) between its chunks
 * here, since the caller writes it in one piece.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendPlay)(JNIEnv *env, jobject obj, jstring playPara)
{
	struct amf a = { NULL, 0, 0, 0 }, c = { NULL, 0, 0, 0 };
	char *name = java_string(env, playPara);
	jbyteArray result = NULL;
	int pos;

	(void)obj;
	if (name == NULL)
		return NULL;
	amf_string(&a, "play");
	amf_number(&a, 0.0);
	amf_null(&a);
	amf_string(&a, name);
	amf_number(&a, -2000.0);
	for (pos = 0; pos < a.len && !a.failed; pos += CHUNK) {
		if (pos > 0)
			amf_byte(&c, 0xC0 | 8);
		amf_put(&c, a.p + pos, a.len - pos < CHUNK ? a.len - pos : CHUNK);
	}
	if (!a.failed && !c.failed) {
		pthread_mutex_lock(&rtmp_lock);
		play_len = a.len;
		pthread_mutex_unlock(&rtmp_lock);
		result = ir_new_bytes(env, c.p, c.len);
	}
	free(a.p);
	free(c.p);
	free(name);
	return result;
}

/* Header of play: chunk stream 8, type 20, message stream 1. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendPlayHeader)(JNIEnv *env, jobject obj)
{
	int len;

	(void)obj;
	pthread_mutex_lock(&rtmp_lock);
	len = play_len;
	pthread_mutex_unlock(&rtmp_lock);
	return header0(env, 8, len, 20, PLAY_STREAM);
}

/*
 * Written after the play body, so a whole message: Set Buffer Length for the play stream,
 * 3000 ms (header on chunk stream 2 and body).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSendPlayHeader2)(JNIEnv *env, jobject obj)
{
	unsigned char m[12 + 10];

	(void)obj;
	m[0] = 2;
	be24(m + 1, 0);
	be24(m + 4, 10);
	m[7] = 4;
	memset(m + 8, 0, 4);
	set_buffer_length(m + 12, PLAY_STREAM, BUFFER_MS_PLAY);
	return ir_new_bytes(env, m, sizeof(m));
}
