package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Class LongKeyTable implements a hash table
 *   that has unique long keys for each record.
 */
public class LongKeyTable implements Serializable {
  public static final long serialVersionUID = 1341831548970003414L;

  public LongKeyTable() {
    table_len = tab_lens[table_len_index];
    table = new LongKeyTableRec[table_len];
  }

  /**
   *   current numbers of records in table
   */
  private int table_cnt = 0;
  /**
   *   current number of buckets in table
   */
  private int table_len;
  private int table_len_index = 0;
  private LongKeyTableRec table[];

  /**
   *  Bucket chain length at which the table is grown, even if the record
   *  count has not reached the table size.
   */
  private static final int MAX_LINE_THRESH = 7;
  private static final int[] tab_lens =
      {31,
          67,
          131,
          257,
          509,
          1021,
          2053,
          3061,
          4099,
          5051,
          6067,
          7001,
          8209,
          10007,
          12041,
          14011,
          16411,
          20011,
          24001,
          28001,
          32003,
          40009,
          48017,
          56003,
          64007,
          80021,
          96001};

  /**
   *   Calculates hash position for object and inserts it into the table,
   *   replacing any object stored under the same id.
   */
  private void InsertInTable(long id, Object obj) {
    LongKeyTableRec table[] = this.table;
    int idx;
    LongKeyTableRec rec;
    int table_row_count = 0;
    int table_len = this.table_len;

    idx = (int) ((id & 0x7fffffffL) % table_len);
    rec = table[idx];

    while (rec != null) {
      if (rec.id == id) { // replace the existing object

        rec.obj = obj;

        return;
      }
      rec = rec.next;
      table_row_count++;
    }

    // not found, add a new record at the head of the bucket
    rec = new LongKeyTableRec(id, obj);
    rec.next = table[idx];
    table[idx] = rec;
    table_cnt++;

    if (table_cnt >= table_len || table_row_count >= LongKeyTable.MAX_LINE_THRESH) {
      int old_len = table_len;
      LongKeyTableRec old_table[] = table;

      // need a bigger table for more efficiency
      if (table_len_index >= tab_lens.length - 1) {
        table_len += 16411;
      } else {
        table_len_index++;
        table_len = tab_lens[table_len_index];
      }

      this.table = new LongKeyTableRec[table_len];
      table = this.table;

      for (int i = 0; i < old_len; i++) {
        LongKeyTableRec next_rec;

        rec = old_table[i];
        while (rec != null) {
          next_rec = rec.next;

          idx = (int) ((rec.id & 0x7fffffffL) % table_len);
          rec.next = table[idx];
          table[idx] = rec;
          rec = next_rec;
        }
        old_table[i] = null;
      }
    }
    this.table_len = table_len;
  }

  /**
   *   Removes token from table and returns its value.
   *   Returns null if token is not in the table.
   */
  private Object RemoveFromTable(long id) {
    Object value;
    LongKeyTableRec rec;
    int pos;
    LongKeyTableRec prev;

    value = null;

    pos = (int) ((id & 0x7fffffffl) % this.table_len);
    rec = table[pos];

    prev = null;
    while (rec != null) {
      if (id == rec.id) {
        if (prev == null) {
          //      we are popping off the top
          table[pos] = rec.next;
        } else {
          prev.next = rec.next;
        }

        value = rec.obj;
        rec.obj = null;
        rec = null;
        table_cnt--;

        break;
      }

      prev = rec;
      rec = rec.next;
    }
    return value;
  }

  public synchronized void EmptyTable() {
    LongKeyTableRec rec;
    LongKeyTableRec n_rec;
    int table_len = this.table_len;
    for (int i = 0; i < table_len; i++) {
      rec = table[i];
      while (rec != null) {
        n_rec = rec.next;
        rec.next = null;
        rec = n_rec;
      }
      table[i] = null;
    }
    table_cnt = 0;
  }

  /**
   *  Count gets the number of objects in the table.
   *  @return count as int
   */
  public int Count() {
    return table_cnt;
  }

  /**
   *  InsertObject inserts an external object into
   *  the LongKeyTable.
   *  @param id as long
   *  @param obj as Object
   */
  public synchronized void InsertObject(long id, Object obj) {
    InsertInTable(id, obj);
  }

  /**
   *  RemoveObject removes an external object from 
   *  the LongKeyTable.
   *  @param id as long
   *  @return Object removed or null
   */
  public synchronized Object RemoveObject(long id) {
    return RemoveFromTable(id);
  }

  /**
   * FindObject finds an object in 
   *  the LongKeyTable.
   *  @param id as long
   *  @return object as Object, or null if not found
   */
  public synchronized Object FindObject(long id) {
    int hashPos;
    LongKeyTableRec rec;

    hashPos = (int) ((id & 0x7fffffffl) % table_len);
    rec = table[hashPos];

    while (rec != null) {
      if (id == rec.id) {
        break;
      }
      rec = rec.next;
    }

    if (rec != null) {
      return rec.obj;
    } else {
      return null;
    }
  }

  /**
   *  GetKeys gets an Enumeration of the ids of all
   *  objects in the LongKeyTable.
   *  @return an Enumeration 
   */
  public synchronized Enumeration GetKeys() {
    LongKeyTableRec[] table = this.table;
    int table_len = this.table_len;
    LongKeyTableRec rec;
    Vector v = new java.util.Vector(table_cnt);

    for (int i = 0; i < table_len; i++) {
      for (rec = table[i]; rec != null; rec = rec.next) {
        v.addElement(new Long(rec.id));
      }
    }
    return new LongKeyTableEnumerator(v);
  }
  
  public synchronized long[] GetAllKeys() {
    LongKeyTableRec[] table = this.table;
    int table_len = this.table_len;
    LongKeyTableRec rec;
    long[] rval = new long[this.table_cnt];
    int ridx = 0;

    for (int i = 0; i < table_len; i++) {
      for (rec = table[i]; rec != null; rec = rec.next) {
        rval[ridx++] = rec.id;
      }
    }
    return rval;
  }


  /**
   *  GetObjects gets an Enumeration of all
   *  objects in the LongKeyTable.
   *  @return an Enumeration 
   */
  public synchronized Enumeration GetObjects() {
    LongKeyTableRec[] table = this.table;
    int table_len = this.table_len;
    LongKeyTableRec rec;
    Vector v = new java.util.Vector(table_cnt);

    for (int i = 0; i < table_len; i++) {
      for (rec = table[i]; rec != null; rec = rec.next) {
        v.addElement(rec.obj);
      }
    }
    return new LongKeyTableEnumerator(v);
  }

  public synchronized Object[] GetAllObjects() {
    LongKeyTableRec[] table = this.table;
    int table_len = this.table_len;
    LongKeyTableRec rec;
    Object[] rval = new Object[this.table_cnt];
    int ridx = 0;

    for (int i = 0; i < table_len; i++) {
      for (rec = table[i]; rec != null; rec = rec.next) {
        rval[ridx++] = rec.obj;
      }
    }
    return rval;
  }


} //end class LongKeyTable
