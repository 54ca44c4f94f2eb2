package com.syrerio.twg.libs;

/**
 * The growable array of the library: a java.util.Vector.
 */
public class Vect extends java.util.Vector
{
}
