/*
 * ASF (Windows Media) audio: the header object (File Properties, the audio Stream Properties
 * with its WAVEFORMATEX), the data packets (error correction data, payload parsing information,
 * single and multiple payloads, replicated data, media objects split over packets) and the WMA
 * decoder "audec" on libavcodec: WMAv1/WMAv2 (wFormatTag 0x160/0x161) with the codec data built
 * from encoudOptPara, WMA Pro/Lossless/Voice only from a header's own codec data.
 *
 * AnalysePayloadJNI returns the complete media objects of the audio stream found in a packet;
 * timeStamp is the play time of those bytes in ms (the callers add it up as buffered time and
 * recorded duration). The protocol thread parses, the decode thread decodes, the UI thread may
 * delete: the parser and the decoder each have a mutex.
 */
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/channel_layout.h>
#include "internetradio.h"

#define MAX_OBJECT (1 << 20)	/* largest media object we reassemble */
#define MAX_DEC_INPUT (4 << 20)	/* decoder input bytes kept at most */

static const unsigned char guid_header[16] = {
	0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00, 0xAA, 0x00, 0x62, 0xCE, 0x6C };
static const unsigned char guid_file_props[16] = {
	0xA1, 0xDC, 0xAB, 0x8C, 0x47, 0xA9, 0xCF, 0x11, 0x8E, 0xE4, 0x00, 0xC0, 0x0C, 0x20, 0x53, 0x65 };
const unsigned char ir_guid_stream_props[16] = {
	0x91, 0x07, 0xDC, 0xB7, 0xB7, 0xA9, 0xCF, 0x11, 0x8E, 0xE6, 0x00, 0xC0, 0x0C, 0x20, 0x53, 0x65 };
const unsigned char ir_guid_header_ext[16] = {
	0xB5, 0x03, 0xBF, 0x5F, 0x2E, 0xA9, 0xCF, 0x11, 0x8E, 0xE3, 0x00, 0xC0, 0x0C, 0x20, 0x53, 0x65 };
const unsigned char ir_guid_ext_stream_props[16] = {
	0xCB, 0xA5, 0xE6, 0x14, 0x72, 0xC6, 0x32, 0x43, 0x83, 0x99, 0xA9, 0x69, 0x52, 0x06, 0x5B, 0x5A };
const unsigned char ir_guid_audio_media[16] = {
	0x40, 0x9E, 0x69, 0xF8, 0x4D, 0x5B, 0xCF, 0x11, 0xA8, 0xFD, 0x00, 0x80, 0x5F, 0x5C, 0x44, 0x2B };
static const unsigned char guid_audio_spread[16] = {
	0x50, 0xCD, 0xC3, 0xBF, 0x8F, 0x61, 0xCF, 0x11, 0x8B, 0xB2, 0x00, 0xAA, 0x00, 0xB4, 0xE2, 0x20 };

/* The audio format as a header or a recording gave it. */
struct wma_format {
	int tag, channels, rate, avg_bytes, block_align, bits, cb_size, enc_opt;
	unsigned char extra[256];	/* codec-specific bytes after WAVEFORMATEX */
	int extra_len;
};

/* Parser state: what the last header said, and the media object being put together. */
static struct {
	int packet_size;	/* File Properties data packet size */
	int stream;		/* audio stream number, 0 = take any */
	int avg_bytes;
	int ds_span, ds_packet, ds_chunk;	/* audio spread (descrambling) */
	unsigned char *obj;
	int obj_cap, obj_size, obj_fill, obj_num, obj_active;
	long long dur_rest;	/* bytes*1000 not yet counted in timeStamp */
} asf;
static pthread_mutex_t asf_lock = PTHREAD_MUTEX_INITIALIZER;

/* Decoder state. */
static struct {
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	unsigned char *in;
	int in_len, in_cap;
	unsigned char *pcm;
	int pcm_pos, pcm_len, pcm_cap;
	int block_align, bits, channels;
	int state;
} dec;
static struct wma_format dec_format;	/* set by the header parse or recordAudecInit */
static int dec_format_set;
static pthread_mutex_t dec_lock = PTHREAD_MUTEX_INITIALIZER;

/* Appends n bytes to a growing buffer; -1 when out of memory. */
static int buf_append(unsigned char **buf, int *len, int *cap, const void *data, int n)
{
	if (n <= 0)
		return 0;
	if (*len + n > *cap) {
		int ncap = *cap ? *cap : 4096;
		unsigned char *nb;
		while (ncap < *len + n)
			ncap *= 2;
		nb = realloc(*buf, ncap);
		if (nb == NULL)
			return -1;
		*buf = nb;
		*cap = ncap;
	}
	memcpy(*buf + *len, data, n);
	*len += n;
	return 0;
}

/* ---- header ---- */

/* One Stream Properties object; fills f and the spread values when it is an audio stream. */
static int parse_stream_props(const unsigned char *o, long long size, struct wma_format *f,
	int *number, int *span, int *vpacket, int *vchunk)
{
	unsigned tsl, ecl;
	const unsigned char *ts;

	if (size < 78 || memcmp(o + 24, ir_guid_audio_media, 16) != 0)
		return -1;
	tsl = ir_rd32(o + 64);
	ecl = ir_rd32(o + 68);
	if (tsl < 16 || 78 + (long long)tsl + ecl > size)
		return -1;
	ts = o + 78;
	memset(f, 0, sizeof(*f));
	f->tag = ir_rd16(ts);
	f->channels = ir_rd16(ts + 2);
	f->rate = ir_rd32(ts + 4);
	f->avg_bytes = ir_rd32(ts + 8);
	f->block_align = ir_rd16(ts + 12);
	f->bits = ir_rd16(ts + 14);
	if (tsl >= 18) {
		f->cb_size = ir_rd16(ts + 16);
		f->extra_len = f->cb_size;
		if (f->extra_len > (int)tsl - 18)
			f->extra_len = tsl - 18;
		if (f->extra_len > (int)sizeof(f->extra))
			f->extra_len = sizeof(f->extra);
		memcpy(f->extra, ts + 18, f->extra_len);
	}
	/* EncodeOptions: WMAv1 extra = samples/block(2) + options(2), WMAv2 = samples/block(4) + options(2) + ... */
	if (f->tag == 0x160 && f->extra_len >= 4)
		f->enc_opt = ir_rd16(f->extra + 2);
	else if (f->tag == 0x161 && f->extra_len >= 6)
		f->enc_opt = ir_rd16(f->extra + 4);
	*number = ir_rd16(o + 72) & 0x7F;
	*span = *vpacket = *vchunk = 0;
	if (ecl >= 5 && memcmp(o + 40, guid_audio_spread, 16) == 0) {
		const unsigned char *ec = ts + tsl;
		*span = ec[0];
		*vpacket = ir_rd16(ec + 1);
		*vchunk = ir_rd16(ec + 3);
	}
	return 0;
}

/* Past the fixed part, the stream names and the payload extension systems of an Extended Stream
 * Properties object of the given size: where an embedded Stream Properties object may follow. */
const unsigned char *ir_ext_stream_props_tail(const unsigned char *p, long long size)
{
	const unsigned char *q = p + 88, *oend = p + size;
	int names = ir_rd16(p + 84), systems = ir_rd16(p + 86), i;

	for (i = 0; i < names && oend - q >= 4; i++)
		q += 4 + ir_rd16(q + 2);
	for (i = 0; i < systems && oend - q >= 22; i++)
		q += 22 + ir_rd32(q + 18);
	return q;
}

/*
 * Walks the objects in [p, end) and takes the first audio stream (also one nested in an
 * Extended Stream Properties object of the Header Extension). Returns 1 once found.
 */
static int walk_objects(const unsigned char *p, const unsigned char *end, struct wma_format *f,
	int *number, int *span, int *vpacket, int *vchunk, int *packet_size)
{
	int found = 0;

	while (end - p >= 24) {
		long long size = ir_rd64(p + 16);
		if (size < 24 || size > end - p)
			size = end - p;
		if (memcmp(p, guid_file_props, 16) == 0 && size >= 104) {
			unsigned maxp = ir_rd32(p + 96);
			*packet_size = maxp ? (int)maxp : (int)ir_rd32(p + 92);
		} else if (memcmp(p, ir_guid_stream_props, 16) == 0 && !found) {
			if (parse_stream_props(p, size, f, number, span, vpacket, vchunk) == 0)
				found = 1;
		} else if (memcmp(p, ir_guid_header_ext, 16) == 0 && size >= 46 && !found) {
			long long dlen = ir_rd32(p + 42);
			if (dlen > size - 46)
				dlen = size - 46;
			found = walk_objects(p + 46, p + 46 + dlen, f, number, span, vpacket, vchunk, packet_size);
		} else if (memcmp(p, ir_guid_ext_stream_props, 16) == 0 && size >= 88 && !found) {
			const unsigned char *q = ir_ext_stream_props_tail(p, size), *oend = p + size;
			if (q < oend && oend - q >= 24 && memcmp(q, ir_guid_stream_props, 16) == 0)
				found = walk_objects(q, oend, f, number, span, vpacket, vchunk, packet_size);
		}
		p += size;
	}
	return found;
}

/*
 * MMSH (mode 1) gives the header inside "$H" chunks: '$' 'H', a 2-byte length, 8 bytes of
 * LocationId/incarnation/flags/size, then data. Joins the data of the leading $H chunks.
 */
static unsigned char *unframe_mmsh(const unsigned char *buf, int len, int *out_len)
{
	unsigned char *out = NULL;
	int n = 0, cap = 0, p = 0;

	while (p + 4 <= len && buf[p] == '$') {
		int type = buf[p + 1], clen = ir_rd16(buf + p + 2);
		if (type == 'H' && clen >= 8) {
			int dlen = clen - 8;
			if (p + 12 > len)
				break;
			if (dlen > len - (p + 12))
				dlen = len - (p + 12);
			if (buf_append(&out, &n, &cap, buf + p + 12, dlen) < 0)
				break;
		} else if (type != 'C' && type != 'M') {
			break;
		}
		p += 4 + clen;
	}
	*out_len = n;
	return out;
}

/*
 * Parses the header object at the start of buf (or found in it). Returns 0 and fills f when an
 * audio stream is there, -1 otherwise.
 */
static int parse_header(const unsigned char *buf, int len, struct wma_format *f, int *number,
	int *span, int *vpacket, int *vchunk, int *packet_size)
{
	int start = -1, i;
	long long hsize;
	const unsigned char *end;

	for (i = 0; i + 30 <= len; i++) {
		if (memcmp(buf + i, guid_header, 16) == 0) {
			start = i;
			break;
		}
	}
	if (start < 0)
		return -1;
	hsize = ir_rd64(buf + start + 16);
	if (hsize < 30 || hsize > len - start)
		hsize = len - start;
	end = buf + start + hsize;
	*packet_size = 0;
	if (!walk_objects(buf + start + 30, end, f, number, span, vpacket, vchunk, packet_size))
		return -1;
	return 0;
}

/* Stores a format as the one audecInit uses. Caller holds no lock. */
static void set_decoder_format(const struct wma_format *f)
{
	pthread_mutex_lock(&dec_lock);
	dec_format = *f;
	dec_format_set = 1;
	pthread_mutex_unlock(&dec_lock);
}

/*
 * Parses an ASF header (mode 1: MMSH data with $H framing, 0: the bare header object) and writes
 * wFormatTag ... encoudOptPara and packetLen. <0 when there is no header or no audio stream.
 */
JNIEXPORT jint JNICALL JNI_FN(AnalyseFromHeaderJNI)(JNIEnv *env, jobject obj, jbyteArray header,
	jint len, jint mode)
{
	struct wma_format f;
	unsigned char *raw, *framed = NULL;
	const unsigned char *data;
	int n, flen = 0, number = 0, span, vpacket, vchunk, packet_size = 0, ret;

	if (header == NULL)
		return -1;
	n = (*env)->GetArrayLength(env, header);
	if (len < n)
		n = len;
	if (n <= 0)
		return -1;
	raw = malloc(n);
	if (raw == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, header, 0, n, (jbyte *)raw);
	data = raw;
	if (mode == 1) {
		framed = unframe_mmsh(raw, n, &flen);
		if (framed != NULL && flen >= 30 && memcmp(framed, guid_header, 16) == 0) {
			data = framed;
			n = flen;
		}
	}
	ret = parse_header(data, n, &f, &number, &span, &vpacket, &vchunk, &packet_size);
	free(framed);
	free(raw);
	/* the HTTP caller reads packets of packetLen - 3 bytes: it needs the size */
	if (ret < 0 || (mode == 1 && packet_size <= 3))
		return -1;

	pthread_mutex_lock(&asf_lock);
	asf.packet_size = packet_size;
	asf.stream = number;
	asf.avg_bytes = f.avg_bytes;
	asf.ds_span = asf.ds_packet = asf.ds_chunk = 0;
	if (span > 1 && vchunk > 0 && vpacket / vchunk > 1 && vpacket % vchunk == 0) {
		asf.ds_span = span;
		asf.ds_packet = vpacket;
		asf.ds_chunk = vchunk;
	}
	asf.obj_active = 0;
	asf.dur_rest = 0;
	pthread_mutex_unlock(&asf_lock);
	set_decoder_format(&f);

	ir_set_int(env, obj, "wFormatTag", f.tag);
	ir_set_int(env, obj, "nChannels", f.channels);
	ir_set_int(env, obj, "nSamplesPerSec", f.rate);
	ir_set_int(env, obj, "nAvgBytesPerSec", f.avg_bytes);
	ir_set_int(env, obj, "nBlockAlign", f.block_align);
	ir_set_int(env, obj, "wBitsPerSample", f.bits);
	ir_set_int(env, obj, "cbSize", f.cb_size);
	ir_set_int(env, obj, "encoudOptPara", f.enc_opt);
	ir_set_int(env, obj, "packetLen", packet_size);
	return 0;
}

/* ---- data packets ---- */

/* Reads a field of length type t (0 none, 1 byte, 2 word, 3 dword); -1 past the end. */
static int rd_typed(const unsigned char *p, int end, int *pos, int t, unsigned *val)
{
	int size = t == 3 ? 4 : t;
	if (*pos + size > end)
		return -1;
	*val = size == 0 ? 0 : size == 1 ? p[*pos] : size == 2 ? ir_rd16(p + *pos) : ir_rd32(p + *pos);
	*pos += size;
	return 0;
}

/* Appends one complete media object to out, undoing the audio spread when there is one. */
static void emit_object(const unsigned char *data, int size, unsigned char **out, int *out_len,
	int *out_cap)
{
	if (asf.ds_span > 1 && size == asf.ds_packet * asf.ds_span) {
		unsigned char *tmp = malloc(size);
		int off, chunks_per_row = asf.ds_packet / asf.ds_chunk;
		if (tmp == NULL)
			return;
		for (off = 0; off + asf.ds_chunk <= size; off += asf.ds_chunk) {
			int k = off / asf.ds_chunk;
			int row = k / asf.ds_span, col = k % asf.ds_span;
			int idx = row + col * chunks_per_row;
			memcpy(tmp + off, data + idx * asf.ds_chunk, asf.ds_chunk);
		}
		buf_append(out, out_len, out_cap, tmp, size);
		free(tmp);
		return;
	}
	buf_append(out, out_len, out_cap, data, size);
}

/* One payload of the audio stream: whole objects go out, fragments are joined first. */
static void take_payload(unsigned objnum, unsigned offset, const unsigned char *rep, unsigned replen,
	const unsigned char *data, int len, unsigned char **out, int *out_len, int *out_cap)
{
	unsigned objsize;

	if (replen == 1) {
		/* compressed payload: sub-payloads of 1-byte length, each a whole object */
		int q = 0;
		while (q < len) {
			int sub = data[q++];
			if (q + sub > len)
				break;
			emit_object(data + q, sub, out, out_len, out_cap);
			q += sub;
		}
		return;
	}
	objsize = replen >= 8 ? ir_rd32(rep) : (unsigned)len;
	if (objsize == 0 || objsize > MAX_OBJECT)
		return;
	if (offset == 0) {
		asf.obj_active = 0;
		if ((unsigned)len >= objsize) {
			emit_object(data, objsize, out, out_len, out_cap);
			return;
		}
		if (asf.obj_cap < (int)objsize) {
			unsigned char *nb = realloc(asf.obj, objsize);
			if (nb == NULL)
				return;
			asf.obj = nb;
			asf.obj_cap = objsize;
		}
		asf.obj_size = objsize;
		memcpy(asf.obj, data, len);
		asf.obj_fill = len;
		asf.obj_num = objnum;
		asf.obj_active = 1;
		return;
	}
	/* a continuation must follow on directly, else the object is lost */
	if (!asf.obj_active || asf.obj_num != (int)objnum || asf.obj_fill != (int)offset
		|| (replen >= 8 && objsize != (unsigned)asf.obj_size)) {
		asf.obj_active = 0;
		return;
	}
	if (len > asf.obj_size - asf.obj_fill)
		len = asf.obj_size - asf.obj_fill;
	memcpy(asf.obj + asf.obj_fill, data, len);
	asf.obj_fill += len;
	if (asf.obj_fill >= asf.obj_size) {
		asf.obj_active = 0;
		emit_object(asf.obj, asf.obj_size, out, out_len, out_cap);
	}
}

/*
 * Parses one data packet. base = bytes of the packet in front of p (3 when the caller has
 * already read the error correction bytes). Returns the packet's Duration field or -1.
 */
static int parse_packet(const unsigned char *p, int n, int base, unsigned char **out, int *out_len,
	int *out_cap)
{
	int pos = 0, end, multi, rep_t, off_t, obj_t, num_t;
	unsigned ltf, pf, plen, seq, pad, send_time, duration;

	if (n < 2)
		return -1;
	if (base == 0 && (p[0] & 0x80)) {
		/* error correction flags: data length in the low nibble, length type must be 0 */
		if (p[0] & 0x60)
			return -1;
		pos = 1 + (p[0] & 0x0F);
	}
	if (pos + 2 > n)
		return -1;
	ltf = p[pos++];
	pf = p[pos++];
	if (rd_typed(p, n, &pos, (ltf >> 5) & 3, &plen) < 0 || rd_typed(p, n, &pos, (ltf >> 1) & 3, &seq) < 0
		|| rd_typed(p, n, &pos, (ltf >> 3) & 3, &pad) < 0 || pos + 6 > n)
		return -1;
	send_time = ir_rd32(p + pos);
	duration = ir_rd16(p + pos + 4);
	pos += 6;
	(void)seq;
	(void)send_time;
	if (plen == 0)
		plen = asf.packet_size > 0 ? (unsigned)asf.packet_size : (unsigned)(n + base);
	/* a sender may leave the padding out: only the bytes before it are data */
	if (plen > (1u << 24) || pad > plen)
		return -1;
	end = (int)plen - base - (int)pad;
	if (end > n)
		end = n;
	if (end < pos)
		return -1;
	multi = ltf & 1;
	rep_t = pf & 3;
	off_t = (pf >> 2) & 3;
	obj_t = (pf >> 4) & 3;
	num_t = (pf >> 6) & 3;
	if (num_t == 0)
		num_t = 1;

	if (multi) {
		unsigned count, plt, i;
		if (pos >= end)
			return -1;
		count = p[pos] & 0x3F;
		plt = (p[pos] >> 6) & 3;
		pos++;
		for (i = 0; i < count; i++) {
			unsigned sn, objnum, offset, replen, paylen;
			const unsigned char *rep;
			if (rd_typed(p, end, &pos, num_t, &sn) < 0 || rd_typed(p, end, &pos, obj_t, &objnum) < 0
				|| rd_typed(p, end, &pos, off_t, &offset) < 0
				|| rd_typed(p, end, &pos, rep_t, &replen) < 0 || replen > (unsigned)(end - pos))
				break;
			rep = p + pos;
			pos += replen;
			if (rd_typed(p, end, &pos, plt ? plt : 2, &paylen) < 0)
				break;
			if (paylen > (unsigned)(end - pos))
				paylen = end - pos;
			if (asf.stream == 0 || (int)(sn & 0x7F) == asf.stream)
				take_payload(objnum, offset, rep, replen, p + pos, paylen, out, out_len, out_cap);
			pos += paylen;
		}
	} else {
		unsigned sn, objnum, offset, replen;
		const unsigned char *rep;
		if (rd_typed(p, end, &pos, num_t, &sn) < 0 || rd_typed(p, end, &pos, obj_t, &objnum) < 0
			|| rd_typed(p, end, &pos, off_t, &offset) < 0 || rd_typed(p, end, &pos, rep_t, &replen) < 0
			|| replen > (unsigned)(end - pos))
			return -1;
		rep = p + pos;
		pos += replen;
		if (asf.stream == 0 || (int)(sn & 0x7F) == asf.stream)
			take_payload(objnum, offset, rep, replen, p + pos, end - pos, out, out_len, out_cap);
	}
	return duration;
}

/*
 * Depacketises one ASF data packet (mode 1: the caller has consumed the 3 error correction
 * bytes 82 00 00; 0: the whole packet). The valid bytes are the whole array: the callers fill it
 * completely, and len is not always its size. Returns the audio objects; writes payloadLen and
 * timeStamp (ms of audio in them).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(AnalysePayloadJNI)(JNIEnv *env, jobject obj, jbyteArray packet,
	jint len, jint mode)
{
	unsigned char *p, *out = NULL;
	int n, out_len = 0, out_cap = 0, duration, ms = 0;
	jbyteArray result;

	(void)len;
	n = packet != NULL ? (*env)->GetArrayLength(env, packet) : 0;
	p = n > 0 ? malloc(n) : NULL;
	if (p == NULL) {
		ir_set_int(env, obj, "payloadLen", 0);
		ir_set_int(env, obj, "timeStamp", 0);
		return ir_new_bytes(env, NULL, 0);
	}
	(*env)->GetByteArrayRegion(env, packet, 0, n, (jbyte *)p);

	pthread_mutex_lock(&asf_lock);
	duration = parse_packet(p, n, mode == 1 ? 3 : 0, &out, &out_len, &out_cap);
	if (out_len > 0) {
		if (asf.avg_bytes > 0) {
			long long t = (long long)out_len * 1000 + asf.dur_rest;
			ms = (int)(t / asf.avg_bytes);
			asf.dur_rest = t % asf.avg_bytes;
		} else if (duration > 0) {
			ms = duration;
		}
	}
	pthread_mutex_unlock(&asf_lock);
	free(p);

	result = ir_new_bytes(env, out, out_len);
	free(out);
	ir_set_int(env, obj, "payloadLen", out_len);
	ir_set_int(env, obj, "timeStamp", ms);
	return result;
}

/* ---- WMA decoder ---- */

/* Frees the codec and buffers; dec_lock held. */
static void dec_free(void)
{
	avcodec_free_context(&dec.ctx);
	av_packet_free(&dec.pkt);
	av_frame_free(&dec.frame);
	free(dec.in);
	free(dec.pcm);
	memset(&dec, 0, sizeof(dec));
}

/* Starts a new decoder instance: drops an old one; audecInit opens the codec. */
JNIEXPORT void JNICALL JNI_FN(audecNew)(JNIEnv *env, jobject obj)
{
	(void)env;
	(void)obj;
	pthread_mutex_lock(&dec_lock);
	dec_free();
	pthread_mutex_unlock(&dec_lock);
}

/* The format of a recording, from the values stored in its text header. */
JNIEXPORT void JNICALL JNI_FN(recordAudecInit)(JNIEnv *env, jobject obj, jint nChannels,
	jint nAvgBytesPerSec, jint nBlockAlign, jint nSamplesPerSec, jint wBitsPerSample,
	jint encoudOptPara, jint wFormatTag)
{
	struct wma_format f;

	(void)env;
	(void)obj;
	memset(&f, 0, sizeof(f));
	f.tag = wFormatTag;
	f.channels = nChannels;
	f.rate = nSamplesPerSec;
	f.avg_bytes = nAvgBytesPerSec;
	f.block_align = nBlockAlign;
	f.bits = wBitsPerSample;
	f.enc_opt = encoudOptPara;
	set_decoder_format(&f);
}

/*
 * Opens the decoder for the format of the last header parse or recordAudecInit. 0 = OK, <0 =
 * unknown codec or bad format.
 */
JNIEXPORT jint JNICALL JNI_FN(audecInit)(JNIEnv *env, jobject obj)
{
	const struct wma_format *f = &dec_format;
	enum AVCodecID id;
	const AVCodec *codec;
	unsigned char extra[10];
	const unsigned char *ed = NULL;
	int ed_len = 0, ret = 0;

	(void)env;
	(void)obj;
	pthread_mutex_lock(&dec_lock);
	dec_free();
	if (!dec_format_set || f->channels < 1 || f->channels > 8 || f->rate <= 0 || f->block_align <= 0) {
		ret = -2;
		goto out;
	}
	/* wmadec reads the EncodeOptions word at extradata+2 (WMAv1) or +4 (WMAv2) */
	memset(extra, 0, sizeof(extra));
	switch (f->tag) {
	case 0x160:
		id = AV_CODEC_ID_WMAV1;
		extra[2] = f->enc_opt & 0xFF;
		extra[3] = (f->enc_opt >> 8) & 0xFF;
		ed = extra;
		ed_len = 4;
		break;
	case 0x161:
		id = AV_CODEC_ID_WMAV2;
		extra[4] = f->enc_opt & 0xFF;
		extra[5] = (f->enc_opt >> 8) & 0xFF;
		ed = extra;
		ed_len = 10;
		break;
	case 0x162:
		id = AV_CODEC_ID_WMAPRO;
		break;
	case 0x163:
		id = AV_CODEC_ID_WMALOSSLESS;
		break;
	case 0x0A:
		id = AV_CODEC_ID_WMAVOICE;
		break;
	default:
		ret = -1;
		goto out;
	}
	if (ed == NULL) {
		/* the later WMA codecs need the codec data of the header itself */
		if (f->extra_len == 0) {
			ret = -1;
			goto out;
		}
		ed = f->extra;
		ed_len = f->extra_len;
	}
	codec = avcodec_find_decoder(id);
	if (codec == NULL) {
		ret = -1;
		goto out;
	}
	dec.ctx = avcodec_alloc_context3(codec);
	dec.pkt = av_packet_alloc();
	dec.frame = av_frame_alloc();
	if (dec.ctx == NULL || dec.pkt == NULL || dec.frame == NULL) {
		ret = -3;
		goto fail;
	}
	dec.ctx->sample_rate = f->rate;
	av_channel_layout_default(&dec.ctx->ch_layout, f->channels);
	dec.ctx->bit_rate = (int64_t)f->avg_bytes * 8;
	dec.ctx->block_align = f->block_align;
	dec.ctx->bits_per_coded_sample = f->bits;
	dec.ctx->extradata = av_mallocz(ed_len + AV_INPUT_BUFFER_PADDING_SIZE);
	if (dec.ctx->extradata == NULL) {
		ret = -3;
		goto fail;
	}
	memcpy(dec.ctx->extradata, ed, ed_len);
	dec.ctx->extradata_size = ed_len;
	if (avcodec_open2(dec.ctx, codec, NULL) < 0) {
		ret = -4;
		goto fail;
	}
	dec.block_align = f->block_align;
	dec.bits = f->bits == 8 ? 8 : 16;
	dec.channels = f->channels > 2 ? 2 : f->channels;	/* the AudioTrack is mono or stereo */
	dec.state = 1;
	goto out;
fail:
	dec_free();
out:
	pthread_mutex_unlock(&dec_lock);
	return ret;
}

/* Sample i of channel ch of a decoded frame, as a signed 16-bit value. */
static int frame_sample(const AVFrame *fr, int ch, int i, int nch)
{
	int planar = av_sample_fmt_is_planar((enum AVSampleFormat)fr->format);
	int idx = planar ? i : i * nch + ch;
	const uint8_t *d = fr->extended_data[planar ? ch : 0];
	float v;

	switch (av_get_packed_sample_fmt((enum AVSampleFormat)fr->format)) {
	case AV_SAMPLE_FMT_S16:
		return ((const int16_t *)d)[idx];
	case AV_SAMPLE_FMT_S32:
		return ((const int32_t *)d)[idx] >> 16;
	case AV_SAMPLE_FMT_U8:
		return (d[idx] - 128) << 8;
	case AV_SAMPLE_FMT_FLT:
		v = ((const float *)d)[idx];
		break;
	case AV_SAMPLE_FMT_DBL:
		v = (float)((const double *)d)[idx];
		break;
	default:
		return 0;
	}
	v = lrintf(v * 32768.0f);
	if (v > 32767.0f)
		return 32767;
	if (v < -32768.0f)
		return -32768;
	return (int)v;
}

/* Appends a decoded frame as interleaved PCM (16-bit, or 8-bit unsigned when bits is 8). */
static void append_frame(const AVFrame *fr)
{
	int nch = fr->ch_layout.nb_channels, och = dec.channels, bps = dec.bits / 8;
	int i, c, size = fr->nb_samples * och * bps;
	unsigned char *o;

	if (nch < 1 || size <= 0)
		return;
	if (dec.pcm_pos > 0 && dec.pcm_pos == dec.pcm_len)
		dec.pcm_pos = dec.pcm_len = 0;
	if (dec.pcm_len + size > dec.pcm_cap) {
		int ncap = dec.pcm_cap ? dec.pcm_cap : 65536;
		unsigned char *nb;
		while (ncap < dec.pcm_len + size)
			ncap *= 2;
		nb = realloc(dec.pcm, ncap);
		if (nb == NULL)
			return;
		dec.pcm = nb;
		dec.pcm_cap = ncap;
	}
	o = dec.pcm + dec.pcm_len;
	for (i = 0; i < fr->nb_samples; i++) {
		for (c = 0; c < och; c++) {
			int s = frame_sample(fr, c < nch ? c : nch - 1, i, nch);
			if (bps == 1) {
				*o++ = (unsigned char)((s >> 8) + 128);
			} else {
				*o++ = s & 0xFF;
				*o++ = (s >> 8) & 0xFF;
			}
		}
	}
	dec.pcm_len += size;
}

/* Next state: PCM to fetch, a whole block to decode, or input needed. */
static void dec_update_state(void)
{
	if (dec.pcm_len > dec.pcm_pos)
		dec.state = 3;
	else if (dec.in_len >= dec.block_align)
		dec.state = 2;
	else
		dec.state = 1;
}

/* Feeds compressed bytes (whole media objects of the audio stream). */
JNIEXPORT void JNICALL JNI_FN(audecInput)(JNIEnv *env, jobject obj, jbyteArray payload, jint len)
{
	int n;

	(void)obj;
	pthread_mutex_lock(&dec_lock);
	if (dec.ctx == NULL) {
		pthread_mutex_unlock(&dec_lock);
		return;
	}
	n = payload != NULL ? (*env)->GetArrayLength(env, payload) : 0;
	if (len < n)
		n = len;
	if (n > 0 && dec.in_len + n <= MAX_DEC_INPUT) {
		if (dec.in_len + n > dec.in_cap) {
			int ncap = dec.in_cap ? dec.in_cap : 16384;
			unsigned char *nb;
			while (ncap < dec.in_len + n)
				ncap *= 2;
			nb = realloc(dec.in, ncap);
			if (nb != NULL) {
				dec.in = nb;
				dec.in_cap = ncap;
			}
		}
		if (dec.in_len + n <= dec.in_cap) {
			(*env)->GetByteArrayRegion(env, payload, 0, n, (jbyte *)dec.in + dec.in_len);
			dec.in_len += n;
		}
	}
	/* "has input": audecDecode comes next, and goes back to 1 if there is no whole block */
	dec.state = 2;
	pthread_mutex_unlock(&dec_lock);
}

/* Decodes every whole block (nBlockAlign bytes) of the input into PCM. */
JNIEXPORT void JNICALL JNI_FN(audecDecode)(JNIEnv *env, jobject obj)
{
	int pos = 0;

	(void)env;
	(void)obj;
	pthread_mutex_lock(&dec_lock);
	if (dec.ctx == NULL) {
		pthread_mutex_unlock(&dec_lock);
		return;
	}
	while (dec.in_len - pos >= dec.block_align) {
		if (av_new_packet(dec.pkt, dec.block_align) < 0)
			break;
		memcpy(dec.pkt->data, dec.in + pos, dec.block_align);
		pos += dec.block_align;
		if (avcodec_send_packet(dec.ctx, dec.pkt) >= 0) {
			while (avcodec_receive_frame(dec.ctx, dec.frame) >= 0) {
				append_frame(dec.frame);
				av_frame_unref(dec.frame);
			}
		}
		av_packet_unref(dec.pkt);
	}
	if (pos > 0) {
		memmove(dec.in, dec.in + pos, dec.in_len - pos);
		dec.in_len -= pos;
	}
	dec_update_state();
	pthread_mutex_unlock(&dec_lock);
}

/* 0 = no decoder, 1 = needs input, 2 = has input to decode, 3 = PCM ready. */
JNIEXPORT jint JNICALL JNI_FN(GetaudecState)(JNIEnv *env, jobject obj)
{
	int state;

	(void)env;
	(void)obj;
	pthread_mutex_lock(&dec_lock);
	state = dec.ctx != NULL ? dec.state : 0;
	pthread_mutex_unlock(&dec_lock);
	return state;
}

/* Up to maxLen bytes of interleaved PCM (whole sample frames), or null; writes PCMLen. */
JNIEXPORT jbyteArray JNICALL JNI_FN(audecGetPCM)(JNIEnv *env, jobject obj, jint maxLen)
{
	jbyteArray result = NULL;
	int n = 0;

	pthread_mutex_lock(&dec_lock);
	if (dec.ctx != NULL && dec.pcm_len > dec.pcm_pos) {
		int frame = dec.channels * (dec.bits / 8);
		n = dec.pcm_len - dec.pcm_pos;
		if (maxLen > 0 && n > maxLen)
			n = maxLen - maxLen % frame;
		if (n <= 0)
			n = frame;	/* never return nothing while PCM waits: the caller would spin */
		result = ir_new_bytes(env, dec.pcm + dec.pcm_pos, n);
		if (result == NULL)
			n = 0;
		dec.pcm_pos += n;
		if (dec.pcm_pos >= dec.pcm_len)
			dec.pcm_pos = dec.pcm_len = 0;
		dec_update_state();
	}
	pthread_mutex_unlock(&dec_lock);
	ir_set_int(env, obj, "PCMLen", n);
	return result;
}

/* Frees the decoder; safe at any time, also before audecNew. */
JNIEXPORT void JNICALL JNI_FN(audecDelete)(JNIEnv *env, jobject obj)
{
	(void)env;
	(void)obj;
	pthread_mutex_lock(&dec_lock);
	dec_free();
	pthread_mutex_unlock(&dec_lock);
}
