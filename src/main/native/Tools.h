/*
 * Tools native library: helpers shared by Tools.c, Ini.c and Registry.c.
 */
#ifndef TOOLS_H
#define TOOLS_H

#include <jni.h>
#include <pthread.h>

/* one lock for the log, the INI files and the registry store */
extern pthread_mutex_t tl_lock;
/* the registry store (see Registry.c) */
extern char tl_registry[];

/* throws a new exception of the class (message used if it has a String constructor) */
void tl_throw(JNIEnv *env, const char *cls, const char *msg);
/* malloc'd copy of a Java string, NULL for null */
char *tl_string(JNIEnv *env, jstring s);
/* as tl_string, with the Windows separator '\' turned into '/' */
char *tl_path(JNIEnv *env, jstring s);

/* INI files, kept as their lines so comments and layout survive a write */
typedef struct
{
	char **line;
	int n, cap;
} Ini;

int ini_load(Ini *ini, const char *file);	/* a missing file is empty; -1 on error */
int ini_save(Ini *ini, const char *file);	/* -1 on error */
void ini_free(Ini *ini);
int ini_name(Ini *ini, int i, char *buf, int size);	/* 1 if line i is a [section] header, name in buf */
int ini_section(Ini *ini, const char *section);	/* header line of the section or -1 */
int ini_end(Ini *ini, int sec);	/* the line after the section */
int ini_key(Ini *ini, int sec, const char *key);	/* line of key=value in the section or -1 */
char *ini_value(Ini *ini, int i);	/* malloc'd value of line i */
void ini_put(Ini *ini, const char *section, const char *key, const char *value);	/* NULL key: only the section */
void ini_remove(Ini *ini, int from, int to);

#endif
