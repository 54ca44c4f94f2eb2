/*
 * Stand-in for the Windows registry (natives of com.ibm.NetFinity.util.NFToolsImpl).
 *
 * Linux has no registry, so keys and values are kept in a file store: an INI
 * file (system property tools.registry, by default Registry.ini in the
 * directory the library was loaded in) with one section per key, named by its
 * full path (HKEY_LOCAL_MACHINE\SOFTWARE\...), and one name=data line per
 * value; the default value of a key is named "@". Names are compared without
 * regard to case, as in the registry. Integer (DWORD) values are kept as
 * decimal text.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#include "Tools.h"

#define EXC "ibm/upgrader/tools/"

/* full path of key\subKey, without trailing separators */
static char *keyPath(JNIEnv *env, jstring key, jstring subKey)
{
	char *k = tl_string(env, key), *s = tl_string(env, subKey), *p;
	size_t len;

	p = malloc((k ? strlen(k) : 0) + (s ? strlen(s) : 0) + 2);
	strcpy(p, k ? k : "");
	if (s != NULL && *s)
	{
		if (*p)
			strcat(p, "\\");
		strcat(p, s + (*s == '\\'));
	}
	len = strlen(p);
	while (len > 0 && p[len - 1] == '\\')
		p[--len] = 0;
	free(k);
	free(s);
	return p;
}

static char *valueName(JNIEnv *env, jstring value)
{
	char *v = tl_string(env, value);

	if (v == NULL || *v == 0)
	{
		free(v);
		v = strdup("@");
	}
	return v;
}

/* looks up key and value; the exception thrown when either is missing is the caller's */
static char *query(JNIEnv *env, jstring key, jstring subKey, jstring value,
		const char *noKey, const char *noValue)
{
	char *path = keyPath(env, key, subKey), *name = valueName(env, value), *data = NULL;
	Ini ini;
	int sec, k;

	pthread_mutex_lock(&tl_lock);
	if (ini_load(&ini, tl_registry) < 0)
		tl_throw(env, EXC "CBlewUpException", "cannot read the registry store");
	else if ((sec = ini_section(&ini, path)) < 0)
		tl_throw(env, noKey, path);
	else if ((k = ini_key(&ini, sec, name)) < 0)
		tl_throw(env, noValue, name);
	else
		data = ini_value(&ini, k);
	ini_free(&ini);
	pthread_mutex_unlock(&tl_lock);
	free(path);
	free(name);
	return data;
}

static void store(JNIEnv *env, jstring key, jstring subKey, jstring value, const char *data)
{
	char *path = keyPath(env, key, subKey), *name = valueName(env, value);
	Ini ini;

	pthread_mutex_lock(&tl_lock);
	if (ini_load(&ini, tl_registry) < 0)
		tl_throw(env, EXC "RegCreateKeyException", path);
	else
	{
		ini_put(&ini, path, name, data);
		if (ini_save(&ini, tl_registry) < 0)
			tl_throw(env, EXC "RegSetValueException", name);
	}
	ini_free(&ini);
	pthread_mutex_unlock(&tl_lock);
	free(path);
	free(name);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getIRegData
	(JNIEnv *env, jobject self, jstring key, jstring subKey, jstring value)
{
	char *data = query(env, key, subKey, value, EXC "RegCreateKeyException", EXC "CBlewUpException");
	jint n = data ? (jint) strtol(data, NULL, 0) : 0;

	free(data);
	return n;
}

JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_setIRegData
	(JNIEnv *env, jobject self, jstring key, jstring subKey, jstring value, jint data)
{
	char buf[16];

	sprintf(buf, "%d", (int) data);
	store(env, key, subKey, value, buf);
}

JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getRegData
	(JNIEnv *env, jobject self, jstring key, jstring subKey, jstring value)
{
	char *data = query(env, key, subKey, value, EXC "RegOpenKeyException", EXC "RegQueryValueExException");
	jstring s = data ? (*env)->NewStringUTF(env, data) : NULL;

	free(data);
	return s;
}

JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_setRegData
	(JNIEnv *env, jobject self, jstring key, jstring subKey, jstring value, jstring data)
{
	char *d = tl_string(env, data);

	store(env, key, subKey, value, d ? d : "");
	free(d);
}

/* deletes a value, or the key (its values) when no value is named */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_deleteRegData
	(JNIEnv *env, jobject self, jstring key, jstring subKey, jstring value)
{
	char *path = keyPath(env, key, subKey), *name = valueName(env, value);
	Ini ini;
	int sec, k;

	pthread_mutex_lock(&tl_lock);
	if (ini_load(&ini, tl_registry) < 0 || (sec = ini_section(&ini, path)) < 0)
		tl_throw(env, EXC "RegistryException", path);
	else
	{
		if (strcmp(name, "@") == 0)
			ini_remove(&ini, sec, ini_end(&ini, sec));
		else if ((k = ini_key(&ini, sec, name)) >= 0)
			ini_remove(&ini, k, k + 1);
		else
			tl_throw(env, EXC "RegistryException", name);
		if (ini_save(&ini, tl_registry) < 0)
			tl_throw(env, EXC "RegistryException", path);
	}
	ini_free(&ini);
	pthread_mutex_unlock(&tl_lock);
	free(path);
	free(name);
}

/* is the key name a subkey of path (at any depth)? */
static int below(const char *name, const char *path)
{
	size_t len = strlen(path);

	return strncasecmp(name, path, len) == 0 && name[len] == '\\';
}

/* deletes the key with all its subkeys */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_zapRegKey
	(JNIEnv *env, jobject self, jstring key)
{
	char *path = keyPath(env, key, NULL), name[1024];
	Ini ini;
	int i = 0;

	pthread_mutex_lock(&tl_lock);
	if (ini_load(&ini, tl_registry) < 0)
		tl_throw(env, EXC "RegistryException", path);
	else
	{
		while (i < ini.n)
		{
			if (ini_name(&ini, i, name, sizeof name) && (strcasecmp(name, path) == 0 || below(name, path)))
				ini_remove(&ini, i, ini_end(&ini, i));
			else
				i++;
		}
		if (ini_save(&ini, tl_registry) < 0)
			tl_throw(env, EXC "RegistryException", path);
	}
	ini_free(&ini);
	pthread_mutex_unlock(&tl_lock);
	free(path);
}

/* names of the subkeys right below the key, joined by the separator (Tools.enumKeys(key, separator)) */
JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_enumKeys
	(JNIEnv *env, jobject self, jstring key, jstring separator)
{
	char *path = keyPath(env, key, NULL), *sep = tl_string(env, separator), name[1024], *child, *end;
	char **seen = NULL, *list;
	size_t len = 1;
	Ini ini;
	int i, j, n = 0;
	jstring s = NULL;

	if (sep == NULL)
		sep = strdup("");
	pthread_mutex_lock(&tl_lock);
	if (ini_load(&ini, tl_registry) < 0)
		tl_throw(env, EXC "RegistryException", path);
	else
	{
		for (i = 0; i < ini.n; i++)
		{
			if (!ini_name(&ini, i, name, sizeof name) || !below(name, path))
				continue;
			child = name + strlen(path) + 1;
			if ((end = strchr(child, '\\')) != NULL)
				*end = 0;
			/* each subkey once, though it may head several sections */
			for (j = 0; j < n && strcasecmp(seen[j], child) != 0; j++)
				;
			if (j == n)
			{
				seen = realloc(seen, (n + 1) * sizeof(char *));
				seen[n++] = strdup(child);
				len += strlen(child) + strlen(sep);
			}
		}
		list = malloc(len);
		*list = 0;
		for (j = 0; j < n; j++)
		{
			if (j > 0)
				strcat(list, sep);
			strcat(list, seen[j]);
			free(seen[j]);
		}
		s = (*env)->NewStringUTF(env, list);
		free(list);
	}
	ini_free(&ini);
	pthread_mutex_unlock(&tl_lock);
	free(seen);
	free(path);
	free(sep);
	return s;
}
