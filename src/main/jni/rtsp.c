/*
 * RTSP helpers for Rtsp_Protocol: SDP and response fields (Session, a=control, RealChallenge1),
 * the Windows Media ASF header carried base64 in the SDP, ASF data packets in RTP (MS-RTSP
 * payload format), the RealMedia stream header in the SDP (a=OpaqueData) and RDT data packets.
 */
#include <ctype.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include "internetradio.h"

#define MAX_FRAGMENTED (1 << 20)

/* ASF packet put together from RTP fragments. */
static unsigned char *frag;
static int frag_len, frag_cap;
/* Last RDT timestamp per stream, for the time a packet covers. */
static unsigned rdt_last_ts[32];
static int rdt_have_ts[32];
static pthread_mutex_t rtsp_lock = PTHREAD_MUTEX_INITIALIZER;

/* The bytes of a Java array as a NUL-terminated string (len bytes); NULL when empty. */
static char *get_text(JNIEnv *env, jbyteArray arr, int *len)
{
	int n = arr != NULL ? (*env)->GetArrayLength(env, arr) : 0;
	char *s;

	*len = 0;
	if (n <= 0)
		return NULL;
	s = malloc(n + 1);
	if (s == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)s);
	s[n] = 0;
	*len = n;
	return s;
}

static jbyteArray new_string(JNIEnv *env, const char *s, int len)
{
	return ir_new_bytes(env, s, len);
}

/* Case-insensitive search for a C string in s[0..len). */
static const char *find_ci(const char *s, int len, const char *what)
{
	int n = strlen(what), i, k;

	for (i = 0; i + n <= len; i++) {
		for (k = 0; k < n && tolower((unsigned char)s[i + k]) == tolower((unsigned char)what[k]); k++)
			;
		if (k == n)
			return s + i;
	}
	return NULL;
}

/* Length of the line at s, without CR/LF. */
static int line_len(const char *s, const char *end)
{
	const char *e = s;
	while (e < end && *e != '\r' && *e != '\n')
		e++;
	return e - s;
}

/*
 * Value of the first SDP line "a=<name>:" in one section: section -1 = session level (before the
 * first m=), k = the k-th media section. NULL when absent.
 */
static const char *sdp_attr(const char *sdp, int len, int section, const char *name, int *vlen)
{
	const char *p = sdp, *end = sdp + len;
	int cur = -1, nlen = strlen(name);

	while (p < end) {
		int l = line_len(p, end);
		if (l >= 2 && p[0] == 'm' && p[1] == '=')
			cur++;
		else if (cur == section && l > nlen + 3 && p[0] == 'a' && p[1] == '='
			&& strncasecmp(p + 2, name, nlen) == 0 && p[2 + nlen] == ':') {
			const char *v = p + 3 + nlen;
			int vl = l - 3 - nlen;
			while (vl > 0 && (*v == ' ' || *v == '\t')) {
				v++;
				vl--;
			}
			while (vl > 0 && (v[vl - 1] == ' ' || v[vl - 1] == '\t'))
				vl--;
			*vlen = vl;
			return v;
		}
		p += l;
		while (p < end && (*p == '\r' || *p == '\n'))
			p++;
	}
	return NULL;
}

/* Index of the first "m=<media>" section (any media when media is NULL), or -1. */
static int sdp_media(const char *sdp, int len, const char *media)
{
	const char *p = sdp, *end = sdp + len;
	int cur = -1;

	while (p < end) {
		int l = line_len(p, end);
		if (l >= 2 && p[0] == 'm' && p[1] == '=') {
			cur++;
			if (media == NULL || (l >= 2 + (int)strlen(media) && strncasecmp(p + 2, media, strlen(media)) == 0))
				return cur;
		}
		p += l;
		while (p < end && (*p == '\r' || *p == '\n'))
			p++;
	}
	return -1;
}

/* Number of media sections (m= lines). */
static int sdp_count(const char *sdp, int len)
{
	const char *p = sdp, *end = sdp + len;
	int n = 0;

	while (p < end) {
		int l = line_len(p, end);
		if (l >= 2 && p[0] == 'm' && p[1] == '=')
			n++;
		p += l;
		while (p < end && (*p == '\r' || *p == '\n'))
			p++;
	}
	return n;
}

static int b64_value(int c)
{
	if (c >= 'A' && c <= 'Z')
		return c - 'A';
	if (c >= 'a' && c <= 'z')
		return c - 'a' + 26;
	if (c >= '0' && c <= '9')
		return c - '0' + 52;
	if (c == '+' || c == '-')
		return 62;
	if (c == '/' || c == '_')
		return 63;
	return -1;
}

/* Decodes base64 from s up to the first character outside the alphabet; returns the length. */
static int b64_decode(const char *s, int len, unsigned char *out)
{
	int i, bits = 0, n = 0;
	unsigned acc = 0;

	for (i = 0; i < len; i++) {
		int v = b64_value((unsigned char)s[i]);
		if (v < 0)
			break;
		acc = (acc << 6) | v;
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			out[n++] = (acc >> bits) & 0xFF;
		}
	}
	return n;
}

/*
 * The ASF header from the SDP line a=pgmpu:data:application/vnd.ms.wms-hdr.asfv1;base64,...
 * decoded; writes RtspHeaderLen (0 when there is none).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(Base64Decode)(JNIEnv *env, jobject obj, jbyteArray sdp)
{
	static const char marker[] = "application/vnd.ms.wms-hdr.asfv1;base64,";
	int len, n = 0;
	char *s = get_text(env, sdp, &len);
	const char *p = NULL;
	unsigned char *out = NULL;
	jbyteArray result;

	if (s != NULL) {
		p = find_ci(s, len, marker);
		if (p != NULL) {
			p += sizeof(marker) - 1;
		} else if ((p = find_ci(s, len, "a=pgmpu:")) != NULL) {
			const char *b = find_ci(p, line_len(p, s + len), "base64,");
			p = b != NULL ? b + 7 : NULL;
		}
	}
	if (p != NULL) {
		int l = line_len(p, s + len);
		out = malloc(l * 3 / 4 + 3);
		if (out != NULL)
			n = b64_decode(p, l, out);
	}
	result = ir_new_bytes(env, out, n);
	free(out);
	free(s);
	ir_set_int(env, obj, "RtspHeaderLen", n);
	return result;
}

/* The session-level a=control (the URL the requests go to); empty when there is none. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetControl0)(JNIEnv *env, jobject obj, jbyteArray sdp)
{
	int len, vlen = 0;
	char *s = get_text(env, sdp, &len);
	const char *v = s != NULL ? sdp_attr(s, len, -1, "control", &vlen) : NULL;
	jbyteArray result = new_string(env, v, v != NULL ? vlen : 0);

	(void)obj;
	free(s);
	return result;
}

/*
 * The a=control of the audio track (of the first track when none is audio), relative to the
 * session control when it is an absolute URL below it, since the caller joins the two with "/".
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetControl)(JNIEnv *env, jobject obj, jbyteArray sdp)
{
	int len, vlen = 0, clen = 0, section;
	char *s = get_text(env, sdp, &len);
	const char *v = NULL, *c;
	jbyteArray result;

	(void)obj;
	if (s != NULL) {
		section = sdp_media(s, len, "audio");
		if (section < 0 || (v = sdp_attr(s, len, section, "control", &vlen)) == NULL)
			v = sdp_attr(s, len, sdp_media(s, len, NULL), "control", &vlen);
		c = sdp_attr(s, len, -1, "control", &clen);
		if (v != NULL && c != NULL && clen > 0 && vlen > clen + 1 && strncmp(v, c, clen) == 0
			&& v[clen] == '/') {
			v += clen + 1;
			vlen -= clen + 1;
		}
	}
	result = new_string(env, v, v != NULL ? vlen : 0);
	free(s);
	return result;
}

/* The value of the Session: header up to ';' (the timeout); empty when there is none. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSessionID)(JNIEnv *env, jobject obj, jbyteArray response)
{
	int len, i, vlen = 0;
	char *s = get_text(env, response, &len);
	const char *v = NULL;
	jbyteArray result;

	(void)obj;
	for (i = 0; s != NULL && i + 8 <= len; i++) {
		if ((i == 0 || s[i - 1] == '\n') && strncasecmp(s + i, "Session:", 8) == 0) {
			v = s + i + 8;
			while (v < s + len && (*v == ' ' || *v == '\t'))
				v++;
			while (v + vlen < s + len && v[vlen] != ';' && v[vlen] != '\r' && v[vlen] != '\n'
				&& v[vlen] != ' ' && v[vlen] != '\t')
				vlen++;
			break;
		}
	}
	result = new_string(env, v, vlen);
	free(s);
	return result;
}

/* 16-bit big-endian value at offset, or -1 outside the array. */
JNIEXPORT jint JNICALL JNI_FN(get16M)(JNIEnv *env, jobject obj, jbyteArray buf, jint offset)
{
	unsigned char p[2];

	(void)obj;
	if (buf == NULL || offset < 0 || offset > (*env)->GetArrayLength(env, buf) - 2)
		return -1;
	(*env)->GetByteArrayRegion(env, buf, offset, 2, (jbyte *)p);
	return ir_be16(p);
}

/* a=control of the k-th media section, or NULL when there is no such section or control. */
static jbyteArray section_control(JNIEnv *env, jbyteArray sdp, int k)
{
	int len, vlen = 0;
	char *s = get_text(env, sdp, &len);
	const char *v = s != NULL ? sdp_attr(s, len, k, "control", &vlen) : NULL;
	jbyteArray result = v != NULL ? new_string(env, v, vlen) : NULL;

	free(s);
	return result;
}

/* Control of the first stream (SETUP .../<it>), e.g. "streamid=0"; empty when absent. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSetT)(JNIEnv *env, jobject obj, jbyteArray sdp)
{
	jbyteArray result = section_control(env, sdp, 0);

	(void)obj;
	return result != NULL ? result : ir_new_bytes(env, NULL, 0);
}

/* Control of the second stream, or null when there is only one. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetSetT2)(JNIEnv *env, jobject obj, jbyteArray sdp)
{
	(void)obj;
	return section_control(env, sdp, 1);
}

/*
 * Copies the value of the header named tag (e.g. "RealChallenge1:") into out, at most its
 * size; writes challengeLen (0 when the tag is absent).
 */
JNIEXPORT void JNICALL JNI_FN(getStrV)(JNIEnv *env, jobject obj, jbyteArray response, jbyteArray out,
	jbyteArray tag)
{
	int len, tlen, vlen = 0, cap;
	char *s = get_text(env, response, &len), *t = get_text(env, tag, &tlen);
	const char *v = s != NULL && t != NULL ? find_ci(s, len, t) : NULL;

	cap = out != NULL ? (*env)->GetArrayLength(env, out) : 0;
	if (v != NULL) {
		v += tlen;
		while (v < s + len && (*v == ' ' || *v == '\t'))
			v++;
		while (v + vlen < s + len && v[vlen] != '\r' && v[vlen] != '\n')
			vlen++;
		while (vlen > 0 && (v[vlen - 1] == ' ' || v[vlen - 1] == '\t'))
			vlen--;
		if (vlen > cap)
			vlen = cap;
		if (vlen > 0)
			(*env)->SetByteArrayRegion(env, out, 0, vlen, (const jbyte *)v);
	}
	free(s);
	free(t);
	ir_set_int(env, obj, "challengeLen", vlen);
}

/*
 * OpaqueData of a Real SDP: an RA header, or "MLTI" (multi-rate): rules mapping to substreams,
 * then the substreams' headers. The substream of rule 0 is the one subscribed first.
 */
static int parse_opaque(const unsigned char *p, int n, int *rate, int *channels)
{
	int rules, pick = 0, streams, i, q;

	if (n >= 6 && memcmp(p, "MLTI", 4) == 0) {
		rules = ir_be16(p + 4);
		q = 6;
		if (q + 2 * rules + 2 > n)
			return -1;
		if (rules > 0)
			pick = ir_be16(p + q);
		q += 2 * rules;
		streams = ir_be16(p + q);
		q += 2;
		for (i = 0; i < streams && q + 4 <= n; i++) {
			int size = ir_be32(p + q);
			q += 4;
			if (size < 0 || size > n - q)
				return -1;
			if (i == pick)
				return ir_ra_header(p + q, size, rate, channels);
			q += size;
		}
		return -1;
	}
	return ir_ra_header(p, n, rate, channels);
}

/* Integer of an SDP attribute like "integer;44100". */
static int sdp_int(const char *v, int vlen)
{
	const char *semi = memchr(v, ';', vlen);
	if (semi != NULL) {
		vlen -= semi + 1 - v;
		v = semi + 1;
	}
	return vlen > 0 ? atoi(v) : 0;
}

/*
 * The RealMedia SDP (also inside the text header of a recorded RA file): finds the audio
 * stream's header in a=OpaqueData, opens its decoder (ra.c) and writes nChannels,
 * nSamplesPerSec, ulNumStreams; also wBitsPerSample (16, the PCM of GetRaPCM) and
 * nAvgBytesPerSec (a=AvgBitRate / 8). <0 when no audio header is found or it cannot be decoded.
 */
JNIEXPORT jint JNICALL JNI_FN(GetpHdr)(JNIEnv *env, jobject obj, jbyteArray hdr)
{
	int len, vlen, section, nsections, streams = 0, rate = 0, channels = 0, bitrate = 0, ret = -1, k;
	char *s = get_text(env, hdr, &len);
	const char *v, *start;

	if (s == NULL)
		return -1;
	/* a recording has text lines before the SDP: start at the line "v=" when there is one */
	for (start = s; start < s + len; start++)
		if ((start == s || start[-1] == '\n') && start[0] == 'v' && start + 1 < s + len && start[1] == '=')
			break;
	if (start >= s + len)
		start = s;
	len -= start - s;
	nsections = sdp_count(start, len);
	if ((v = sdp_attr(start, len, -1, "StreamCount", &vlen)) != NULL)
		streams = sdp_int(v, vlen);
	if (streams <= 0)
		streams = nsections;
	section = sdp_media(start, len, "audio");
	for (k = section >= 0 ? section : 0; k < nsections && ret < 0; k++) {
		if ((v = sdp_attr(start, len, k, "OpaqueData", &vlen)) != NULL) {
			const char *q = memchr(v, '"', vlen);
			unsigned char *bin = malloc(vlen);
			if (q != NULL && bin != NULL) {
				int n = b64_decode(q + 1, vlen - (q + 1 - v), bin);
				ret = parse_opaque(bin, n, &rate, &channels);
			}
			free(bin);
			if (ret == 0 && (v = sdp_attr(start, len, k, "AvgBitRate", &vlen)) != NULL)
				bitrate = sdp_int(v, vlen);
		}
		if (section >= 0)
			break;
	}
	free(s);
	if (ret < 0 || rate <= 0 || channels <= 0)
		return -1;
	pthread_mutex_lock(&rtsp_lock);
	memset(rdt_have_ts, 0, sizeof(rdt_have_ts));
	pthread_mutex_unlock(&rtsp_lock);
	ir_set_int(env, obj, "nChannels", channels);
	ir_set_int(env, obj, "nSamplesPerSec", rate);
	ir_set_int(env, obj, "ulNumStreams", streams);
	ir_set_int(env, obj, "wBitsPerSample", 16);
	ir_set_int(env, obj, "nAvgBytesPerSec", bitrate / 8);
	return 0;
}

/*
 * RTP packet (RFC 3550 header) with the MS-RTSP ASF payload format header: flags (0x40 = the
 * 24-bit field is a length, else an offset into a fragmented packet; 0x20/0x10/0x08 = relative
 * timestamp, duration, location id follow), then the ASF data packet. Returns the packet, or an
 * empty array while a fragmented one is not complete (the RTP marker ends it).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetRtspPacket)(JNIEnv *env, jobject obj, jbyteArray rtp, jint asfLen)
{
	int n, off, start, flags, len_off, marker, plen;
	unsigned char *p;
	jbyteArray result = NULL;

	(void)obj;
	(void)asfLen;
	n = rtp != NULL ? (*env)->GetArrayLength(env, rtp) : 0;
	if (n < 16)
		return ir_new_bytes(env, NULL, 0);
	p = malloc(n);
	if (p == NULL)
		return ir_new_bytes(env, NULL, 0);
	(*env)->GetByteArrayRegion(env, rtp, 0, n, (jbyte *)p);
	marker = p[1] & 0x80;
	off = 12 + 4 * (p[0] & 0x0F);
	if ((p[0] & 0x10) && off + 4 <= n)
		off += 4 + 4 * ir_be16(p + off + 2);
	start = off;
	if (off + 4 > n)
		goto empty;
	flags = p[off];
	len_off = (p[off + 1] << 16) | (p[off + 2] << 8) | p[off + 3];
	off += 4;
	if (flags & 0x20)
		off += 4;
	if (flags & 0x10)
		off += 4;
	if (flags & 0x08)
		off += 4;
	if (off > n)
		goto empty;
	if (flags & 0x40) {
		/* the length counts from the payload format header on */
		plen = start + len_off - off;
		if (plen > n - off || plen < 0)
			plen = n - off;
		result = ir_new_bytes(env, p + off, plen);
		goto done;
	}
	pthread_mutex_lock(&rtsp_lock);
	if (len_off == 0 || len_off != frag_len)
		frag_len = 0;
	if ((len_off == 0 || frag_len > 0) && frag_len + (n - off) <= MAX_FRAGMENTED) {
		if (frag_len + (n - off) > frag_cap) {
			unsigned char *nb = realloc(frag, frag_len + (n - off));
			if (nb != NULL) {
				frag = nb;
				frag_cap = frag_len + (n - off);
			}
		}
		if (frag_len + (n - off) <= frag_cap) {
			memcpy(frag + frag_len, p + off, n - off);
			frag_len += n - off;
		}
	}
	if (marker && frag_len > 0) {
		result = ir_new_bytes(env, frag, frag_len);
		frag_len = 0;
	}
	pthread_mutex_unlock(&rtsp_lock);
	if (result != NULL)
		goto done;
empty:
	result = ir_new_bytes(env, NULL, 0);
done:
	free(p);
	return result;
}

/*
 * One RDT packet (flags, sequence, [length], stream/keyframe byte, timestamp, ...). The caller
 * counts it as len bytes when the first byte is 0x40 and len - 9 otherwise, records that many
 * bytes and passes that length to DecodeRaData: so the result is the whole packet for 0x40
 * (DecodeRaData skips the header itself) and the packet without its first 9 bytes otherwise.
 * Writes timeStamp: ms since the stream's previous data packet (0 for the first one).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetRaPacketData)(JNIEnv *env, jobject obj, jbyteArray rdt, jint len)
{
	int n = rdt != NULL ? (*env)->GetArrayLength(env, rdt) : 0, keep, ms = 0;
	unsigned char *p;
	jbyteArray result;

	if (len < n)
		n = len;
	if (n <= 0) {
		ir_set_int(env, obj, "timeStamp", 0);
		return ir_new_bytes(env, NULL, 0);
	}
	p = malloc(n);
	if (p == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, rdt, 0, n, (jbyte *)p);
	keep = p[0] == 0x40 ? n : n - 9;
	if (keep < 0)
		keep = 0;
	{
		int pos = p[0] & 0x80 ? 5 : 3;
		if (pos + 5 <= n && ir_be16(p + 1) < 0xFF00) {
			int stream = (p[pos] >> 1) & 0x1F;
			unsigned ts = ir_be32(p + pos + 1);
			pthread_mutex_lock(&rtsp_lock);
			if (rdt_have_ts[stream] && ts >= rdt_last_ts[stream] && ts - rdt_last_ts[stream] < 60000)
				ms = ts - rdt_last_ts[stream];
			rdt_last_ts[stream] = ts;
			rdt_have_ts[stream] = 1;
			pthread_mutex_unlock(&rtsp_lock);
		}
	}
	result = ir_new_bytes(env, p + (n - keep), keep);
	free(p);
	ir_set_int(env, obj, "timeStamp", ms);
	return result;
}
