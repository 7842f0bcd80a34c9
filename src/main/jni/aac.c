/*
 * AAC entry points: InitAAcFile sets up libavcodec's AAC decoder from the sample-rate index
 * and channel count of the stream's AudioSpecificConfig, AnalyseAAcFrame decodes one frame
 * (an FLV AAC tag body as DataAnalyse queues and records it, an ADTS frame, or a bare raw
 * frame) into interleaved PCM in the format of Java's AudioTrack, FreeAAcDecoder frees it.
 * HE-AAC's SBR doubles the decoded rate; a low-pass filter brings it back to the rate of the
 * sample-rate index, which is what Java plays (no resampling library is linked).
 */
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include "internetradio.h"

#define TAPS 95	/* length of the low-pass filter that halves the rate of SBR output */

/* The one AAC decoder; FLV and recording threads reach it, so it is guarded by lock. */
static struct {
	pthread_mutex_t lock;
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	uint8_t *in;	/* the Java frame with zero padding */
	int in_cap;
	uint8_t *fl;	/* interleaved float samples */
	int fl_cap;
	uint8_t *half;	/* the same at half the rate */
	int half_cap;
	uint8_t *pcm;
	int pcm_cap;
	int idx, cfg;	/* the AudioSpecificConfig the decoder was opened with */
	int rate;	/* rate of the sample-rate index, which Java plays */
	int out_ch;
	float hist[2][TAPS - 1];	/* last input samples of the half-rate filter */
	int phase;
} aac = { PTHREAD_MUTEX_INITIALIZER };

static float taps[TAPS];

static const int aac_rates[13] = {
	96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
};

/* A Blackman-windowed sinc low-pass at 0.225 of the input rate, just below the new Nyquist. */
static void make_taps(void)
{
	const double fc = 0.225, m = (TAPS - 1) / 2.0;
	double sum = 0.0, h[TAPS];
	int j;

	for (j = 0; j < TAPS; j++) {
		double x = j - m, w;
		w = 0.42 - 0.5 * cos(2 * M_PI * j / (TAPS - 1)) + 0.08 * cos(4 * M_PI * j / (TAPS - 1));
		h[j] = (x == 0.0 ? 2 * fc : sin(2 * M_PI * fc * x) / (M_PI * x)) * w;
		sum += h[j];
	}
	for (j = 0; j < TAPS; j++)
		taps[j] = (float)(h[j] / sum);
}

/*
 * Halves the rate of n interleaved frames of c channels (SBR output is twice the rate Java
 * plays). Keeps the filter history across calls. Returns the frames written to dst.
 */
static int halve(const float *src, int n, int c, float *dst)
{
	int i, j, ch, k = 0;

	for (i = aac.phase; i < n; i += 2, k++) {
		for (ch = 0; ch < c; ch++) {
			float acc = 0.0f;
			for (j = 0; j < TAPS; j++) {
				int idx = i - (TAPS - 1) + j;
				acc += taps[j] * (idx >= 0 ? src[idx * c + ch] : aac.hist[ch][TAPS - 1 + idx]);
			}
			dst[k * c + ch] = acc;
		}
	}
	aac.phase = i - n;
	for (ch = 0; ch < c; ch++) {
		for (j = 0; j < TAPS - 1; j++) {
			int idx = n - (TAPS - 1) + j;
			aac.hist[ch][j] = idx >= 0 ? src[idx * c + ch] : aac.hist[ch][j + n];
		}
	}
	return k;
}

/* The next k bits at *bit of p (n bytes), or -1 past the end. */
static int get_bits(const uint8_t *p, int n, int *bit, int k)
{
	int v = 0;

	if (*bit + k > 8 * n)
		return -1;
	while (k-- > 0) {
		v = v << 1 | (p[*bit >> 3] >> (7 - (*bit & 7)) & 1);
		(*bit)++;
	}
	return v;
}

/*
 * The first channel element of a raw frame: 0 for SCE (mono), 1 for CPE (stereo), past the
 * FIL and DSE elements an encoder may put first; -1 for anything else.
 */
static int first_element(const uint8_t *p, int n)
{
	int bit = 0, i, id, cnt;

	for (i = 0; i < 8; i++) {
		id = get_bits(p, n, &bit, 3);
		if (id == 0 || id == 1)
			return id;
		if (id == 6) {	/* FIL */
			cnt = get_bits(p, n, &bit, 4);
			if (cnt == 15)
				cnt += get_bits(p, n, &bit, 8) - 1;
		} else if (id == 4) {	/* DSE */
			int align;
			get_bits(p, n, &bit, 4);
			align = get_bits(p, n, &bit, 1);
			cnt = get_bits(p, n, &bit, 8);
			if (cnt == 255)
				cnt += get_bits(p, n, &bit, 8);
			if (align == 1)
				bit = (bit + 7) & ~7;
		} else {
			return -1;
		}
		if (cnt < 0)
			return -1;
		bit += 8 * cnt;
	}
	return -1;
}

/* Frees the decoder and its buffers; the caller holds aac.lock. */
static void aac_close(void)
{
	avcodec_free_context(&aac.ctx);
	av_packet_free(&aac.pkt);
	av_frame_free(&aac.frame);
	free(aac.in);
	free(aac.fl);
	free(aac.half);
	free(aac.pcm);
	aac.in = aac.fl = aac.half = aac.pcm = NULL;
	aac.in_cap = aac.fl_cap = aac.half_cap = aac.pcm_cap = 0;
}

/*
 * Decodes size bytes at data (padded) and appends the PCM to aac.pcm[*len..]. Returns the
 * bytes added, or -1 when the frame did not decode.
 */
static int aac_decode(const uint8_t *data, int size, int bits8, int *len)
{
	int ret, got = 0, fail = 0, c = aac.out_ch;

	aac.pkt->data = (uint8_t *)data;
	aac.pkt->size = size;
	ret = avcodec_send_packet(aac.ctx, aac.pkt);
	if (ret == AVERROR(EAGAIN)) {
		while (avcodec_receive_frame(aac.ctx, aac.frame) >= 0)
			av_frame_unref(aac.frame);
		ret = avcodec_send_packet(aac.ctx, aac.pkt);
	}
	aac.pkt->data = NULL;
	aac.pkt->size = 0;
	if (ret < 0)
		return -1;
	for (;;) {
		int n, bytes;
		float *s;
		ret = avcodec_receive_frame(aac.ctx, aac.frame);
		if (ret < 0) {
			fail = ret != AVERROR(EAGAIN) && ret != AVERROR_EOF;
			break;
		}
		n = aac.frame->nb_samples;
		if (n > 0 && ir_reserve(&aac.fl, &aac.fl_cap, n * c * (int)sizeof(float)) &&
		    ir_reserve(&aac.half, &aac.half_cap, (n / 2 + 1) * c * (int)sizeof(float))) {
			ir_frame_to_float(aac.frame, c, (float *)aac.fl);
			s = (float *)aac.fl;
			if (aac.frame->sample_rate == 2 * aac.rate) {
				n = halve(s, n, c, (float *)aac.half);
				s = (float *)aac.half;
			}
			bytes = n * c * (bits8 ? 1 : 2);
			if (ir_reserve(&aac.pcm, &aac.pcm_cap, *len + bytes)) {
				*len += ir_float_to_pcm(s, n * c, bits8, aac.pcm + *len);
				got += bytes;
			}
		}
		av_frame_unref(aac.frame);
	}
	return fail && got == 0 ? -1 : got;
}

/*
 * Opens the decoder with the AudioSpecificConfig of AAC LC at rate index idx and channel
 * configuration cfg; the caller holds aac.lock. 0, or <0 when libavcodec fails.
 */
static int aac_open(int idx, int cfg)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_AAC);

	avcodec_free_context(&aac.ctx);
	if (codec == NULL || (aac.ctx = avcodec_alloc_context3(codec)) == NULL)
		return -2;
	aac.ctx->extradata = av_mallocz(2 + AV_INPUT_BUFFER_PADDING_SIZE);
	if (aac.pkt == NULL)
		aac.pkt = av_packet_alloc();
	if (aac.frame == NULL)
		aac.frame = av_frame_alloc();
	if (aac.ctx->extradata == NULL || aac.pkt == NULL || aac.frame == NULL)
		return -2;
	/* audioObjectType 2 (5 bits), samplingFrequencyIndex (4), channelConfiguration (4), 000 */
	aac.ctx->extradata[0] = (uint8_t)(2 << 3 | idx >> 1);
	aac.ctx->extradata[1] = (uint8_t)((idx & 1) << 7 | cfg << 3);
	aac.ctx->extradata_size = 2;
	if (avcodec_open2(aac.ctx, codec, NULL) < 0) {
		avcodec_free_context(&aac.ctx);
		return -3;
	}
	aac.idx = idx;
	aac.cfg = cfg;
	return 0;
}

/*
 * InitAAcFile(int sampleRateIndex, int channels): opens the decoder for AAC LC at that rate
 * index and channel configuration (HE-AAC's SBR is still found in the frames). Writes
 * nSamplesPerSec, the rate of the index, which InitAudio uses next on the FLV paths: FLV's own
 * rate bits always say 44 kHz for AAC. The PCM has 1 channel when channels is 1, else 2, as
 * InitAudio sets up the AudioTrack. 0 on success, <0 on failure.
 */
JNIEXPORT jint JNICALL JNI_FN(InitAAcFile)(JNIEnv *env, jobject obj, jint sampleRateIndex, jint channels)
{
	int res;

	if (sampleRateIndex < 0 || sampleRateIndex > 12)
		return -1;
	pthread_mutex_lock(&aac.lock);
	aac_close();
	if (taps[(TAPS - 1) / 2] == 0.0f)
		make_taps();
	res = aac_open(sampleRateIndex, channels >= 1 && channels <= 7 ? channels : 2);
	if (res < 0)
		aac_close();
	aac.rate = aac_rates[sampleRateIndex];
	aac.out_ch = channels == 1 ? 1 : 2;
	memset(aac.hist, 0, sizeof(aac.hist));
	aac.phase = 0;
	pthread_mutex_unlock(&aac.lock);
	if (res == 0)
		ir_set_int(env, obj, "nSamplesPerSec", aac_rates[sampleRateIndex]);
	return res;
}

/*
 * AnalyseAAcFrame(byte[] frame, int len, int pcmLen): decodes one frame and returns all its
 * PCM (one AAC frame is far below pcmLen, the AudioTrack buffer), or null. Writes PCMLen.
 * DataAnalyse passes FLV AAC tag bodies: an AACPacketType byte, 1 before a raw frame (taken
 * off here) or 0 before a sequence header (skipped: the decoder was set up by InitAAcFile).
 * ADTS frames (0xFFF sync) and other bare raw frames are decoded as they are (so a bare raw
 * frame that starts with byte 1, or byte 0 with 8 bytes or less, is taken for an FLV body).
 */
JNIEXPORT jbyteArray JNICALL JNI_FN(AnalyseAAcFrame)(JNIEnv *env, jobject obj, jbyteArray frame,
		jint len, jint pcmLen)
{
	int bits8 = ir_get_int(env, obj, "wBitsPerSample") == 8;
	int n = 0, off = 0, out = 0, adts;
	jbyteArray arr = NULL;
	const uint8_t *p;

	if (frame != NULL) {
		n = (*env)->GetArrayLength(env, frame);
		if (len < n)
			n = len > 0 ? len : 0;
	}
	pthread_mutex_lock(&aac.lock);
	if (aac.ctx == NULL || n <= 0 ||
	    !ir_reserve(&aac.in, &aac.in_cap, n + AV_INPUT_BUFFER_PADDING_SIZE))
		goto out;
	(*env)->GetByteArrayRegion(env, frame, 0, n, (jbyte *)aac.in);
	memset(aac.in + n, 0, AV_INPUT_BUFFER_PADDING_SIZE);
	p = aac.in;
	adts = n >= 7 && p[0] == 0xff && (p[1] & 0xf6) == 0xf0;
	if (!adts && p[0] == 1 && n > 1)
		off = 1;	/* FLV raw frame */
	else if (!adts && p[0] == 0 && n <= 8)
		goto out;	/* FLV sequence header */
	if (!adts) {
		/*
		 * A mono stream's frames carry an SCE, a stereo one's a CPE. DataAnalyse reads the
		 * channel count with a slip (2 for some mono streams), and libavcodec decodes an SCE
		 * under a stereo config into a silent right channel, so the config follows the frame.
		 */
		int id = first_element(p + off, n - off);
		if (((id == 0 && aac.cfg == 2) || (id == 1 && aac.cfg == 1)) &&
		    aac_open(aac.idx, id == 0 ? 1 : 2) < 0)
			goto out;
	}
	aac_decode(p + off, n - off, bits8, &out);
	if (out > 0) {
		arr = ir_new_bytes(env, aac.pcm, out);
		if (arr == NULL)
			out = 0;
	}
out:
	pthread_mutex_unlock(&aac.lock);
	if (arr == NULL && (*env)->ExceptionCheck(env))
		return NULL;
	ir_set_int(env, obj, "PCMLen", out);
	return arr;
}

/* FreeAAcDecoder(): frees the decoder; later frames give null until InitAAcFile. */
JNIEXPORT void JNICALL JNI_FN(FreeAAcDecoder)(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&aac.lock);
	aac_close();
	pthread_mutex_unlock(&aac.lock);
}
