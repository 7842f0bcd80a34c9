/*
 * HTTP helpers: the Content-Length of a response header and the ICY metadata length.
 */
#include <ctype.h>
#include <stdlib.h>
#include <string.h>
#include "internetradio.h"

void ir_set_int(JNIEnv *env, jobject obj, const char *name, int value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "I");
	if (fid != NULL)
		(*env)->SetIntField(env, obj, fid, value);
	(*env)->DeleteLocalRef(env, cls);
}

int ir_get_int(JNIEnv *env, jobject obj, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "I");
	int value = fid != NULL ? (*env)->GetIntField(env, obj, fid) : 0;
	(*env)->DeleteLocalRef(env, cls);
	return value;
}

jbyteArray ir_new_bytes(JNIEnv *env, const void *data, int len)
{
	jbyteArray arr = (*env)->NewByteArray(env, len);
	if (arr != NULL && data != NULL && len > 0)
		(*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)data);
	return arr;
}

int ir_reserve(unsigned char **buf, int *cap, int need)
{
	unsigned char *p;
	int n = *cap > 0 ? *cap : 4096;

	if (need <= *cap)
		return 1;
	while (n < need)
		n *= 2;
	p = realloc(*buf, n);
	if (p == NULL)
		return 0;
	*buf = p;
	*cap = n;
	return 1;
}

/*
 * The value of the Content-Length header line (any letter case) in the header bytes, or -1 when
 * there is none.
 */
JNIEXPORT jint JNICALL JNI_FN(GetContentLengthJNI)(JNIEnv *env, jobject obj, jbyteArray header)
{
	static const char name[] = "content-length:";
	const int nlen = sizeof(name) - 1;
	int len, i, result = -1;
	jbyte *buf;

	if (header == NULL)
		return -1;
	len = (*env)->GetArrayLength(env, header);
	buf = (*env)->GetByteArrayElements(env, header, NULL);
	for (i = 0; i + nlen <= len; i++) {
		int k = 0;
		if (i > 0 && buf[i - 1] != '\n')
			continue;
		while (k < nlen && tolower((unsigned char)buf[i + k]) == name[k])
			k++;
		if (k == nlen) {
			int j = i + nlen;
			long value = 0;
			int digits = 0;
			while (j < len && (buf[j] == ' ' || buf[j] == '\t'))
				j++;
			while (j < len && buf[j] >= '0' && buf[j] <= '9' && value < 0x7fffffff / 10) {
				value = value * 10 + (buf[j] - '0');
				j++;
				digits++;
			}
			if (digits > 0)
				result = (int)value;
			break;
		}
	}
	(*env)->ReleaseByteArrayElements(env, header, buf, JNI_ABORT);
	return result;
}

/* The length of the ICY metadata that follows: the unsigned length byte times 16. */
JNIEXPORT jint JNICALL JNI_FN(GetMetaLen)(JNIEnv *env, jobject obj, jbyteArray lenByte)
{
	jbyte b = 0;

	if (lenByte == NULL || (*env)->GetArrayLength(env, lenByte) < 1)
		return 0;
	(*env)->GetByteArrayRegion(env, lenByte, 0, 1, &b);
	return (unsigned char)b * 16;
}
