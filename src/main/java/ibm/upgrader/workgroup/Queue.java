/*
 * A Vector used as a thread-shared FIFO queue: push appends at the end and pull takes from the
 * front, while the peek methods read either end in place. Removing or peeking on an empty queue
 * returns null instead of throwing, so a null result can mean either empty or a stored null.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Vector;

// Queue class
public class Queue extends Vector implements Serializable {

    public boolean empty() {
        if (size() != 0)
            return false;
        return true;
    }
    public Object pull() {
        return removeFirst();
    }
    /**
     * Synchronized so the size check and the removal form one step, and two callers can never both
     * take the same front element.
     */
    public synchronized Object removeFirst() {
        Object result = null;
        if (size() != 0) {
            result = firstElement();
            removeElementAt(0);
        }
        return result;
    }
    public synchronized Object removeLast() {
        Object result = null;
        int size = size();
        if (size != 0) {
            result = lastElement();
            // Removes by the size read above, so for three elements it removes index 2.
            removeElementAt(size - 1);
        }
        return result;
    }
    public synchronized Object peekFirst() {
        Object result = null;
        if (size() != 0) {
            result = firstElement();
        }
        return result;
    }
    public synchronized Object peekLast() {
        Object result = null;
        if (size() != 0) {
            result = lastElement();
        }
        return result;
    }
    public synchronized void push(Object obj) {
        addElement(obj);
    }
    public int search(Object obj) {
        return indexOf(obj);
    }

}
