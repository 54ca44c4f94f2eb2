package com.syrerio.twg.libs;

import java.io.Serializable;

/**
 * LongKeyTableRec keeps track of an external object
 *   inside the LongKeyTable.  
 */
class LongKeyTableRec implements Serializable {
  public long id;
  public Object obj;
  public LongKeyTableRec next;

  public LongKeyTableRec(long id, Object obj) {
    this.id = id;
    this.obj = obj;
  }
}
