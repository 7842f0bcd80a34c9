/*
 * MPEG audio (MP3, also layers I and II) entry points. The live ICY stream: Bufferingframe
 * fills a native byte buffer, AnalyseMp3Frame cuts it into frames and decodes them into PCM
 * blocks, FindFrame/GetFrameData/GetFrameLength hand the raw frames to the recorder. Single
 * FLV or recorded frames: DecodeRecordMp3File. ResyncMp3Frame reads the stream format off the
 * first frame header. Decoding is done by libavcodec. Also the PCM conversion that aac.c
 * shares: PCM leaves in the format of Java's AudioTrack (interleaved, mono when nChannels
 * is 1 and stereo otherwise, unsigned 8-bit when wBitsPerSample is 8, else signed 16-bit).
 */
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/samplefmt.h>
#include "internetradio.h"

#define BUF_MAX (4 << 20)	/* stream bytes held at most; older bytes are dropped */
#define LOST_MIN 65536		/* bytes without a frame that make the stream an error */
#define BAD_MAX 32		/* frames in a row that fail to decode: error */
#define SAME_MASK 0xfffe0c00u	/* sync, version, layer and sample rate must not change */

/* One MPEG audio frame header. */
struct mpa_hdr {
	uint32_t word;
	int layer;	/* 1, 2 or 3 */
	int rate;
	int channels;	/* 1 for mono mode, else 2 */
	int size;	/* whole frame in bytes */
};

/* A libavcodec decoder for one layer, with its scratch buffers. */
struct mpa_dec {
	AVCodecContext *ctx;
	int layer;
	AVPacket *pkt;
	AVFrame *frame;
	uint8_t *in;	/* frame copy with zero padding */
	int in_cap;
	uint8_t *fl;	/* interleaved float samples */
	int fl_cap;
	int rate;	/* sample rate of the last decoded frame */
	int bad;	/* frames in a row that failed */
};

/* The ICY stream: one per process, used by the network thread and the decode thread. */
static struct {
	pthread_mutex_t lock;
	int ready;	/* between InitMp3Decoder and FreeMp3Decoder */
	int mtaint;
	uint8_t *buf;	/* received bytes are buf[start..end) */
	int cap, start, end;
	uint32_t sync;	/* header word of the last frame, 0 when out of sync */
	int skip;	/* bytes of an ID3 tag still to drop */
	int lost;	/* bytes dropped since the last frame */
	int error;
	struct mpa_dec dec;
	uint8_t *pcm;	/* decoded PCM not yet given to Java */
	int pcm_cap, pcm_len, pcm_ch, pcm_bits8;
	uint8_t *raw;	/* the frames decoded by the last AnalyseMp3Frame, for recording */
	int raw_cap, raw_len, raw_frames, raw_given;
	double ms;	/* PCM time given out since ResetMp3Time */
	int recorded;	/* frames given to the recorder since CloseRecordMp3File */
} live = { PTHREAD_MUTEX_INITIALIZER };

/* Single frames from FLV tags or recordings. */
static struct {
	pthread_mutex_t lock;
	struct mpa_dec dec;
	uint8_t *pcm;
	int pcm_cap, pcm_len;
} rec = { PTHREAD_MUTEX_INITIALIZER };

static const short mpa_bitrates[2][3][15] = {
	{ { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
	  { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
	  { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } },
	{ { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
	  { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
	  { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } }
};
static const int mpa_rates[3] = { 44100, 48000, 32000 };

/* Reads the header at p (4 bytes); 0 when it is no valid header. Free format is not taken. */
static int mpa_parse(const uint8_t *p, struct mpa_hdr *h)
{
	uint32_t w = (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3];
	int ver = (w >> 19) & 3, lay = (w >> 17) & 3, bri = (w >> 12) & 15, sri = (w >> 10) & 3;
	int pad = (w >> 9) & 1, lsf, br;

	if ((w & 0xffe00000u) != 0xffe00000u || ver == 1 || lay == 0 || bri == 0 || bri == 15 ||
	    sri == 3 || (w & 3) == 2)
		return 0;
	lsf = ver != 3;
	h->word = w;
	h->layer = 4 - lay;
	h->rate = mpa_rates[sri] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
	br = mpa_bitrates[lsf][h->layer - 1][bri] * 1000;
	if (h->layer == 1)
		h->size = (12 * br / h->rate + pad) * 4;
	else if (h->layer == 2 || !lsf)
		h->size = 144 * br / h->rate + pad;
	else
		h->size = 72 * br / h->rate + pad;
	h->channels = ((w >> 6) & 3) == 3 ? 1 : 2;
	return 1;
}

/*
 * How many frames with matching headers follow one another from the header h at p, up to
 * want, within avail bytes; *more is set when the bytes ran out before want was reached.
 */
static int mpa_chain(const uint8_t *p, int avail, const struct mpa_hdr *h, int want, int *more)
{
	struct mpa_hdr n = *h;
	int pos = 0, count = 1;

	*more = 0;
	while (count < want) {
		pos += n.size;
		if (pos + 4 > avail) {
			*more = 1;
			break;
		}
		if (!mpa_parse(p + pos, &n) || (n.word & SAME_MASK) != (h->word & SAME_MASK))
			break;
		count++;
	}
	return count;
}

/* One sample of channel ch at index i of a decoded frame, as a float in [-1, 1]. */
static float sample_at(const AVFrame *f, int packed, int planar, int nch, int ch, int i)
{
	const uint8_t *p = f->extended_data[planar ? ch : 0];
	int k = planar ? i : i * nch + ch;

	switch (packed) {
	case AV_SAMPLE_FMT_U8:
		return (p[k] - 128) / 128.0f;
	case AV_SAMPLE_FMT_S16:
		return ((const int16_t *)p)[k] / 32768.0f;
	case AV_SAMPLE_FMT_S32:
		return ((const int32_t *)p)[k] / 2147483648.0f;
	case AV_SAMPLE_FMT_S64:
		return (float)(((const int64_t *)p)[k] / 9223372036854775808.0);
	case AV_SAMPLE_FMT_FLT:
		return ((const float *)p)[k];
	case AV_SAMPLE_FMT_DBL:
		return (float)((const double *)p)[k];
	default:
		return 0.0f;
	}
}

int ir_frame_to_float(const AVFrame *f, int out_ch, float *dst)
{
	int packed = av_get_packed_sample_fmt(f->format);
	int planar = av_sample_fmt_is_planar(f->format);
	int nch = f->ch_layout.nb_channels > 0 ? f->ch_layout.nb_channels : 1;
	int i;

	for (i = 0; i < f->nb_samples; i++) {
		float l = sample_at(f, packed, planar, nch, 0, i);
		float r = nch > 1 ? sample_at(f, packed, planar, nch, 1, i) : l;
		if (out_ch == 1) {
			dst[i] = nch > 1 ? (l + r) * 0.5f : l;
		} else {
			dst[2 * i] = l;
			dst[2 * i + 1] = r;
		}
	}
	return f->nb_samples;
}

int ir_float_to_pcm(const float *src, int count, int bits8, uint8_t *dst)
{
	int i;

	for (i = 0; i < count; i++) {
		float v = src[i];
		if (v != v)
			v = 0.0f;
		if (bits8) {
			long s = lrintf(v * 128.0f);
			dst[i] = (uint8_t)((s > 127 ? 127 : s < -128 ? -128 : s) + 128);
		} else {
			long s = lrintf(v * 32768.0f);
			int16_t o = (int16_t)(s > 32767 ? 32767 : s < -32768 ? -32768 : s);
			memcpy(dst + 2 * i, &o, 2);
		}
	}
	return bits8 ? count : 2 * count;
}

/* Opens the decoder for layer (reopens when the layer changes); <0 on failure. */
static int dec_open(struct mpa_dec *d, int layer)
{
	enum AVCodecID id = layer == 1 ? AV_CODEC_ID_MP1 : layer == 2 ? AV_CODEC_ID_MP2 : AV_CODEC_ID_MP3;
	const AVCodec *codec;

	if (d->ctx != NULL && d->layer == layer)
		return 0;
	avcodec_free_context(&d->ctx);
	if (d->pkt == NULL)
		d->pkt = av_packet_alloc();
	if (d->frame == NULL)
		d->frame = av_frame_alloc();
	codec = avcodec_find_decoder(id);
	if (codec == NULL || d->pkt == NULL || d->frame == NULL)
		return -1;
	d->ctx = avcodec_alloc_context3(codec);
	if (d->ctx == NULL)
		return -1;
	if (avcodec_open2(d->ctx, codec, NULL) < 0) {
		avcodec_free_context(&d->ctx);
		return -1;
	}
	d->layer = layer;
	return 0;
}

static void dec_flush(struct mpa_dec *d)
{
	if (d->ctx != NULL)
		avcodec_flush_buffers(d->ctx);
	d->bad = 0;
}

static void dec_free(struct mpa_dec *d)
{
	avcodec_free_context(&d->ctx);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
	free(d->in);
	free(d->fl);
	memset(d, 0, sizeof(*d));
}

/*
 * Decodes one whole frame and appends its PCM (out_ch channels, 8 or 16 bit) to
 * out[*len..], growing out. The PCM byte count, or -1 when the frame did not decode.
 */
static int dec_frame(struct mpa_dec *d, const uint8_t *data, int size, int layer, int out_ch,
		     int bits8, uint8_t **out, int *cap, int *len)
{
	int ret, got = 0, fail = 0;

	if (dec_open(d, layer) < 0 ||
	    !ir_reserve(&d->in, &d->in_cap, size + AV_INPUT_BUFFER_PADDING_SIZE)) {
		d->bad++;
		return -1;
	}
	memcpy(d->in, data, size);
	memset(d->in + size, 0, AV_INPUT_BUFFER_PADDING_SIZE);
	d->pkt->data = d->in;
	d->pkt->size = size;
	ret = avcodec_send_packet(d->ctx, d->pkt);
	if (ret == AVERROR(EAGAIN)) {
		/* an old frame still waits: drop it and send again */
		while (avcodec_receive_frame(d->ctx, d->frame) >= 0)
			av_frame_unref(d->frame);
		ret = avcodec_send_packet(d->ctx, d->pkt);
	}
	if (ret < 0)
		fail = 1;
	while (!fail) {
		int n, bytes;
		ret = avcodec_receive_frame(d->ctx, d->frame);
		if (ret < 0) {
			fail = ret != AVERROR(EAGAIN) && ret != AVERROR_EOF;
			break;
		}
		n = d->frame->nb_samples;
		bytes = n * out_ch * (bits8 ? 1 : 2);
		if (n > 0 && ir_reserve(&d->fl, &d->fl_cap, n * out_ch * (int)sizeof(float)) &&
		    ir_reserve(out, cap, *len + bytes)) {
			ir_frame_to_float(d->frame, out_ch, (float *)d->fl);
			*len += ir_float_to_pcm((float *)d->fl, n * out_ch, bits8, *out + *len);
			got += bytes;
			d->rate = d->frame->sample_rate;
		}
		av_frame_unref(d->frame);
	}
	d->pkt->data = NULL;
	d->pkt->size = 0;
	if (fail && got == 0) {
		d->bad++;
		return -1;
	}
	d->bad = 0;
	return got;
}

/*
 * Finds the next whole frame at live.buf[live.start]. Out of sync, a header counts only when
 * the next two frames follow with matching headers. Returns 0 when more bytes are needed.
 */
static int live_next_frame(struct mpa_hdr *h)
{
	int limit = live.mtaint > LOST_MIN / 2 ? 2 * live.mtaint : LOST_MIN;

	while (live.end - live.start >= 4) {
		const uint8_t *p = live.buf + live.start;
		int avail = live.end - live.start, more;

		if (live.skip > 0) {
			int k = live.skip < avail ? live.skip : avail;
			live.start += k;
			live.skip -= k;
			continue;
		}
		if (p[0] == 'I' && p[1] == 'D' && p[2] == '3') {
			/* an ID3v2 tag: at the start of a file, or where a looped file starts again */
			if (avail < 10)
				return 0;
			if (!((p[6] | p[7] | p[8] | p[9]) & 0x80)) {
				live.skip = 10 + (p[6] << 21 | p[7] << 14 | p[8] << 7 | p[9]) +
					    ((p[5] & 0x10) ? 10 : 0);
				continue;
			}
		}
		if (mpa_parse(p, h)) {
			if (live.sync != 0 && (h->word & SAME_MASK) == (live.sync & SAME_MASK)) {
				if (h->size > avail)
					return 0;
				live.lost = 0;
				return 1;
			}
			if (mpa_chain(p, avail, h, 3, &more) == 3) {
				live.sync = h->word;
				live.lost = 0;
				return 1;
			}
			if (more)
				return 0;
		}
		live.start++;
		live.sync = 0;
		if (++live.lost >= limit)
			live.error = 1;
	}
	return 0;
}

/* Empties the live stream state; the caller holds live.lock. */
static void live_reset(void)
{
	live.start = live.end = 0;
	live.sync = 0;
	live.skip = live.lost = live.error = 0;
	live.pcm_len = 0;
	live.raw_len = live.raw_frames = live.raw_given = 0;
	live.ms = 0.0;
}

/*
 * InitMp3Decoder(int mtaint): starts a new stream. mtaint is the ICY metadata interval, the
 * size of the blocks Bufferingframe gets (Java has already cut the metadata out of them).
 */
JNIEXPORT void JNICALL JNI_FN(InitMp3Decoder)(JNIEnv *env, jobject obj, jint mtaint)
{
	pthread_mutex_lock(&live.lock);
	pthread_mutex_lock(&rec.lock);
	live_reset();
	live.mtaint = mtaint > 0 ? mtaint : 0;
	dec_flush(&live.dec);
	live.ready = 1;
	dec_flush(&rec.dec);
	rec.pcm_len = 0;
	pthread_mutex_unlock(&rec.lock);
	pthread_mutex_unlock(&live.lock);
}

/* FreeMp3Decoder(): frees both decoders and the buffers. The recorded frame count stays. */
JNIEXPORT void JNICALL JNI_FN(FreeMp3Decoder)(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&live.lock);
	pthread_mutex_lock(&rec.lock);
	live_reset();
	live.ready = 0;
	dec_free(&live.dec);
	free(live.buf);
	free(live.pcm);
	free(live.raw);
	live.buf = live.pcm = live.raw = NULL;
	live.cap = live.pcm_cap = live.raw_cap = 0;
	dec_free(&rec.dec);
	free(rec.pcm);
	rec.pcm = NULL;
	rec.pcm_cap = rec.pcm_len = 0;
	pthread_mutex_unlock(&rec.lock);
	pthread_mutex_unlock(&live.lock);
}

/*
 * ResyncMp3Frame(byte[] frame, int len): finds the first frame header of the stream's first
 * block (one that two frames with matching headers follow) and writes nSamplesPerSec and
 * nChannels for InitAudio. Without a header it writes 44100 Hz stereo; the stream buffer
 * then reports the error through GetErrorPara.
 */
JNIEXPORT void JNICALL JNI_FN(ResyncMp3Frame)(JNIEnv *env, jobject obj, jbyteArray frame, jint len)
{
	struct mpa_hdr h, best;
	int n = 0, i, more, count, best_count = 0;
	uint8_t *p = NULL;

	if (frame != NULL) {
		n = (*env)->GetArrayLength(env, frame);
		if (len < n)
			n = len > 0 ? len : 0;
	}
	if (n > 0 && (p = malloc(n)) != NULL)
		(*env)->GetByteArrayRegion(env, frame, 0, n, (jbyte *)p);
	/*
	 * The first header with two matching frames after it. When the block ends first, two
	 * frames will do, or one that starts the block.
	 */
	for (i = 0; p != NULL && i + 4 <= n && best_count < 3; i++) {
		if (!mpa_parse(p + i, &h))
			continue;
		count = mpa_chain(p + i, n - i, &h, 3, &more);
		if (count == 3 || (more && count > best_count && (count == 2 || i == 0))) {
			best = h;
			best_count = count;
		}
	}
	free(p);
	ir_set_int(env, obj, "nSamplesPerSec", best_count > 0 ? best.rate : 44100);
	ir_set_int(env, obj, "nChannels", best_count > 0 ? best.channels : 2);
}

/* Bufferingframe(byte[] data, int len): appends stream bytes (no ICY metadata) to the buffer. */
JNIEXPORT void JNICALL JNI_FN(Bufferingframe)(JNIEnv *env, jobject obj, jbyteArray data, jint len)
{
	int n, off = 0, held;

	if (data == NULL)
		return;
	n = (*env)->GetArrayLength(env, data);
	if (len < n)
		n = len > 0 ? len : 0;
	pthread_mutex_lock(&live.lock);
	if (!live.ready || n <= 0)
		goto out;
	if (n > BUF_MAX) {
		off = n - BUF_MAX;
		n = BUF_MAX;
	}
	held = live.end - live.start;
	if (held + n > BUF_MAX) {
		/* the decoder fell far behind: drop the oldest bytes */
		live.start += held + n - BUF_MAX;
		live.sync = 0;
	}
	if (live.start > 0 && live.end + n > live.cap) {
		memmove(live.buf, live.buf + live.start, live.end - live.start);
		live.end -= live.start;
		live.start = 0;
	}
	if (!ir_reserve(&live.buf, &live.cap, live.end + n))
		goto out;
	(*env)->GetByteArrayRegion(env, data, off, n, (jbyte *)live.buf + live.end);
	live.end += n;
out:
	pthread_mutex_unlock(&live.lock);
}

/*
 * AnalyseMp3Frame(int mtaint, int pcmLen, int recordFlag, int limitTime): decodes frames
 * from the buffer until pcmLen bytes of PCM are ready or no whole frame is left, and returns
 * up to pcmLen bytes (the rest waits for the next call), or null. Writes PCMLen. With
 * recordFlag 1 it decodes one frame per call and keeps it for FindFrame/GetFrameData, so the
 * recording holds one frame per "MFL=" line. Once limitTime seconds of PCM have been given
 * out since ResetMp3Time it clears IsPcmBuffering, which starts playback (Java never clears
 * it on this path). mtaint is not needed: Java strips the metadata before Bufferingframe.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(AnalyseMp3Frame)(JNIEnv *env, jobject obj, jint mtaint,
		jint pcmLen, jint recordFlag, jint limitTime)
{
	int out_ch = ir_get_int(env, obj, "nChannels") == 1 ? 1 : 2;
	int bits8 = ir_get_int(env, obj, "wBitsPerSample") == 8;
	int unit = out_ch * (bits8 ? 1 : 2);
	int want = pcmLen > 0 ? pcmLen - pcmLen % unit : 0;
	int n = 0, decoded = 0, buffered = 0;
	jbyteArray arr = NULL;
	struct mpa_hdr h;

	pthread_mutex_lock(&live.lock);
	live.raw_len = live.raw_frames = live.raw_given = 0;
	if (!live.ready)
		goto out;
	if (live.pcm_ch != out_ch || live.pcm_bits8 != bits8) {
		live.pcm_len = 0;
		live.pcm_ch = out_ch;
		live.pcm_bits8 = bits8;
	}
	while (want <= 0 || live.pcm_len < want) {
		if (decoded && (recordFlag == 1 || want <= 0))
			break;
		if (!live_next_frame(&h))
			break;
		if (recordFlag == 1 && ir_reserve(&live.raw, &live.raw_cap, live.raw_len + h.size)) {
			memcpy(live.raw + live.raw_len, live.buf + live.start, h.size);
			live.raw_len += h.size;
			live.raw_frames++;
		}
		if (dec_frame(&live.dec, live.buf + live.start, h.size, h.layer, out_ch, bits8,
			      &live.pcm, &live.pcm_cap, &live.pcm_len) < 0 && live.dec.bad >= BAD_MAX)
			live.error = 1;
		live.start += h.size;
		decoded = 1;
	}
	if (live.start == live.end)
		live.start = live.end = 0;
	n = live.pcm_len;
	if (want > 0 && n > want)
		n = want;
	n -= n % unit;
	if (n > 0) {
		arr = ir_new_bytes(env, live.pcm, n);
		if (arr == NULL) {
			pthread_mutex_unlock(&live.lock);
			return NULL;	/* OutOfMemoryError pending */
		}
		memmove(live.pcm, live.pcm + n, live.pcm_len - n);
		live.pcm_len -= n;
		live.ms += (double)(n / unit) * 1000.0 / (live.dec.rate > 0 ? live.dec.rate : 44100);
		buffered = live.ms >= limitTime * 1000.0;
	}
out:
	pthread_mutex_unlock(&live.lock);
	ir_set_int(env, obj, "PCMLen", n);
	if (buffered)
		ir_set_int(env, obj, "IsPcmBuffering", 0);
	return arr;
}

/* GetErrorPara(): 1 when the stream is no MPEG audio or its frames keep failing to decode. */
JNIEXPORT jint JNICALL JNI_FN(GetErrorPara)(JNIEnv *env, jobject obj)
{
	int e;

	pthread_mutex_lock(&live.lock);
	e = live.ready && live.error ? 1 : 0;
	pthread_mutex_unlock(&live.lock);
	return e;
}

/* ResetMp3Time(): the PCM queue ran dry; count limitTime again before playback resumes. */
JNIEXPORT void JNICALL JNI_FN(ResetMp3Time)(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&live.lock);
	live.ms = 0.0;
	pthread_mutex_unlock(&live.lock);
}

/* FindFrame(): 1 when the last AnalyseMp3Frame kept a frame that was not yet fetched. */
JNIEXPORT jint JNICALL JNI_FN(FindFrame)(JNIEnv *env, jobject obj)
{
	int r;

	pthread_mutex_lock(&live.lock);
	r = live.raw_len > 0 && !live.raw_given;
	pthread_mutex_unlock(&live.lock);
	return r;
}

/* GetFrameData(): the raw bytes of that frame (empty when there is none); counts it as recorded. */
JNIEXPORT jbyteArray JNICALL JNI_FN(GetFrameData)(JNIEnv *env, jobject obj)
{
	jbyteArray arr;

	pthread_mutex_lock(&live.lock);
	arr = ir_new_bytes(env, live.raw, live.raw_len);
	if (arr != NULL && live.raw_len > 0 && !live.raw_given) {
		live.raw_given = 1;
		live.recorded += live.raw_frames;
	}
	pthread_mutex_unlock(&live.lock);
	return arr;
}

/* GetFrameLength(): the length of the bytes GetFrameData gives. */
JNIEXPORT jint JNICALL JNI_FN(GetFrameLength)(JNIEnv *env, jobject obj)
{
	int n;

	pthread_mutex_lock(&live.lock);
	n = live.raw_len;
	pthread_mutex_unlock(&live.lock);
	return n;
}

/*
 * CloseRecordMp3File(): the number of frames GetFrameData gave out since the last call, and
 * restarts the count. FLV recordings never use GetFrameData and get 0, keeping Java's count.
 */
JNIEXPORT jint JNICALL JNI_FN(CloseRecordMp3File)(JNIEnv *env, jobject obj)
{
	int n;

	pthread_mutex_lock(&live.lock);
	n = live.recorded;
	live.recorded = 0;
	pthread_mutex_unlock(&live.lock);
	return n;
}

/*
 * DecodeRecordMp3File(byte[] frame, int len, int pcmLen, int nChannels): decodes the frame
 * (or frames) of one FLV tag or one "MFL=" record and returns all their PCM with nChannels
 * channels, or null. Writes PCMLen. A frame's PCM is far below pcmLen (the AudioTrack
 * buffer), so nothing is held back. Bytes that are no frame are skipped.
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(DecodeRecordMp3File)(JNIEnv *env, jobject obj,
		jbyteArray frame, jint len, jint pcmLen, jint nChannels)
{
	int out_ch = nChannels == 1 ? 1 : 2;
	int bits8 = ir_get_int(env, obj, "wBitsPerSample") == 8;
	int n = 0, pos = 0, out = 0;
	jbyteArray arr = NULL;
	uint8_t *p = NULL;
	struct mpa_hdr h;

	if (frame != NULL) {
		n = (*env)->GetArrayLength(env, frame);
		if (len < n)
			n = len > 0 ? len : 0;
	}
	if (n >= 4 && (p = malloc(n)) != NULL)
		(*env)->GetByteArrayRegion(env, frame, 0, n, (jbyte *)p);
	pthread_mutex_lock(&rec.lock);
	rec.pcm_len = 0;
	while (p != NULL && pos + 4 <= n) {
		if (mpa_parse(p + pos, &h) && pos + h.size <= n) {
			dec_frame(&rec.dec, p + pos, h.size, h.layer, out_ch, bits8,
				  &rec.pcm, &rec.pcm_cap, &rec.pcm_len);
			pos += h.size;
		} else {
			pos++;
		}
	}
	if (rec.pcm_len > 0) {
		arr = ir_new_bytes(env, rec.pcm, rec.pcm_len);
		if (arr != NULL)
			out = rec.pcm_len;
	}
	rec.pcm_len = 0;
	pthread_mutex_unlock(&rec.lock);
	free(p);
	if (arr == NULL && (*env)->ExceptionCheck(env))
		return NULL;
	ir_set_int(env, obj, "PCMLen", out);
	return arr;
}
