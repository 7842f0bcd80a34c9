/*
 * PLAIN STAND-IN for the RealAudio part that no package provides here: realChecksum. The real
 * RealChallenge2 response and "sd=" checksum are computed by a proprietary RealNetworks
 * algorithm that this code does NOT implement. It fills deterministic placeholders derived from
 * challenge1 with a plain hash (40 hex digits and 8 hex digits, the sizes of the real values). A
 * RealServer that checks them will refuse the SETUP. (RealAudio decoding is real: ra.c.)
 */
#include <stdint.h>
#include <string.h>
#include "internetradio.h"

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
