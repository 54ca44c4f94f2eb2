/*
 * Tools native library: reading and writing INI files ([section], key=value,
 * names compared without regard to case, as the Windows profile calls do).
 * Used by get/setIniData and by the registry's file store.
 */
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#include "Tools.h"

static const char *skip(const char *p)
{
	while (*p && isspace((unsigned char) *p))
		p++;
	return p;
}

/* is the span b..e, less its blanks, the name s? */
static int same(const char *b, const char *e, const char *s)
{
	b = skip(b);
	while (e > b && isspace((unsigned char) e[-1]))
		e--;
	return strlen(s) == (size_t) (e - b) && strncasecmp(b, s, e - b) == 0;
}

static void add(Ini *ini, int at, char *line)
{
	if (ini->n == ini->cap)
	{
		ini->cap = ini->cap ? ini->cap * 2 : 32;
		ini->line = realloc(ini->line, ini->cap * sizeof(char *));
	}
	memmove(ini->line + at + 1, ini->line + at, (ini->n - at) * sizeof(char *));
	ini->line[at] = line;
	ini->n++;
}

int ini_load(Ini *ini, const char *file)
{
	FILE *f;
	char *buf = NULL;
	size_t size = 0;
	ssize_t len;

	ini->line = NULL;
	ini->n = ini->cap = 0;
	if ((f = fopen(file, "r")) == NULL)
		return 0;
	while ((len = getline(&buf, &size, f)) >= 0)
	{
		while (len > 0 && (buf[len - 1] == '\n' || buf[len - 1] == '\r'))
			buf[--len] = 0;
		add(ini, ini->n, strdup(buf));
	}
	free(buf);
	len = ferror(f);
	fclose(f);
	return len ? -1 : 0;
}

int ini_save(Ini *ini, const char *file)
{
	FILE *f;
	int i;

	if ((f = fopen(file, "w")) == NULL)
		return -1;
	for (i = 0; i < ini->n; i++)
		fprintf(f, "%s\n", ini->line[i]);
	return fclose(f) == 0 ? 0 : -1;
}

void ini_free(Ini *ini)
{
	int i;

	for (i = 0; i < ini->n; i++)
		free(ini->line[i]);
	free(ini->line);
}

int ini_name(Ini *ini, int i, char *buf, int size)
{
	const char *p = skip(ini->line[i]), *q;
	int len;

	if (*p != '[' || (q = strchr(p, ']')) == NULL)
		return 0;
	p = skip(p + 1);
	while (q > p && isspace((unsigned char) q[-1]))
		q--;
	len = q - p < size - 1 ? q - p : size - 1;
	memcpy(buf, p, len);
	buf[len] = 0;
	return 1;
}

int ini_section(Ini *ini, const char *section)
{
	const char *p, *q;
	int i;

	for (i = 0; i < ini->n; i++)
	{
		p = skip(ini->line[i]);
		if (*p == '[' && (q = strchr(p, ']')) != NULL && same(p + 1, q, section))
			return i;
	}
	return -1;
}

int ini_end(Ini *ini, int sec)
{
	int i;

	for (i = sec + 1; i < ini->n; i++)
		if (*skip(ini->line[i]) == '[')
			return i;
	return ini->n;
}

int ini_key(Ini *ini, int sec, const char *key)
{
	const char *p, *eq;
	int i, end = ini_end(ini, sec);

	for (i = sec + 1; i < end; i++)
	{
		p = skip(ini->line[i]);
		if (*p != ';' && (eq = strchr(p, '=')) != NULL && same(p, eq, key))
			return i;
	}
	return -1;
}

char *ini_value(Ini *ini, int i)
{
	char *v = strdup(skip(strchr(ini->line[i], '=') + 1));
	size_t len = strlen(v);

	while (len > 0 && isspace((unsigned char) v[len - 1]))
		v[--len] = 0;
	if (len >= 2 && v[0] == '"' && v[len - 1] == '"')
	{
		memmove(v, v + 1, len - 2);
		v[len - 2] = 0;
	}
	return v;
}

void ini_put(Ini *ini, const char *section, const char *key, const char *value)
{
	char *line;
	int sec = ini_section(ini, section), k, at;

	if (sec < 0)
	{
		if (ini->n > 0 && *skip(ini->line[ini->n - 1]))
			add(ini, ini->n, strdup(""));
		line = malloc(strlen(section) + 3);
		sprintf(line, "[%s]", section);
		add(ini, ini->n, line);
		sec = ini->n - 1;
	}
	if (key == NULL)
		return;
	line = malloc(strlen(key) + strlen(value) + 2);
	sprintf(line, "%s=%s", key, value);
	if ((k = ini_key(ini, sec, key)) >= 0)
	{
		free(ini->line[k]);
		ini->line[k] = line;
		return;
	}
	at = ini_end(ini, sec);
	while (at - 1 > sec && *skip(ini->line[at - 1]) == 0)
		at--;
	add(ini, at, line);
}

void ini_remove(Ini *ini, int from, int to)
{
	int i;

	for (i = from; i < to; i++)
		free(ini->line[i]);
	memmove(ini->line + from, ini->line + to, (ini->n - to) * sizeof(char *));
	ini->n -= to - from;
}
