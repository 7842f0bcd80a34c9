/*
 * PLAIN STAND-IN for the RealAudio parts that no package provides here.
 *
 * - realChecksum: the real RealChallenge2 response and "sd=" checksum are computed by a
 *   proprietary RealNetworks algorithm that this code does NOT implement. It fills deterministic
 *   placeholders derived from challenge1 with a plain hash (40 hex digits and 8 hex digits, the
 *   sizes of the real values). A RealServer that checks them will refuse the SETUP.
 * - DecodeRaData / GetRaPCM: no RealAudio (cook, sipr, atrac, 28.8) decoding is done. Each frame
 *   becomes silence of its play time (its audio bytes at the stream's average bit rate) at
 *   nSamplesPerSec and nChannels, as 16-bit PCM.
 *
 * The format comes from the DataAnalyse fields that GetpHdr (rtsp.c) or the recording code set:
 * nSamplesPerSec, nChannels, nAvgBytesPerSec.
 */
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "internetradio.h"

#define MAX_QUEUED (4 << 20)	/* silence bytes waiting at most */
#define PCM_CHUNK 32768	/* bytes per GetRaPCM block at most */
#define DEFAULT_BYTES_PER_SEC 4000	/* 32 kbit/s when the SDP gave no bit rate */

static long long queued;	/* bytes of silence not yet fetched */
static int queued_frame = 4;	/* bytes per sample frame of the queued PCM */
static pthread_mutex_t real_lock = PTHREAD_MUTEX_INITIALIZER;

/* Placeholder bytes: FNV-1a over challenge1, then one more round per output byte. */
static void placeholder(const unsigned char *c1, int n, unsigned salt, char *hex, int digits)
{
	static const char tab[] = "0123456789abcdef";
	uint64_t h = 14695981039346656037ULL ^ salt;
	int i;

	for (i = 0; i < n; i++) {
		h ^= c1[i];
		h *= 1099511628211ULL;
	}
	for (i = 0; i < digits; i++) {
		h ^= (uint64_t)(i + 1);
		h *= 1099511628211ULL;
		hex[i] = tab[(h >> 59) & 0x0F];
	}
}

/*
 * Stand-in for the RealChallenge2 response and checksum (see the top of the file): writes 40
 * and 8 placeholder hex digits into the arrays and challenge2Len / checksumLen.
 */
JNIEXPORT void JNICALL JNI_FN(realChecksum)(JNIEnv *env, jobject obj, jbyteArray challenge2Out,
	jbyteArray checksumOut, jbyteArray challenge1)
{
	unsigned char c1[64];
	char response[40], sum[8];
	int n = challenge1 != NULL ? (*env)->GetArrayLength(env, challenge1) : 0, len = 0;
	int cap2 = challenge2Out != NULL ? (*env)->GetArrayLength(env, challenge2Out) : 0;
	int capsum = checksumOut != NULL ? (*env)->GetArrayLength(env, checksumOut) : 0;
	int n2 = sizeof(response), nsum = sizeof(sum);

	if (n > (int)sizeof(c1))
		n = sizeof(c1);
	if (n > 0)
		(*env)->GetByteArrayRegion(env, challenge1, 0, n, (jbyte *)c1);
	while (len < n && c1[len] != 0)
		len++;
	placeholder(c1, len, 1, response, n2);
	placeholder(c1, len, 2, sum, nsum);
	if (n2 > cap2)
		n2 = cap2;
	if (nsum > capsum)
		nsum = capsum;
	if (n2 > 0)
		(*env)->SetByteArrayRegion(env, challenge2Out, 0, n2, (const jbyte *)response);
	if (nsum > 0)
		(*env)->SetByteArrayRegion(env, checksumOut, 0, nsum, (const jbyte *)sum);
	ir_set_int(env, obj, "challenge2Len", n2);
	ir_set_int(env, obj, "checksumLen", nsum);
}

/*
 * Header size of an RDT data packet: flags, sequence(2), [length(2)], stream byte, timestamp(4),
 * [set id(2)], [reliable sequence(2)], [stream id(2)]. 0 when n is too short.
 */
static int rdt_header_size(const unsigned char *p, int n)
{
	int pos = 3 + (p[0] & 0x80 ? 2 : 0), stream;

	if (pos + 5 > n)
		return 0;
	stream = (p[pos] >> 1) & 0x1F;
	pos += 5;
	if (((p[0] >> 1) & 0x1F) == 0x1F)
		pos += 2;
	if (p[0] & 0x40)
		pos += 2;
	if (stream == 0x1F)
		pos += 2;
	return pos <= n ? pos : 0;
}

/*
 * Stand-in decoder: queues silence of the frame's play time. Returns the PCM bytes queued, <0
 * for bad input or an unknown format.
 */
JNIEXPORT jint JNICALL JNI_FN(DecodeRaData)(JNIEnv *env, jobject obj, jbyteArray data, jint len,
	jint stopFlag)
{
	unsigned char head[16];
	int n, rate, channels, bytes_per_sec, audio, frame;
	long long samples, pcm;

	n = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
	if (data == NULL || len <= 0 || len > n)
		return -1;
	if (stopFlag == 1)
		return 0;
	rate = ir_get_int(env, obj, "nSamplesPerSec");
	channels = ir_get_int(env, obj, "nChannels");
	bytes_per_sec = ir_get_int(env, obj, "nAvgBytesPerSec");
	if (rate <= 0 || rate > 192000 || channels <= 0)
		return -1;
	if (bytes_per_sec <= 0)
		bytes_per_sec = DEFAULT_BYTES_PER_SEC;
	(*env)->GetByteArrayRegion(env, data, 0, len < (int)sizeof(head) ? len : (int)sizeof(head),
		(jbyte *)head);
	audio = len;
	if (head[0] == 0x40)
		audio -= rdt_header_size(head, len < (int)sizeof(head) ? len : (int)sizeof(head));
	frame = (channels == 1 ? 1 : 2) * 2;
	samples = (long long)audio * rate / bytes_per_sec;
	pcm = samples * frame;
	pthread_mutex_lock(&real_lock);
	if (frame != queued_frame) {
		queued = 0;
		queued_frame = frame;
	}
	if (queued + pcm > MAX_QUEUED)
		pcm = MAX_QUEUED - queued;
	queued += pcm;
	pthread_mutex_unlock(&real_lock);
	return (jint)pcm;
}

/* The next block of the queued silence, or null; writes PCMLen. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetRaPCM)(JNIEnv *env, jobject obj)
{
	int n;

	pthread_mutex_lock(&real_lock);
	n = queued > PCM_CHUNK ? PCM_CHUNK - PCM_CHUNK % queued_frame : (int)queued;
	queued -= n;
	pthread_mutex_unlock(&real_lock);
	ir_set_int(env, obj, "PCMLen", n);
	return n > 0 ? ir_new_bytes(env, NULL, n) : NULL;
}
