package com.syrerio.twg.libs;

/**
 * Interface for objects that are called for each record of a
 * <code>BagFile</code> by BagFile.TraverseRecords.
 */
public interface BagFileTraverseListener {

    /**
     * Called for each record found.
     *
     * @param ctx   the context object given to TraverseRecords.
     * @param tag   the record tag.
     * @param data  the record data.
     * @param len   the length of the data.
     */
    public void BagFileRecordFound(Object ctx, long tag, byte[] data, int len);
}
