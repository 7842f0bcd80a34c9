/*
 * MMS over TCP (MS-MMSP), as Mms_Protocol uses it: the command packets (TCP message header with
 * the "MMS " seal, sequence number, command id, two prefixes, body), the bodies of the commands
 * 0x02 connect funnel, 0x05 open file, 0x15 read header, 0x33 stream switch and 0x07 start
 * playing, the 8-byte pre-header of header and data packets, the ASF header that arrives in
 * pieces, and the stream id of its audio stream. The UTF-16 strings come from the Java
 * stringutf16.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "internetradio.h"

#define MAX_HEADER (16 << 20)
#define HEADER_PACKET_ID 2	/* pre-header byte 4 of header packets (0x15 body) */
#define MEDIA_PACKET_ID 4	/* pre-header byte 4 of media packets (0x07 body) */

static unsigned char *header;	/* the ASF header put together by DealMMSHeader */
static int header_len, header_cap;
static int audio_stream_id = 1;	/* chosen by interpheader */
static pthread_mutex_t mms_lock = PTHREAD_MUTEX_INITIALIZER;

static void wr16(unsigned char *p, unsigned v)
{
	p[0] = v & 0xFF;
	p[1] = (v >> 8) & 0xFF;
}

static void wr32(unsigned char *p, unsigned v)
{
	wr16(p, v & 0xFFFF);
	wr16(p + 2, v >> 16);
}

/* Copies up to n bytes of a Java array into dst (zeros where the array is shorter). */
static void copy_bytes(JNIEnv *env, jbyteArray src, unsigned char *dst, int n)
{
	int have = src != NULL ? (*env)->GetArrayLength(env, src) : 0;
	if (have > n)
		have = n;
	if (have > 0)
		(*env)->GetByteArrayRegion(env, src, 0, have, (jbyte *)dst);
	else
		have = 0;
	if (n > have)
		memset(dst + have, 0, n - have);
}

/*
 * A command packet: the 16-byte TCP header (01 00 00 00, session CE FA 0B B0, length from the
 * seal on, "MMS "), chunk count, sequence, 8 bytes of time, chunk length, command id with
 * direction 3 (to server), prefix1, prefix2, then len bytes of body, padded to 8 bytes.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(SendCommand)(JNIEnv *env, jobject obj, jbyteArray body, jint seq,
	jint command, jint prefix1, jint prefix2, jint len)
{
	int n = len > 0 ? len : 0, total, chunks;
	unsigned char *p;
	jbyteArray result;

	(void)obj;
	if (n > (1 << 20))
		return NULL;
	total = (48 + n + 7) & ~7;
	chunks = (total - 16) / 8;
	p = calloc(1, total);
	if (p == NULL)
		return NULL;
	wr32(p, 1);
	wr32(p + 4, 0xB00BFACE);
	wr32(p + 8, total - 16);
	memcpy(p + 12, "MMS ", 4);
	wr32(p + 16, chunks);
	wr32(p + 20, seq);
	wr32(p + 32, chunks - 2);
	wr16(p + 36, command);
	wr16(p + 38, 3);
	wr32(p + 40, prefix1);
	wr32(p + 44, prefix2);
	copy_bytes(env, body, p + 48, n);
	result = ir_new_bytes(env, p, total);
	free(p);
	return result;
}

/*
 * The body of the command after the server's reply: 8 bytes, then the UTF-16 string. After the
 * reply to 0x01 (connect) the command is 0x02 (connect funnel): maxFunnelBytes 0 and maxBitRate
 * 10000000, and the string begins with funnelMode 2. After the reply to 0x02 it is 0x05 (open
 * file): token and cbtoken, both 0.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(stringutf16f8)(JNIEnv *env, jobject obj, jbyteArray response,
	jint responseLen, jbyteArray body, jint bodyLen)
{
	unsigned char reply[40], *p;
	int n = bodyLen > 0 ? bodyLen : 0, rlen, funnel;
	jbyteArray result;

	(void)obj;
	if (n > (1 << 20))
		return NULL;
	p = calloc(1, 8 + n);
	if (p == NULL)
		return NULL;
	copy_bytes(env, body, p + 8, n);
	rlen = responseLen < (int)sizeof(reply) ? responseLen : (int)sizeof(reply);
	copy_bytes(env, response, reply, sizeof(reply));
	if (rlen >= 38 && ir_rd32(reply + 4) == 0xB00BFACE)
		funnel = ir_rd16(reply + 36) == 0x01;
	else
		funnel = n >= 4 && ir_rd32(p + 8) == 2;
	if (funnel)
		wr32(p + 4, 10000000);
	result = ir_new_bytes(env, p, 8 + n);
	free(p);
	return result;
}

/* Body of 0x15 (read block = the ASF header): header packets are to come with packet id 2. */
JNIEXPORT jbyteArray JNICALL JNI_FN(Get15SendString)(JNIEnv *env, jobject obj, jbyteArray prev, jint len)
{
	unsigned char p[40];

	(void)obj;
	(void)prev;
	(void)len;
	memset(p, 0, sizeof(p));
	wr32(p + 4, 0x00800000);
	wr32(p + 8, 0xFFFFFFFF);
	wr32(p + 28, 0x40AC2000);
	wr32(p + 32, HEADER_PACKET_ID);
	return ir_new_bytes(env, p, sizeof(p));
}

/*
 * Body of 0x33 (stream switch). The prefixes hold the stream count and the first entry's flags
 * FFFF and stream id; the body is that entry's selection: 0 = stream on, full quality.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(Get33SendString)(JNIEnv *env, jobject obj, jbyteArray prev, jint len)
{
	unsigned char p[2] = { 0, 0 };

	(void)obj;
	(void)prev;
	(void)len;
	return ir_new_bytes(env, p, sizeof(p));
}

/*
 * Body of 0x07 (start playing): seek time 0.0, no packet offset, no time limit, and the packet id
 * 4 that the media packets then carry in pre-header byte 4.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(Get48SendString)(JNIEnv *env, jobject obj, jbyteArray prev, jint len)
{
	unsigned char p[24];

	(void)obj;
	(void)prev;
	(void)len;
	memset(p, 0, sizeof(p));
	wr32(p + 8, 0xFFFFFFFF);
	wr32(p + 12, 0xFFFFFFFF);
	p[16] = p[17] = p[18] = 0xFF;
	p[19] = 0;
	wr32(p + 20, MEDIA_PACKET_ID);
	return ir_new_bytes(env, p, sizeof(p));
}

/*
 * Pre-header of a header or media packet: LocationId(4), packet id(1), flags(1), size(2) with the
 * size counting these 8 bytes. Returns the bytes that follow, or -1.
 */
JNIEXPORT jint JNICALL JNI_FN(GetPacketLen)(JNIEnv *env, jobject obj, jbyteArray preheader)
{
	unsigned char p[8];
	unsigned size;

	(void)obj;
	if (preheader == NULL || (*env)->GetArrayLength(env, preheader) < 8)
		return -1;
	(*env)->GetByteArrayRegion(env, preheader, 0, 8, (jbyte *)p);
	size = ir_rd16(p + 6);
	return size >= 8 ? (jint)(size - 8) : -1;
}

/* Puts len bytes of a header packet at offset of the header; offset 0 starts a new header. */
JNIEXPORT void JNICALL JNI_FN(DealMMSHeader)(JNIEnv *env, jobject obj, jbyteArray part, jint len, jint offset)
{
	int n;

	(void)obj;
	n = part != NULL ? (*env)->GetArrayLength(env, part) : 0;
	if (len < n)
		n = len;
	if (offset < 0 || n < 0 || offset > MAX_HEADER - n)
		return;
	pthread_mutex_lock(&mms_lock);
	if (offset == 0)
		header_len = 0;
	if (offset + n > header_cap) {
		int ncap = header_cap ? header_cap : 16384;
		unsigned char *nb;
		while (ncap < offset + n)
			ncap *= 2;
		nb = realloc(header, ncap);
		if (nb == NULL) {
			pthread_mutex_unlock(&mms_lock);
			return;
		}
		header = nb;
		header_cap = ncap;
	}
	if (offset > header_len)
		memset(header + header_len, 0, offset - header_len);
	if (n > 0)
		(*env)->GetByteArrayRegion(env, part, 0, n, (jbyte *)header + offset);
	if (offset + n > header_len)
		header_len = offset + n;
	pthread_mutex_unlock(&mms_lock);
}

/* The first len bytes of the header so far (zeros past what has arrived). */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetMMSASFHeader)(JNIEnv *env, jobject obj, jint len)
{
	jbyteArray result;

	(void)obj;
	if (len < 0)
		len = 0;
	if (len > MAX_HEADER)
		return NULL;
	result = (*env)->NewByteArray(env, len);
	if (result == NULL)
		return NULL;
	pthread_mutex_lock(&mms_lock);
	if (header_len > 0)
		(*env)->SetByteArrayRegion(env, result, 0, len < header_len ? len : header_len,
			(const jbyte *)header);
	pthread_mutex_unlock(&mms_lock);
	return result;
}

/*
 * Collects the stream numbers of the Stream Properties objects in [p, end), also those in the
 * Header Extension and nested in Extended Stream Properties: the audio ones in audio[], the
 * first of any type in *any.
 */
static void collect_streams(const unsigned char *p, const unsigned char *end, int *audio, int *naudio,
	int *any)
{
	while (end - p >= 24) {
		long long size = ir_rd64(p + 16);
		if (size < 24 || size > end - p)
			size = end - p;
		if (memcmp(p, ir_guid_stream_props, 16) == 0 && size >= 74) {
			int number = ir_rd16(p + 72) & 0x7F;
			if (*any == 0)
				*any = number;
			if (memcmp(p + 24, ir_guid_audio_media, 16) == 0 && *naudio < 128)
				audio[(*naudio)++] = number;
		} else if (memcmp(p, ir_guid_header_ext, 16) == 0 && size >= 46) {
			long long dlen = ir_rd32(p + 42);
			if (dlen > size - 46)
				dlen = size - 46;
			collect_streams(p + 46, p + 46 + dlen, audio, naudio, any);
		} else if (memcmp(p, ir_guid_ext_stream_props, 16) == 0 && size >= 88) {
			const unsigned char *q = ir_ext_stream_props_tail(p, size), *oend = p + size;
			if (q < oend)
				collect_streams(q, oend, audio, naudio, any);
		}
		p += size;
	}
}

/*
 * Reads the stream ids of the header: the audio stream to ask for is the n-th audio stream (the
 * first when there are fewer), else the first stream, else 1.
 */
JNIEXPORT void JNICALL JNI_FN(interpheader)(JNIEnv *env, jobject obj, jbyteArray hdr, jint len, jint n)
{
	unsigned char *p;
	int size, audio[128], naudio = 0, any = 0, id;

	(void)obj;
	size = hdr != NULL ? (*env)->GetArrayLength(env, hdr) : 0;
	if (len < size)
		size = len;
	if (size < 30)
		return;
	p = malloc(size);
	if (p == NULL)
		return;
	(*env)->GetByteArrayRegion(env, hdr, 0, size, (jbyte *)p);
	{
		/* the header object: GUID, size(8), object count(4), reserved(2) */
		long long hsize = ir_rd64(p + 16);
		if (hsize < 30 || hsize > size)
			hsize = size;
		collect_streams(p + 30, p + hsize, audio, &naudio, &any);
	}
	free(p);
	if (naudio > 0)
		id = audio[n >= 0 && n < naudio ? n : 0];
	else
		id = any > 0 ? any : 1;
	pthread_mutex_lock(&mms_lock);
	audio_stream_id = id;
	pthread_mutex_unlock(&mms_lock);
}

/* The audio stream id interpheader chose. */
JNIEXPORT jint JNICALL JNI_FN(Getstreamids)(JNIEnv *env, jobject obj)
{
	int id;

	(void)env;
	(void)obj;
	pthread_mutex_lock(&mms_lock);
	id = audio_stream_id;
	pthread_mutex_unlock(&mms_lock);
	return id;
}
