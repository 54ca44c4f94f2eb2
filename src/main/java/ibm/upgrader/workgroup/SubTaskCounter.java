/*
 * Counts sub-tasks under the object's monitor; each decrement calls notify, waking one thread
 * waiting on that same monitor.
 */
package ibm.upgrader.workgroup;

class SubTaskCounter
{
  private int count;

  public int getCount()
  {
    return count;
  }

  public int incCount()
  {
    synchronized (this)
    {
      return ++count;
    }
  }

  public int decCount()
  {
    synchronized (this)
    {
      int rc = --count;
      this.notify();
      return rc;
    }
  }
}
