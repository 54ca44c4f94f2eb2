/*
 * Stand-in for the CXHelp library, the Windows Help viewer of the GUI
 * (native of ibm.upgrader.tools.Help.gotoPage). There is no help viewer here:
 * it prints the page it was asked to show and whether that file exists.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_ibm_upgrader_tools_Help_gotoPage
	(JNIEnv *env, jobject self, jstring helpFile, jboolean topLevel)
{
	const char *utf;
	char *file, *p;

	if (helpFile == NULL)
	{
		printf("CXHelp: no help page given\n");
		fflush(stdout);
		return;
	}
	utf = (*env)->GetStringUTFChars(env, helpFile, NULL);
	file = strdup(utf);
	/* the file is the page without its #anchor, with Windows separators made '/' */
	if ((p = strchr(file, '#')) != NULL)
		*p = 0;
	for (p = file; *p; p++)
		if (*p == '\\')
			*p = '/';
	printf("CXHelp: show %s%s: %s %s\n", utf, topLevel ? " (top level)" : "",
		file, access(file, F_OK) == 0 ? "exists" : "does not exist");
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, helpFile, utf);
	free(file);
}
