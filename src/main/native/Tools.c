/*
 * Tools native library: the natives of ibm.upgrader.tools.Tools (the tools
 * log) and com.ibm.NetFinity.util.NFToolsImpl (INI files, file attributes,
 * dates and times, current directory, semaphore, drive space, processes, CRC
 * and the questions about the Windows system). The registry calls are in
 * Registry.c.
 *
 * The log goes to the file named by the system property tools.log, by default
 * Tools.log in the directory the library was loaded in. Paths may come with
 * Windows separators; they are turned into '/'.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <semaphore.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/syscall.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

#include "Tools.h"

#define EXC "ibm/upgrader/tools/"

pthread_mutex_t tl_lock = PTHREAD_MUTEX_INITIALIZER;
char tl_registry[PATH_MAX];
static char logFile[PATH_MAX];
static sem_t semaphore;

void tl_throw(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID init;

	if (c == NULL)
		return;
	if ((*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V") != NULL)
	{
		(*env)->ThrowNew(env, c, msg);
		return;
	}
	(*env)->ExceptionClear(env);
	if ((init = (*env)->GetMethodID(env, c, "<init>", "()V")) != NULL)
		(*env)->Throw(env, (*env)->NewObject(env, c, init));
}

char *tl_string(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;

	if (s == NULL)
		return NULL;
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

char *tl_path(JNIEnv *env, jstring s)
{
	char *p = tl_string(env, s), *q;

	for (q = p; q != NULL && *q; q++)
		if (*q == '\\')
			*q = '/';
	return p;
}

/* the file named by a system property, else name in the current directory */
static void fileSetting(JNIEnv *env, const char *property, const char *name, char *file)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, property));
	char *v = tl_path(env, value);

	if (v != NULL && *v == '/')
		snprintf(file, PATH_MAX, "%s", v);
	else if (getcwd(file, PATH_MAX - 1) != NULL)
		snprintf(file + strlen(file), PATH_MAX - strlen(file), "/%s", v != NULL ? v : name);
	else
		snprintf(file, PATH_MAX, "%s", v != NULL ? v : name);
	free(v);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;

	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_2) != JNI_OK)
		return JNI_ERR;
	fileSetting(env, "tools.log", "Tools.log", logFile);
	fileSetting(env, "tools.registry", "Registry.ini", tl_registry);
	sem_init(&semaphore, 0, 1);
	return JNI_VERSION_1_2;
}

/* ibm.upgrader.tools.Tools */

JNIEXPORT void JNICALL Java_ibm_upgrader_tools_Tools_log(JNIEnv *env, jclass cls, jstring str)
{
	char *s = tl_string(env, str);
	FILE *f;

	pthread_mutex_lock(&tl_lock);
	if ((f = fopen(logFile, "a")) != NULL)
	{
		fprintf(f, "%s\n", s != NULL ? s : "null");
		fclose(f);
	}
	pthread_mutex_unlock(&tl_lock);
	free(s);
}

JNIEXPORT void JNICALL Java_ibm_upgrader_tools_Tools_resetLog(JNIEnv *env, jclass cls)
{
	FILE *f;

	pthread_mutex_lock(&tl_lock);
	if ((f = fopen(logFile, "w")) != NULL)
		fclose(f);
	pthread_mutex_unlock(&tl_lock);
}

/* INI files */

JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getIniData
	(JNIEnv *env, jobject self, jstring iniFile, jstring section, jstring key, jstring def)
{
	char *file = tl_path(env, iniFile), *sec = tl_string(env, section), *k = tl_string(env, key), *v = NULL;
	Ini ini;
	int s, i;
	jstring result;

	pthread_mutex_lock(&tl_lock);
	if (file != NULL && sec != NULL && k != NULL && ini_load(&ini, file) == 0)
	{
		if ((s = ini_section(&ini, sec)) >= 0 && (i = ini_key(&ini, s, k)) >= 0)
			v = ini_value(&ini, i);
		ini_free(&ini);
	}
	pthread_mutex_unlock(&tl_lock);
	if (v != NULL)
		result = (*env)->NewStringUTF(env, v);
	else
		result = def != NULL ? def : (*env)->NewStringUTF(env, "");
	free(file);
	free(sec);
	free(k);
	free(v);
	return result;
}

/* a null key deletes the section, a null value the key, as WritePrivateProfileString */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_setIniData
	(JNIEnv *env, jobject self, jstring iniFile, jstring section, jstring key, jstring value)
{
	char *file = tl_path(env, iniFile), *sec = tl_string(env, section), *k = tl_string(env, key),
		*v = tl_string(env, value);
	Ini ini;
	int s, i, rc = -1;

	pthread_mutex_lock(&tl_lock);
	if (file != NULL && sec != NULL && ini_load(&ini, file) == 0)
	{
		s = ini_section(&ini, sec);
		if (k != NULL && v != NULL)
			ini_put(&ini, sec, k, v);
		else if (s >= 0 && k == NULL)
			ini_remove(&ini, s, ini_end(&ini, s));
		else if (s >= 0 && (i = ini_key(&ini, s, k)) >= 0)
			ini_remove(&ini, i, i + 1);
		rc = ini_save(&ini, file);
		ini_free(&ini);
	}
	pthread_mutex_unlock(&tl_lock);
	if (rc < 0)
		tl_throw(env, EXC "CBlewUpException", "cannot write the INI file");
	free(file);
	free(sec);
	free(k);
	free(v);
}

/* files */

/* Windows attribute bits; -1 (INVALID_FILE_ATTRIBUTES) if the file is not there */
JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_fileAttributes
	(JNIEnv *env, jobject self, jstring file)
{
	char *path = tl_path(env, file), *base;
	struct stat st;
	jint attr = 0;

	if (path == NULL || stat(path, &st) < 0)
	{
		free(path);
		return -1;
	}
	base = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
	if (access(path, W_OK) < 0)
		attr |= 0x01;		/* FILE_ATTRIBUTE_READONLY */
	if (base[0] == '.' && strcmp(base, ".") != 0 && strcmp(base, "..") != 0)
		attr |= 0x02;		/* FILE_ATTRIBUTE_HIDDEN */
	if (S_ISDIR(st.st_mode))
		attr |= 0x10;		/* FILE_ATTRIBUTE_DIRECTORY */
	if (attr == 0)
		attr = 0x80;		/* FILE_ATTRIBUTE_NORMAL */
	free(path);
	return attr;
}

#define CREATED 0
#define ACCESSED 1
#define WRITTEN 2

/* local date (YYYYMMDD) or time (HHMMSS) the file was created, accessed or written */
static jint fileTime(JNIEnv *env, jstring file, int which, int date)
{
	char *path = tl_path(env, file);
	struct statx stx;
	struct tm tm;
	time_t t;

	if (path == NULL || statx(AT_FDCWD, path, 0, STATX_BASIC_STATS | STATX_BTIME, &stx) < 0)
	{
		if (path != NULL && errno == ENOTDIR)
			tl_throw(env, EXC "PathNotFoundException", path);
		else if (path == NULL || errno == ENOENT)
			tl_throw(env, "java/io/FileNotFoundException", path);
		else
			tl_throw(env, "java/io/IOException", strerror(errno));
		free(path);
		return 0;
	}
	free(path);
	if (which == ACCESSED)
		t = stx.stx_atime.tv_sec;
	else if (which == WRITTEN)
		t = stx.stx_mtime.tv_sec;
	else if (stx.stx_mask & STATX_BTIME)
		t = stx.stx_btime.tv_sec;
	else			/* no birth time on this file system: the earliest time known */
		t = stx.stx_mtime.tv_sec < stx.stx_ctime.tv_sec ? stx.stx_mtime.tv_sec : stx.stx_ctime.tv_sec;
	if (localtime_r(&t, &tm) == NULL)
	{
		tl_throw(env, EXC "TimeFunctionException", NULL);
		return 0;
	}
	if (date)
		return (tm.tm_year + 1900) * 10000 + (tm.tm_mon + 1) * 100 + tm.tm_mday;
	return tm.tm_hour * 10000 + tm.tm_min * 100 + tm.tm_sec;
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_dateCreate(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, CREATED, 1);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_dateLastAccess(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, ACCESSED, 1);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_dateLastWrite(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, WRITTEN, 1);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_timeCreate(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, CREATED, 0);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_timeLastAccess(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, ACCESSED, 0);
}

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_timeLastWrite(JNIEnv *env, jobject self, jstring file)
{
	return fileTime(env, file, WRITTEN, 0);
}

/* CRC-32 of the file's bytes (the polynomial of ZIP files) */
JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getCRC(JNIEnv *env, jobject self, jstring file)
{
	char *path = tl_path(env, file);
	unsigned char buf[8192];
	unsigned long table[256], crc = 0xFFFFFFFFUL, c;
	int fd, k;
	ssize_t n, i;

	if (path == NULL || (fd = open(path, O_RDONLY)) < 0)
	{
		tl_throw(env, EXC "FileOpenException", path);
		free(path);
		return 0;
	}
	free(path);
	for (i = 0; i < 256; i++)
	{
		for (c = i, k = 0; k < 8; k++)
			c = c & 1 ? 0xEDB88320UL ^ (c >> 1) : c >> 1;
		table[i] = c;
	}
	while ((n = read(fd, buf, sizeof buf)) > 0)
		for (i = 0; i < n; i++)
			crc = table[(crc ^ buf[i]) & 0xFF] ^ (crc >> 8);
	close(fd);
	if (n < 0)
	{
		tl_throw(env, EXC "CBlewUpException", "cannot read the file");
		return 0;
	}
	return (jint) (crc ^ 0xFFFFFFFFUL);
}

/* no 8.3 names on Linux: the name is its own short name */
JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getShortName(JNIEnv *env, jobject self, jstring file)
{
	return file;
}

/* Linux replaces files in use, so there is no need to wait for the reboot: the move is made now
   (an empty destination deletes the source) */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_delayedMoveFileNT
	(JNIEnv *env, jobject self, jstring source, jstring destination)
{
	char *from = tl_path(env, source), *to = tl_path(env, destination);
	int rc;

	if (from == NULL)
		rc = -1;
	else if (to == NULL || *to == 0)
		rc = unlink(from);
	else
		rc = rename(from, to);
	if (rc < 0)
		tl_throw(env, EXC "CBlewUpException", strerror(errno));
	free(from);
	free(to);
}

/* current directory of the process */

JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_changeDir(JNIEnv *env, jobject self, jstring path)
{
	char *dir = tl_path(env, path);
	int rc = dir != NULL ? chdir(dir) : -1;

	free(dir);
	return rc;
}

JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getCurrentDir(JNIEnv *env, jobject self)
{
	char dir[PATH_MAX];

	if (getcwd(dir, sizeof dir) == NULL)
	{
		tl_throw(env, EXC "CBlewUpException", strerror(errno));
		return NULL;
	}
	return (*env)->NewStringUTF(env, dir);
}

/* the semaphore */

JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_block(JNIEnv *env, jobject self)
{
	while (sem_wait(&semaphore) < 0)
		if (errno != EINTR)
		{
			tl_throw(env, EXC "SemaphoreOpenException", NULL);
			return;
		}
}

JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_unblock(JNIEnv *env, jobject self)
{
	if (sem_post(&semaphore) < 0)
		tl_throw(env, EXC "SemaphoreOpenException", NULL);
}

/* bytes free to the user where the process is (Linux has no drive letters), at most 2 GB as on Windows 95 */
JNIEXPORT jint JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_remainingDriveSpace(JNIEnv *env, jobject self, jchar drive)
{
	struct statvfs fs;
	unsigned long long avail;

	if (statvfs(".", &fs) < 0)
	{
		tl_throw(env, EXC "CBlewUpException", strerror(errno));
		return 0;
	}
	avail = (unsigned long long) fs.f_bavail * fs.f_frsize;
	return avail > INT_MAX ? INT_MAX : (jint) avail;
}

/* processes */

/* Runs the command line through the shell, without waiting for it. The process is
   the child of an intermediate one that ends at once, so it leaves no zombie;
   a detached one gets its own session and /dev/null for its standard files.
   Returns 0 when the command started. */
static int spawn(JNIEnv *env, jstring cmdLine, int detached)
{
	char *cmd = tl_string(env, cmdLine);
	int pipefd[2], status, err = 0, fd;
	sigset_t mask;
	pid_t pid;

	if (cmd == NULL || pipe2(pipefd, O_CLOEXEC) < 0)
	{
		free(cmd);
		return -1;
	}
	if ((pid = fork()) == 0)
	{
		if (fork() != 0)
			_exit(0);
		close(pipefd[0]);
		if (detached)
		{
			setsid();
			if ((fd = open("/dev/null", O_RDWR)) >= 0)
			{
				dup2(fd, 0);
				dup2(fd, 1);
				dup2(fd, 2);
			}
		}
		/* keep only the standard files and the pipe that reports a failed exec */
		if (pipefd[1] != 3)
		{
			dup2(pipefd[1], 3);
			fcntl(3, F_SETFD, FD_CLOEXEC);
		}
		if (syscall(SYS_close_range, 4, ~0U, 0) < 0)
			for (fd = 4; fd < 1024; fd++)
				close(fd);
		sigemptyset(&mask);
		sigprocmask(SIG_SETMASK, &mask, NULL);
		execl("/bin/sh", "sh", "-c", cmd, (char *) NULL);
		err = errno;
		write(3, &err, sizeof err);
		_exit(127);
	}
	close(pipefd[1]);
	free(cmd);
	if (pid < 0)
	{
		close(pipefd[0]);
		return -1;
	}
	waitpid(pid, &status, 0);
	if (read(pipefd[0], &err, sizeof err) != sizeof err)
		err = 0;
	close(pipefd[0]);
	return err ? -1 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_spawnAsync(JNIEnv *env, jobject self, jstring cmdLine)
{
	return spawn(env, cmdLine, 0) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_spawnDetached(JNIEnv *env, jobject self, jstring cmdLine)
{
	if (spawn(env, cmdLine, 1) < 0)
		tl_throw(env, EXC "CBlewUpException", "cannot start the process");
}

/* questions about the Windows system, with their Linux answers */

JNIEXPORT jboolean JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_IsTCPIPInstalled(JNIEnv *env, jobject self)
{
	int s = socket(AF_INET, SOCK_STREAM, 0);

	if (s < 0)
		return JNI_FALSE;
	close(s);
	return JNI_TRUE;
}

/* no Dial-Up Networking, modems or dial-up adapters as Windows knows them */
JNIEXPORT jboolean JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_IsDUNInstalled(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_IsModemInstalled(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_IsDUAdapterInstalled(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

/* no global atom table on Linux: no atom holds a string */
JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getGlobalAtom(JNIEnv *env, jobject self, jint atom)
{
	return (*env)->NewStringUTF(env, "");
}

/* no drive letters on Linux */
JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getLocalFixedDrives(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

/* Linux shows no critical-error boxes: nothing to disable */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_disableSystemMessages
	(JNIEnv *env, jobject self, jboolean disable)
{
}
