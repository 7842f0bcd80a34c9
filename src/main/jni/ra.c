/*
 * RealAudio decoding for Rtsp_Protocol and RA recordings. The stream's ".ra" header (from the
 * SDP's a=OpaqueData, or a recording's copy of that SDP; GetpHdr in rtsp.c finds it) opens
 * libavcodec's decoder of its FourCC: lpcJ (real_144, also every version 3 header), 28_8
 * (real_288), cook, sipr, atrc (atrac3); versions 4 and 5 give the frame, sub-packet and block
 * sizes, the interleaver and the codec data that cook, sipr and atrac3 take as extradata.
 * DecodeRaData takes one RDT packet's audio, puts interleaved rows back in order (Int4, genr,
 * sipr; Int0 is not interleaved) and decodes the frames into 16-bit PCM at the header's rate and
 * channels, which GetRaPCM hands out.
 */
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <libavcodec/avcodec.h>
#include "internetradio.h"

#define PCM_CHUNK 32768	/* bytes per GetRaPCM block at most */
#define WAIT_STEPS 50	/* 10 ms steps DecodeRaData waits at most for its PCM to be fetched */
#define RA144_FRAME 20	/* bytes of a real_144 frame */

enum { INT0, INT4, GENR, SIPR };

/* The one RealAudio decoder: the stream thread decodes, the decode thread fetches the PCM. */
static struct {
	pthread_mutex_t lock;
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	int channels;	/* of the PCM: 1 or 2 */
	int ahead;	/* PCM bytes of 100 ms: DecodeRaData waits while as much is not yet fetched */
	int deint, h, w, cfs, sps, block;	/* interleaver, rows and row size, coded frame, sub-packet, frame size */
	unsigned char *rows;	/* h rows of w bytes being put together */
	int row;	/* rows in so far */
	unsigned char *in;	/* one frame with libavcodec's zero padding */
	float *fl;
	int fl_cap;
	unsigned char *pcm;	/* decoded bytes pcm[0..len) not yet fetched */
	int len, cap;
} ra = { PTHREAD_MUTEX_INITIALIZER };

/* The sipr sub-packet size of each flavor, and the pairs of nibble blocks a sipr row swaps. */
static const unsigned char sipr_sizes[4] = { 29, 19, 37, 20 };
static const unsigned char sipr_pairs[38][2] = {
	{ 0, 63 }, { 1, 22 }, { 2, 44 }, { 3, 90 }, { 5, 81 }, { 7, 31 }, { 8, 86 }, { 9, 58 },
	{ 10, 36 }, { 12, 68 }, { 13, 39 }, { 14, 73 }, { 15, 53 }, { 16, 69 }, { 17, 57 }, { 19, 88 },
	{ 20, 34 }, { 21, 71 }, { 24, 46 }, { 25, 94 }, { 26, 54 }, { 28, 75 }, { 29, 50 }, { 32, 70 },
	{ 33, 92 }, { 35, 74 }, { 38, 85 }, { 40, 56 }, { 42, 87 }, { 43, 65 }, { 45, 59 }, { 48, 79 },
	{ 49, 93 }, { 51, 89 }, { 55, 95 }, { 61, 76 }, { 67, 83 }, { 77, 80 }
};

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

/* Frees the decoder and what it decoded; the caller holds ra.lock. */
static void ra_free(void)
{
	avcodec_free_context(&ra.ctx);
	av_packet_free(&ra.pkt);
	av_frame_free(&ra.frame);
	free(ra.rows);
	free(ra.in);
	ra.rows = ra.in = NULL;
	ra.row = ra.len = 0;
}

/*
 * Parses a ".ra" stream header and opens its decoder; writes the rate and channels. <0 for a
 * header that is not one, or a codec or interleaver this cannot decode.
 */
int ir_ra_header(const unsigned char *p, int n, int *rate, int *channels)
{
	enum AVCodecID id = AV_CODEC_ID_RA_144;
	const AVCodec *codec;
	const unsigned char *tag = (const unsigned char *)"lpcJ", *deint = (const unsigned char *)"Int0", *extra = NULL;
	int ver, flavor = 0, pos, extra_len = 0, ret = -1;

	if (n < 6 || memcmp(p, ".ra\xfd", 4) != 0)
		return -1;
	ver = ir_be16(p + 4);
	pthread_mutex_lock(&ra.lock);
	ra_free();
	ra.deint = INT0;
	ra.h = ra.w = ra.cfs = ra.sps = 0;
	if (ver == 3) {
		*rate = 8000;
		*channels = 1;
	} else if ((ver == 4 && n >= 58) || (ver == 5 && n >= 70)) {
		flavor = ir_be16(p + 22);
		ra.cfs = ir_be32(p + 24);
		ra.h = ir_be16(p + 40);
		ra.w = ir_be16(p + 42);
		ra.sps = ir_be16(p + 44);
		if (ver == 4) {
			*rate = ir_be16(p + 48);
			*channels = ir_be16(p + 54);
			pos = 56 + 1 + p[56];	/* the interleaver and the FourCC as 8-bit counted strings */
			if (p[56] != 4 || pos + 5 > n || p[pos] != 4)
				goto out;
			deint = p + 57;
			tag = p + pos + 1;
			pos += 5 + 3;
		} else {
			*rate = ir_be16(p + 54);
			*channels = ir_be16(p + 60);
			deint = p + 62;
			tag = p + 66;
			pos = 70 + 4;
		}
		if (memcmp(tag, "28_8", 4) == 0)
			id = AV_CODEC_ID_RA_288;
		else if (memcmp(tag, "cook", 4) == 0)
			id = AV_CODEC_ID_COOK;
		else if (memcmp(tag, "sipr", 4) == 0)
			id = AV_CODEC_ID_SIPR;
		else if (memcmp(tag, "atrc", 4) == 0)
			id = AV_CODEC_ID_ATRAC3;
		else if (memcmp(tag, "lpcJ", 4) != 0)
			goto out;
		if (id == AV_CODEC_ID_COOK || id == AV_CODEC_ID_SIPR || id == AV_CODEC_ID_ATRAC3) {
			if (pos + 4 > n || ir_be32(p + pos) > (unsigned)(n - pos - 4))
				goto out;
			extra_len = ir_be32(p + pos);
			extra = p + pos + 4;
		}
	} else {
		goto out;
	}
	if (memcmp(deint, "Int4", 4) == 0)
		ra.deint = INT4;
	else if (memcmp(deint, "genr", 4) == 0)
		ra.deint = GENR;
	else if (memcmp(deint, "sipr", 4) == 0)
		ra.deint = SIPR;
	else if (memcmp(deint, "Int0", 4) != 0)
		goto out;
	ra.block = id == AV_CODEC_ID_RA_144 ? RA144_FRAME : id == AV_CODEC_ID_RA_288 ? ra.cfs
		: id == AV_CODEC_ID_SIPR ? (flavor < 4 ? sipr_sizes[flavor] : 0) : ra.sps;
	if (*rate <= 0 || *channels <= 0 || ra.block <= 0 || (ra.deint != INT0 && (ra.h < 1 || ra.w < ra.block))
		|| (ra.deint == INT4 && ra.cfs * ra.h != 2 * ra.w) || (ra.deint == GENR && ra.sps > ra.w))
		goto out;
	codec = avcodec_find_decoder(id);
	ra.ctx = codec != NULL ? avcodec_alloc_context3(codec) : NULL;
	ra.pkt = av_packet_alloc();
	ra.frame = av_frame_alloc();
	ra.in = malloc(ra.block + AV_INPUT_BUFFER_PADDING_SIZE);
	ra.rows = ra.deint != INT0 ? malloc((size_t)ra.h * ra.w) : NULL;
	if (ra.ctx == NULL || ra.pkt == NULL || ra.frame == NULL || ra.in == NULL || (ra.deint != INT0 && ra.rows == NULL))
		goto out;
	ra.ctx->sample_rate = *rate;
	av_channel_layout_default(&ra.ctx->ch_layout, *channels);
	ra.ctx->block_align = id == AV_CODEC_ID_RA_144 ? 0 : ra.block;
	if (extra_len > 0) {
		ra.ctx->extradata = av_mallocz(extra_len + AV_INPUT_BUFFER_PADDING_SIZE);
		if (ra.ctx->extradata == NULL)
			goto out;
		memcpy(ra.ctx->extradata, extra, extra_len);
		ra.ctx->extradata_size = extra_len;
	}
	if (avcodec_open2(ra.ctx, codec, NULL) < 0)
		goto out;
	memset(ra.in + ra.block, 0, AV_INPUT_BUFFER_PADDING_SIZE);
	ra.channels = *channels > 1 ? 2 : 1;
	ra.ahead = *rate * ra.channels * 2 / 10;
	ret = 0;
out:
	if (ret < 0)
		ra_free();
	pthread_mutex_unlock(&ra.lock);
	return ret;
}

/* Decodes one frame of ra.block bytes onto the PCM; the caller holds ra.lock. */
static void decode_frame(const unsigned char *data)
{
	memcpy(ra.in, data, ra.block);
	ra.pkt->data = ra.in;
	ra.pkt->size = ra.block;
	if (avcodec_send_packet(ra.ctx, ra.pkt) < 0)
		return;
	while (avcodec_receive_frame(ra.ctx, ra.frame) >= 0) {
		int n = ra.frame->nb_samples, bytes = n * ra.channels * 2;
		if (n > ra.fl_cap) {
			float *nf = realloc(ra.fl, (size_t)n * 2 * sizeof(float));
			if (nf == NULL)
				break;
			ra.fl = nf;
			ra.fl_cap = n;
		}
		if (ir_reserve(&ra.pcm, &ra.cap, ra.len + bytes)) {
			ir_frame_to_float(ra.frame, ra.channels, ra.fl);
			ra.len += ir_float_to_pcm(ra.fl, n * ra.channels, 0, ra.pcm + ra.len);
		}
		av_frame_unref(ra.frame);
	}
}

/* Decodes the complete rows: h*w bytes, ra.block at a time; the caller holds ra.lock. */
static void decode_rows(void)
{
	int i, j, bs = ra.h * ra.w * 2 / 96;	/* nibbles of a sipr block */

	if (ra.deint == SIPR) {
		for (i = 0; i < 38; i++) {
			int a = bs * sipr_pairs[i][0], b = bs * sipr_pairs[i][1];
			for (j = 0; j < bs; j++, a++, b++) {
				int x = (ra.rows[a >> 1] >> (4 * (a & 1))) & 0xF, y = (ra.rows[b >> 1] >> (4 * (b & 1))) & 0xF;
				ra.rows[a >> 1] = (ra.rows[a >> 1] & (0xF0 >> (4 * (a & 1)))) | y << (4 * (a & 1));
				ra.rows[b >> 1] = (ra.rows[b >> 1] & (0xF0 >> (4 * (b & 1)))) | x << (4 * (b & 1));
			}
		}
	}
	for (i = 0; i + ra.block <= ra.h * ra.w; i += ra.block)
		decode_frame(ra.rows + i);
	ra.row = 0;
}

/*
 * One RDT packet's audio: the whole packet when it starts with 0x40 (its header is skipped
 * here), else what follows the packet's first 9 bytes; a recording holds the same. Decodes it,
 * first waiting (0.5 s at most) while 100 ms of PCM are not yet fetched: so a recording is read at
 * the pace at which its PCM is fetched, as its reader expects. Returns the PCM bytes queued, <0
 * for bad input or no decoder.
 */
JNIEXPORT jint JNICALL JNI_FN(DecodeRaData)(JNIEnv *env, jobject obj, jbyteArray data, jint len,
	jint stopFlag)
{
	int n = data != NULL ? (*env)->GetArrayLength(env, data) : 0, skip = 0, before, i, x, k, row;
	unsigned char *p;
	struct timespec pause = { 0, 10000000 };

	(void)obj;
	if (data == NULL || len <= 0 || len > n)
		return -1;
	if (stopFlag == 1)
		return 0;
	p = malloc(len);
	if (p == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)p);
	pthread_mutex_lock(&ra.lock);
	for (i = 0; i < WAIT_STEPS && ra.len >= ra.ahead && ra.ctx != NULL; i++) {
		pthread_mutex_unlock(&ra.lock);
		nanosleep(&pause, NULL);
		pthread_mutex_lock(&ra.lock);
	}
	if (ra.ctx == NULL) {
		pthread_mutex_unlock(&ra.lock);
		free(p);
		return -1;
	}
	if (p[0] == 0x40 && (skip = rdt_header_size(p, len)) > 0 && (p[3] & 1) == 0)
		ra.row = 0;	/* a keyframe starts the interleaver's rows anew */
	before = ra.len;
	row = ra.deint == INT0 ? ra.block : ra.deint == INT4 ? ra.h / 2 * ra.cfs : ra.deint == GENR ? ra.w / ra.sps * ra.sps : ra.w;
	for (k = skip; k + row <= len; k += row) {
		if (ra.deint == INT0) {
			decode_frame(p + k);
			continue;
		}
		for (x = 0; ra.deint == INT4 && x < ra.h / 2; x++)
			memcpy(ra.rows + x * 2 * ra.w + ra.row * ra.cfs, p + k + x * ra.cfs, ra.cfs);
		for (x = 0; ra.deint == GENR && x < ra.w / ra.sps; x++)
			memcpy(ra.rows + ra.sps * (ra.h * x + (ra.h + 1) / 2 * (ra.row & 1) + (ra.row >> 1)), p + k + x * ra.sps, ra.sps);
		if (ra.deint == SIPR)
			memcpy(ra.rows + ra.row * ra.w, p + k, ra.w);
		if (++ra.row == ra.h)
			decode_rows();
	}
	n = ra.len - before;
	pthread_mutex_unlock(&ra.lock);
	free(p);
	return n > 0 ? n : 0;
}

/* The next block of decoded PCM, or null; writes PCMLen. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetRaPCM)(JNIEnv *env, jobject obj)
{
	jbyteArray result = NULL;
	int n, frame;

	pthread_mutex_lock(&ra.lock);
	frame = ra.channels * 2;
	n = ra.len;
	if (n > PCM_CHUNK)
		n = PCM_CHUNK - PCM_CHUNK % frame;
	if (n > 0) {
		result = ir_new_bytes(env, ra.pcm, n);
		ra.len -= n;
		memmove(ra.pcm, ra.pcm + n, ra.len);
	}
	pthread_mutex_unlock(&ra.lock);
	ir_set_int(env, obj, "PCMLen", n);
	return result;
}
