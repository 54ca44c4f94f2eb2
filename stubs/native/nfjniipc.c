/*
 * Stand-in for NetFinity's IPC library nfjniipc (nfjniipc.dll).
 * Each native of com.syrerio.twg.libs.ServiceNodeLocalImplFactory and
 * ServiceNodeLocalImpl only forwards to the static method of the same name in
 * nfstub.NFJniIpc (stubs/java), which talks over loopback TCP to the NetFinity
 * service stand-in (nfstub.NetFinityService).
 */
#include <jni.h>

static jclass ipc_class(JNIEnv *env, const char *name, const char *sig, jmethodID *mid)
{
	jclass cls = (*env)->FindClass(env, "nfstub/NFJniIpc");

	*mid = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
	return *mid == NULL ? NULL : cls;
}

#define FORWARD(name, sig, fail) \
	jmethodID mid; \
	jclass cls = ipc_class(env, name, sig, &mid); \
	if (cls == NULL) \
		return fail

/* ServiceNodeLocalImplFactory */

JNIEXPORT jboolean JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_ConnectionActive(JNIEnv *env, jobject self, jstring host)
{
	FORWARD("ConnectionActive", "(Ljava/lang/String;)Z", JNI_FALSE);
	return (*env)->CallStaticBooleanMethod(env, cls, mid, host);
}

JNIEXPORT void JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_SetGlobalTimeout(JNIEnv *env, jobject self, jint timeout)
{
	FORWARD("SetGlobalTimeout", "(I)V", );
	(*env)->CallStaticVoidMethod(env, cls, mid, timeout);
}

JNIEXPORT jint JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_GetGlobalTimeout(JNIEnv *env, jobject self, jstring dest, jint def)
{
	FORWARD("GetGlobalTimeout", "(Ljava/lang/String;I)I", def);
	return (*env)->CallStaticIntMethod(env, cls, mid, dest, def);
}

JNIEXPORT jstring JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_LocalSystemName(JNIEnv *env, jobject self)
{
	FORWARD("LocalSystemName", "()Ljava/lang/String;", NULL);
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, mid);
}

JNIEXPORT void JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_SetLocalSystemName(JNIEnv *env, jobject self, jstring name)
{
	FORWARD("SetLocalSystemName", "(Ljava/lang/String;)V", );
	(*env)->CallStaticVoidMethod(env, cls, mid, name);
}

JNIEXPORT jbyteArray JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_LocalMACAddress(JNIEnv *env, jobject self)
{
	FORWARD("LocalMACAddress", "()[B", NULL);
	return (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, mid);
}

JNIEXPORT jbyteArray JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_LocalUniqueID(JNIEnv *env, jobject self)
{
	FORWARD("LocalUniqueID", "()[B", NULL);
	return (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, mid);
}

JNIEXPORT void JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_RegisterAsServiceBase(JNIEnv *env, jobject self)
{
	FORWARD("RegisterAsServiceBase", "()V", );
	(*env)->CallStaticVoidMethod(env, cls, mid);
}

JNIEXPORT jint JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_GetFeatureFlags(JNIEnv *env, jobject self)
{
	FORWARD("GetFeatureFlags", "()I", 0);
	return (*env)->CallStaticIntMethod(env, cls, mid);
}

JNIEXPORT void JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImplFactory_SetFeatureFlags(JNIEnv *env, jobject self, jint mask)
{
	FORWARD("SetFeatureFlags", "(I)V", );
	(*env)->CallStaticVoidMethod(env, cls, mid, mask);
}

/* ServiceNodeLocalImpl: the node object itself goes along, so that received
   buffers can be handed back to it */

JNIEXPORT jint JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImpl_OpenServiceNode(JNIEnv *env, jobject self, jstring name)
{
	FORWARD("OpenServiceNode", "(Lcom/syrerio/twg/libs/ServiceNodeImpl;Ljava/lang/String;)I", 0);
	return (*env)->CallStaticIntMethod(env, cls, mid, self, name);
}

JNIEXPORT jstring JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImpl_GetUniqueName(JNIEnv *env, jobject self)
{
	FORWARD("GetUniqueName", "()Ljava/lang/String;", NULL);
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, mid);
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImpl_CloseServiceNode(JNIEnv *env, jobject self, jint handle)
{
	FORWARD("CloseServiceNode", "(I)Z", JNI_FALSE);
	return (*env)->CallStaticBooleanMethod(env, cls, mid, handle);
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_twg_libs_ServiceNodeLocalImpl_SendBufferServiceNode(JNIEnv *env, jobject self, jint handle, jbyteArray buf, jint offset, jint len)
{
	FORWARD("SendBufferServiceNode", "(I[BII)Z", JNI_FALSE);
	return (*env)->CallStaticBooleanMethod(env, cls, mid, handle, buf, offset, len);
}
