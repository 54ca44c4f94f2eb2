/*
 * Holds one cell's size, given at construction, and a position that starts at zero, e.g. printed
 * as "pos:0 size:5".
 */
package com.welmeno.jct2;

import java.io.Serializable;

class CellDesc implements Serializable {
    CellDesc ( int psize ) { size = psize; };
    int pos;
    int size;

    public String toString () {
        return (new StringBuffer( "pos:" ).append( pos ).append( " size:").append( size )).toString();
    }

}
