package com.syrerio.twg.libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * It's a bag of bits. It's stored in a bag.
 *
 * Records are identified by 32-bit tags and located through linked table of
 * contents (TOC) blocks stored in the file.
 */
public class BagFile
{

	// -----------------------------------------------------
	// ---- Constants ----
	// -----------------------------------------------------
	public static final int DEFAULT_RECS_PER_TOC = 20;
	public static final int BAGFILE_SIGNATURE = -30111471;
	/**
	 * A TOC entry with this tag is not a record. With offset 0 it is a blank slot, which
	 * InsertRecordInt can reuse. With a nonzero offset it is a free-space block of the given
	 * length, which AllocateSpace can reuse. Tags are unsigned 32-bit values held in a long, so
	 * this is the largest tag.
	 */
	public static final long FREE_BLOCK_TAG = 0xFFFFFFFFl;

	// Number of deletions after which a compact is attempted.
	private static final int COMPACT_THRESHHOLD = 100;

	// ---- Header: (not necessarily at start of file)
	//
	//	LONG	file_signature;		// user defined
	//	LONG	SIGNATURE;
	//	LONG	recs_per_toc;		// number of records in a table of contents block
	//	LONG	first_toc;		// offset of cur_toc, STATIC

	private static final int BAGFILEHEADERLEN = 16;
	/**
	 * Header fields are 4 bytes each, at these offsets from base_offset. The whole header is
	 * BAGFILEHEADERLEN (16) bytes.
	 */
	private static final int OFF_BFH_FILESIG = 0;
	private static final int OFF_BFH_BAGSIG = 4;
	private static final int OFF_BFH_RECS_PER_TOC = 8;
	private static final int OFF_BFH_FIRST_TOC = 12;

	// -------------------------------------------------
	// ---- Table of Contents: ----
	// -------------------------------------------------
	// For each record in TOC, we have a BAGFILETOCREC structure.
	// The TOC record is followed by this structure num_recs_per_toc times.
	//
	// The TOC blocks are linked lists.

	private static final int BAGFILETOCRECLENGTH = 12;
	private static final int BFTOCREC_OFF_TAG = 0;
	private static final int BFTOCREC_OFF_OFFSET = 4;	// offset of record
	private static final int BFTOCREC_OFF_LENGTH = 8;	// length of record

	// The TOC block begins with the address of the next TOC block in the list.

	private static final int BAGFILETOCLENGTH = 4 + BAGFILETOCRECLENGTH;	// length of TOC block
	/**
	 * Each TOC block starts with the file offset of the next TOC block; 0 ends the chain. The
	 * entries follow from byte 4.
	 */
	private static final int BFTOC_OFF_TOCOFF = 0;	// offset of ADDRESS of NEXT TOC record in FILE
	private static final int BFTOC_OFF_TOC = 4;	// first toc record

	// -------------------------------------------------
	// ---- Instance Variables ----
	// -------------------------------------------------
	private int base_offset; // where to start reading our stuff (to allow us to put
								// data BEFORE bag file header).
	private int first_toc; // where to find the first TOC (base + offset)
	private String filename; // filename

	private RandomAccessFile fh; // used to read/write the file
	private File file; // used for file existence

	private int use_count; // used to allow nested FileOpens

	/**
	 * This is the value read from the file header, or the one written when the file was created.
	 */
	private int num_recs_per_toc; // private copy of recs_per_toc

	private int max_file_size; // maximum size the file may grow to

	// ---- current TOC cache info ----
	private byte[] cur_toc; // current TOC cache
	private int off_cur_toc; // file offset of cur_toc
	private int toc_len; // length of a TOC
	/**
	 * This is zero-based and is valid only while cur_toc holds the TOC at off_cur_toc.
	 */
	private int cur_toc_index; // index within the TOC of last found/free entry

	// ---- user/register data ----
	private int file_signature; // user defined signature for the contents of this
								// file (must match what's passed in)
	private int recs_per_toc; // how many records in a table of contents block
	private boolean ReadOnly; // true for read only file handles

	private boolean just_created; // TRUE if file had to be created when opened
	private int del_cnt; // number of delete records since last compact
	private boolean no_flush; // false causes flusing of file whenever written

	private static long seed; // offset added to the time when generating new tags

	// -------------------------------------------------
	// ---- access routines ----
	// -------------------------------------------------

	public boolean IsFileOK()
	{
		// A non-null handle is the only marker that the file is open. Abort and DO_CLOSE set it
		// back to null.
		return !(fh == null);
	}

	public boolean IsNewFile()
	{
		return this.just_created;
	}

	public String FileName()
	{
		return this.filename;

	}

	// -------------------------------------------------
	// ---- Help Routines ----
	// -------------------------------------------------

	private static final void FlushFile(RandomAccessFile raf) throws IOException
	{
		// This forces the file's bytes to the storage device, not just to the operating system.
		raf.getFD().sync();
	}

	// -------------------------------------------------
	// ---- Constructor/destructor ----
	// -------------------------------------------------

	/**
	*
	* Open/create a bag file on a file
	*
	* @param name The file to use
	* @param baseoffset The offset where the bag file header starts (usually 0)
	* @param file_signature Signature for the file. The open is FAILED if the file
	*            exists and its signature doesn't match yours.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public BagFile(String name, int baseoffset, int file_signature) throws IOException
	{
		this(name, baseoffset, file_signature, DEFAULT_RECS_PER_TOC,
				Integer.MAX_VALUE, false, true);
	}

	/**
	*
	* Open/create a bag file on a file
	*
	* @param name The file to use
	* @param baseoffset The offset where the bag file header starts (usually 0)
	* @param file_signature Signature for the file. The open is FAILED if the file
	*            exists and its signature doesn't match yours.
	* @param recs_per_toc How many records are in each TOC. A low number wastes
	*           space. A hi number slows the search.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public BagFile(String name, int baseoffset, int file_signature,
			int recs_per_toc) throws IOException
	{
		this(name, baseoffset, file_signature, recs_per_toc, Integer.MAX_VALUE,
				false, true);
	}

	/**
	*
	* Open/create a bag file on a file
	*
	* @param name The file to use
	* @param baseoffset The offset where the bag file header starts (usually 0)
	* @param file_signature Signature for the file. The open is FAILED if the file
	*            exists and its signature doesn't match yours.
	* @param recs_per_toc How many records are in each TOC. A low number wastes
	*           space. A hi number slows the search.
	* @param max_file_size The maximum size for file we are allowed to create
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public BagFile(String name, int baseoffset, int file_signature,
			int recs_per_toc, int max_file_size) throws IOException
	{
		this(name, baseoffset, file_signature, recs_per_toc, max_file_size,
				false, true);
	}

	/**
	*
	* Open/create a bag file on a file
	*
	* @param name The file to use
	* @param baseoffset The offset where the bag file header starts (usually 0)
	* @param file_signature Signature for the file. The open is FAILED if the file
	*            exists and its signature doesn't match yours.
	* @param recs_per_toc How many records are in each TOC. A low number wastes
	*           space. A hi number slows the search.
	* @param max_file_size The maximum size for file we are allowed to create
	* @param ro True if this is a Read-only file, false if not)
	* @param open_now If this is true, the file is opened now
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public BagFile(String name, int baseoffset, int file_signature,
			int recs_per_toc, int max_file_size, boolean ro, boolean open_now)
			throws IOException
	{
		this.max_file_size = max_file_size;
		base_offset = baseoffset;
		off_cur_toc = 0;
		ReadOnly = ro;
		just_created = false;
		no_flush = false;

		fh = null;
		cur_toc = null; // allocate this when needed
		use_count = 0; // not open (don't count this open)
		this.file_signature = file_signature;
		this.recs_per_toc = recs_per_toc;
		del_cnt = 0;

		this.filename = name;
		file = new File(filename);

		if (open_now)
		{
			// This open is not released here, so the file stays open with use_count 1. It closes
			// at finalize or at a matching ReleaseFileOpen.
			RequestFileOpen();
			if (!ro) CompactFile();
		}
	}

	/**********************************************************************************
	*
	* Close the file of this BagFile instance if it is still open.
	*
	* @see BagFile
	**********************************************************************************/
	public void finalize()
	{
		// This closes the handle whatever use_count is.
		if (IsFileOK()) DO_CLOSE();
		filename = null;
		cur_toc = null;
	}

	// -------------------------------------------------
	// ---- low level file open/close/seek/read/write ----
	// -------------------------------------------------

	private void DO_CLOSE()
	{
		// MUST be within a use-counted-open access method

		try
		{
			fh.close();
		}
		catch (IOException e)
		{
		} // ignore an exception on close
		fh = null;
	}

	private void DO_SEEK(int off) throws IOException
	{
		// MUST be within a use-counted-open access method

		fh.seek(off);
	}

	/**
	 * RandomAccessFile.read can return fewer bytes than asked, or -1 at end of file. Callers
	 * compare the result with the count and treat a mismatch as a short file.
	 */
	private int DO_READ(byte[] buf, int cnt) throws IOException
	{
		// MUST be within a use-counted-open access method

		return fh.read(buf, 0, cnt);
	}

	private void DO_WRITE(byte[] buf, int cnt) throws IOException
	{
		// MUST be within a use-counted-open access method

		fh.write(buf, 0, cnt);
	}

	// -------------------------------------------------
	// ---- really really really low-level stuff ----
	// -------------------------------------------------

	/**********************************************************************************
	* Requests that the bag file be opened. Requests to open the file can be
	* stacked: if a process makes multiple calls to RequestFileOpen() without an
	* intervening ReleaseFileOpen(), the file is not really closed until the number
	* of release calls matches the number of open calls. When the file is opened
	* for the first time, the header is read (or written, if the file doesn't
	* exist yet) and the first TOC is loaded.
	*
	* @return true if the file is open
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean RequestFileOpen() throws IOException
	{
		byte[] buf;

		// A nested open only bumps the count. The header and first TOC are read just once, on the
		// first open.
		if (IsFileOK())	// file is already open (from earlier open call)
		{
			use_count++;
			return true;
		}

		// use_count stays 0 until the open fully succeeds, so a failed open leaves nothing to
		// release.
		use_count = 0; // in case of an error
		if (file.exists()) // file exists
		{
			// do a regular open
			String mode = "rw";
			if (ReadOnly) mode = "r";

			fh = new RandomAccessFile(filename, mode);

			// read in the bag file header

			DO_SEEK(base_offset);
			buf = new byte[BAGFILEHEADERLEN];
			if (DO_READ(buf, BAGFILEHEADERLEN) != BAGFILEHEADERLEN)
			{
				// file length is wrong
				Abort();
				return false;
			}
			// Both the fixed bag signature and the caller's file signature must match. On a
			// mismatch the handle is closed and the open fails.
			if (IntelByteBuffer.ReadLONG(buf, OFF_BFH_BAGSIG) != BAGFILE_SIGNATURE
					|| IntelByteBuffer.ReadLONG(buf, OFF_BFH_FILESIG) != file_signature) // not correct signature
			{
				Abort();
				return false;
			}

			// Everything matches up, read in the first TOC
			first_toc = IntelByteBuffer.ReadLONG(buf, OFF_BFH_FIRST_TOC);
			num_recs_per_toc = IntelByteBuffer.ReadLONG(buf, OFF_BFH_RECS_PER_TOC); // copy recs/toc to instance
			// The count stored in the file overrides the constructor argument. An existing file
			// keeps the TOC size it was created with.
			recs_per_toc = num_recs_per_toc; // the file's value wins

			// BAGFILETOCLENGTH already holds the next-TOC pointer plus one entry, so only (n - 1)
			// more entries are added. With 20 entries per TOC this gives 16 + 19 * 12 = 244 bytes.
			// Entry i starts at 4 + 12 * i, so its tag, offset and length fields sit at 4 + 12i, 8
			// + 12i and 12 + 12i.
			toc_len = BAGFILETOCLENGTH + (num_recs_per_toc - 1) * BAGFILETOCRECLENGTH;
			cur_toc = new byte[toc_len];
			if (!ReadTOC(first_toc))
			{
				Abort();
				return false;
			}
		}
		else
		{
			// file doesn't exist

			fh = new RandomAccessFile(filename, "rw");
			just_created = true;

			//	Make this a new BAGDATA file by writing a new header at the proper
			// offset (not necessarily at start of the file).

			DO_SEEK(base_offset);
			buf = new byte[BAGFILEHEADERLEN];

			IntelByteBuffer.WriteLONG(buf, file_signature, OFF_BFH_FILESIG);
			IntelByteBuffer.WriteLONG(buf, BAGFILE_SIGNATURE, OFF_BFH_BAGSIG);
			IntelByteBuffer.WriteLONG(buf, recs_per_toc, OFF_BFH_RECS_PER_TOC);
			num_recs_per_toc = recs_per_toc; // set up global instance copy

			// following the header is a TOC record
			first_toc = base_offset + BAGFILEHEADERLEN;
			// The first TOC sits right after the 16-byte header. Example: base_offset 100 puts the
			// header at 100..115 and the first TOC at 116.
			IntelByteBuffer.WriteLONG(buf, first_toc, OFF_BFH_FIRST_TOC);

			DO_WRITE(buf, BAGFILEHEADERLEN);
			if (!no_flush) FlushFile(fh);

			// Write in a TOC
			toc_len = BAGFILETOCLENGTH + (num_recs_per_toc - 1) * BAGFILETOCRECLENGTH;
			cur_toc = new byte[toc_len];
			if (!InitNewTOC(first_toc)) // write a blank TOC
			{
				Abort();
				return false;
			}
		} // file okay

		// From here, each successful RequestFileOpen must be matched by one ReleaseFileOpen. The
		// file closes, and the TOC cache is dropped, only when the count reaches 0.
		use_count = 1;
		return true;
	}

	/**********************************************************************************
	*
	* This is the counterpart to RequestFileOpen()
	*
	* @return true if the use count was positive
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean ReleaseFileOpen()
	{
		boolean flgRet = false;

		if (use_count > 0) // if there is a reason to close the file
		{
			use_count--;
			if (use_count == 0)	// if this call closes the file
			{
				DO_CLOSE();
				if (cur_toc != null)
				{
					cur_toc = null;
				}
				off_cur_toc = 0;
			}
			flgRet = true;
		}

		return flgRet;
	}

	/**********************************************************************************
	*
	* Read table of contents at specified offset (usually only called internally by
	* enumerate routine).
	*
	* @param toc_offset
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean ReadTOC(int toc_offset) throws IOException
	{
		if (!IsFileOK()) return false;

		// cur_toc is a single cache, and edits to it are kept only when WriteTOC is called. A
		// request for the TOC already cached returns without rereading, so unwritten edits stay in
		// memory and are not lost. Offset 0 means nothing is cached. No TOC can sit at 0, because
		// the first one follows the 16-byte header and AllocateSpace uses 0 for failure.
		if (toc_offset != off_cur_toc) // not desired TOC
		{
			// The cache is cleared before reading, so a failed or short read does not leave
			// half-read bytes marked as the TOC at toc_offset.
			off_cur_toc = 0;
			DO_SEEK(toc_offset);
			if (DO_READ(cur_toc, toc_len) != toc_len) // problem reading TOC
			{
				Abort();
				return false;
			}
			off_cur_toc = toc_offset;
		}
		return true;
	}

	/**********************************************************************************
	*
	* Write current table of contents
	*
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean WriteTOC() throws IOException
	{
		if (!IsFileOK()) return false;
		DO_SEEK(off_cur_toc);
		DO_WRITE(cur_toc, toc_len);
		if (!no_flush) FlushFile(fh);
		return true;
	}

	/**********************************************************************************
	*
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized void Abort() throws IOException
	{
		// Abort closes the file and drops every nested open at once. Outer ReleaseFileOpen calls
		// then return false. The next RequestFileOpen reopens the file and rereads the header.
		if (IsFileOK()) DO_CLOSE();
		use_count = 0;
		off_cur_toc = 0;
	}

	// -------------------------------------------------
	// ---- Intel Header Read/Write routines ------
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Write the data BEFORE the bag file header.
	*
	* @param buf Data to write
	* @param cnt Size of the data buffer
	* @param offset File offset to write the data at
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean WriteBeforeHeader(byte[] buf, int cnt, int offset)
			throws IOException
	{
		// This writes stuff BEFORE the bag file header. The info you write
		// must end at or before base_offset.

		if (ReadOnly) return false;

		// If caller is asking to write beyond the area before the header out to
		// where we are going to put other stuff, this is trouble.

		if ((offset + cnt) > base_offset) return false;

		if (RequestFileOpen() == false) return false;

		DO_SEEK(offset);
		DO_WRITE(buf, cnt);
		if (!no_flush) FlushFile(fh);

		ReleaseFileOpen();
		return true;
	}

	/**********************************************************************************
	*
	* Read the data BEFORE the bag file header.
	*
	* @param buf Buffer to read into
	* @param cnt Number of bytes to read. The buffer MUST be big enough to hold
	*           this much data.
	* @param offset File offset to read the data from
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean ReadBeforeHeader(byte[] buf, int cnt, int offset)
			throws IOException
	{
		// This READS stuff BEFORE the bag file header. The info that you are
		// asking to read must end at or before base_offset.

		// If caller is asking to read beyond the area before the header out to
		// where we are going to put other stuff, this is trouble.

		if ((offset + cnt) > base_offset) return false;
		if (RequestFileOpen() == false) return false;

		DO_SEEK(offset);
		if (DO_READ(buf, cnt) != cnt) // file is short
		{
			Abort();
			return false;
		}
		ReleaseFileOpen();
		return true;
	}

	// -------------------------------------------------
	// ---- FILE OPERATION: Put/Get/Delete ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Indicates whether a record exists based on the tag value given.
	*
	* @param tag User-defined tag
	* @return true if found, otherwise false
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean RecordExists(long tag) throws IOException
	{
		if (!RequestFileOpen()) return false;
		ResetSearch();
		// Offset range 1..0x7FFFFFFF skips blank slots, whose offset is 0. Length 0 is accepted,
		// so zero-length records count as existing.
		boolean flg = FindNextTOCEntry(tag, tag, 1, 0x7FFFFFFF, 0);
		ReleaseFileOpen();

		return flg;
	}

	/**********************************************************************************
	*
	* Return a list of tags from this file, up to the requested max.
	*
	* @param bufptr Array where the tags are to be (maybe) stored. Caller has to
	*           allocate this.
	* @param maxcnt Maximum number of tags that can be stored (the size of the
	*           bufptr array). This allows for situations when you bag has much
	*           more than you want to see.
	* @param mintag Minimum tag acceptable. Pass zero for this if you don't care.
	* @param maxtag Maximum tag acceptable.
	* @return The number of tags in the bag, or 0 if the file can't be opened.
	*         NOTE THAT EVEN IF THIS RETURNS GREATER THAN THE MAX SUPPLIED BY THE
	*         CALLER, the subroutine will only set up to <maxcnt> indexes.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized int FindTags(long[] bufptr, int maxcnt, long mintag, long maxtag)
			throws IOException
	{
		int cnt = 0;

		boolean done = false;
		if (!RequestFileOpen()) return 0;

		ResetSearch();

		while (!done)
		{
			if (FindNextTOCEntry(mintag, maxtag, 1, 0x7FFFFFFF, 0))
			{
				if (cnt < maxcnt) // requester hasn't gotten his indexes yet
				{
					bufptr[cnt] = IntelByteBuffer.ReadULONG(cur_toc, BAGFILETOCRECLENGTH 
							* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
				}
				cnt++;
				// Step past the entry just found, or the next search would return it again.
				cur_toc_index++;
			}
			else
			{
				done = true;
			}
		}

		ReleaseFileOpen();
		return cnt;
	}

	/**********************************************************************************
	*
	* Inserts record with the given tag
	*
	* @param tag User defined tag
	* @param buf Buffer containing data for record
	* @param cnt Length of data for the record buffer
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public boolean InsertRecord(long tag, byte[] buf, int cnt) throws IOException
	{
		return InsertRecordInt(tag, buf, cnt, false);
	}

	// Generic version
	public synchronized boolean InsertRecordInt(long tag, byte[] buf, int cnt,
			boolean getnew) throws IOException
	{
		if (ReadOnly) return false;

		int new_offset;

		if (RequestFileOpen() == false) return false;
		// This keeps tags unique, so searches that stop at the first match see the only one. It
		// runs before AllocateSpace, so the old record's bytes are already a free block and may be
		// reused for the new data.
		DeleteRecord(tag); // Delete if it exists!

		// Allocate a new record for the data: This walks down the TOC records
		// until it finds a block with enough free space, or grows the file.
		if ((new_offset = AllocateSpace(cnt)) == 0) // allocation failed?,
		{
			Abort();
			return false;
		}

		// Get an empty place for the BAGFILETOCREC:
		ResetSearch();

		// This must follow AllocateSpace, because AllocateSpace moves cur_toc and cur_toc_index.
		// Offset range 0..0 matches only blank slots, not free-space blocks. On success,
		// cur_toc_index names the slot to fill.
		if (!FindNextTOCEntry(0xFFFFFFFFl, 0xFFFFFFFFl, 0, 0, 0))
		{
			// couldn't find block of blanks

			int new_toc_offset;

			new_toc_offset = AllocateSpace(toc_len);
			if (new_toc_offset == 0) // allocation failed?,
			{
				Abort();
				return false;
			}

			int next_toc_offset;
			int file_offset = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);

			// AllocateSpace may have left cur_toc on a TOC in the middle of the chain, where it
			// found a free block. So the chain is walked again until the next pointer is 0, and
			// the new block is linked after the true last TOC.
			while (file_offset != 0)
			{
				next_toc_offset = file_offset;
				if (!ReadTOC(next_toc_offset)) // couldn't read next TOC
				{
					Abort();
					return false;
				}
				file_offset = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);
			}

			// where the cur_toc now points at the last TOC record.
			// insert new toc onto end of old one

			IntelByteBuffer.WriteLONG(cur_toc, new_toc_offset, BFTOC_OFF_TOCOFF);
			if (!WriteTOC()) // couldn't write out TOC?
			{
				Abort();
				return false;
			}
			// InitNewTOC reuses the cur_toc buffer, so the old TOC's link had to be written out
			// first. Afterwards cur_toc is the new blank TOC with cur_toc_index 0, and the entry
			// below goes into its first slot.
			InitNewTOC(new_toc_offset); // write a blank TOC to empty record
		}

		//write out the TOC record (flush if needed):
		// off_cur_toc and cur_toc_index  are properly set
		// Update the TOC records:

		IntelByteBuffer.WriteULONG(cur_toc, tag, BAGFILETOCRECLENGTH 
				* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
		IntelByteBuffer.WriteLONG(cur_toc, new_offset, BAGFILETOCRECLENGTH 
				* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
		IntelByteBuffer.WriteLONG(cur_toc, cnt, BAGFILETOCRECLENGTH 
				* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);

		if (!WriteTOC()) // couldn't write out TOC
		{
			Abort();
			return false;
		}

		//Write out the data:
		DO_SEEK(new_offset);
		DO_WRITE(buf, cnt);
		if (!no_flush) FlushFile(fh);

		ReleaseFileOpen();
		return true;
	}

	/**********************************************************************************
	*
	* Deletes the first record with the given tag (assumes uniqueness of tags).
	* The TOC entry is marked free. After COMPACT_THRESHHOLD deletions,
	* CompactFile() is called.
	*
	* @param tag User defined tag
	* @return true if a record with the tag was found
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean DeleteRecord(long tag) throws IOException
	{
		boolean flgRet = false;

		if (!RequestFileOpen()) return false;
		ResetSearch();

		if (FindNextTOCEntry(tag, tag, 1, 0x7FFFFFFF, 0))
		{
			// Only the tag is overwritten; the entry keeps its offset and length. That turns the
			// deleted record's bytes into a free-space block that AllocateSpace can hand out
			// again.
			IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BAGFILETOCRECLENGTH 
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
			if (!WriteTOC()) // couldn't write out TOC, then we are confused
				Abort();
			flgRet = true; 
		}

		if (flgRet)
		{
			del_cnt++; // update number of deletions from this file since compact
		}

		// A compact is tried only when exactly COMPACT_THRESHHOLD deletions have built up, and the
		// counter restarts at 0.
		if (del_cnt == COMPACT_THRESHHOLD) // excess accumulated dels, do compact
		{
			del_cnt = 0; // reset count to zero on compact
			CompactFile();
		}

		ReleaseFileOpen();
		return flgRet;
	}

	/**********************************************************************************
	*
	* Gets the first record with the given tag
	*
	* @param tag User defined tag
	* @param buf Buffer that receives the contents of the desired record
	* @param cnt Maximum number of bytes to read into the buffer
	* @return The actual length of the record. If not found, -1 is returned. If
	*         the length of the record was longer than cnt, the data read is
	*         truncated to cnt bytes. This function may return 0 length if the
	*         found entry is zero length! The buffer may be null if you only want
	*         to know if the data exists.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized int ReadRecord(long tag, byte[] buf, int cnt) throws IOException
	{
		int flgRet = -1;
		int lng;
		if (!RequestFileOpen()) return flgRet;

		ResetSearch();

		if (FindNextTOCEntry(tag, tag, 1, 0x7FFFFFFF, 0))
		{
			int maxlen = cnt;
			lng = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);
			// Only min(cnt, stored length) bytes are copied. The return value is always the full
			// stored length, so a larger return means the data was cut short.
			if ((lng < maxlen)) maxlen = lng;

			if (buf != null) // pass back data:
			{
				DO_SEEK(IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
						* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET));
				if (DO_READ(buf, maxlen) != maxlen) // file is short
				{
					Abort();
					return -1;
				}
			}
			flgRet = lng;
		}
		ReleaseFileOpen();
		return flgRet;
	}

	// -------------------------------------------------
	// ---- Key Operations: Put New/Get New ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Inserts a record into the file and allocates a new unique tag for it
	*
	* @param buf Buffer Contains the contents to be inserted
	* @param cnt Length of the buffer
	* @return A unique 32-bit tag ID to associated with the inserted record is
	*         returned, or 0xFFFFFFFFl if an error occurs
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized long InsertRecord(byte[] buf, int cnt) throws IOException
	{
		long flgRet = FREE_BLOCK_TAG;
		// Candidates are reduced modulo 0xFFFFFFFF, giving 0..0xFFFFFFFE, so a generated tag never
		// equals FREE_BLOCK_TAG. 0xFFFFFFFF is also what this method returns on failure.
		long tag = 0;

		if (!RequestFileOpen()) return flgRet;

		// Find an available unique tag

		tag = (System.currentTimeMillis() + seed) % 0xFFFFFFFFl;
		seed++;
		// Stepping by the constant and reducing again keeps every candidate in range. seed
		// advances on each attempt, so later calls start from a different value even within the
		// same millisecond.
		while (RecordExists(tag))
		{
			tag = (tag + 2300920103l) % 0xFFFFFFFFl; // step to another candidate tag
			seed++;
		}

		if (!InsertRecordInt(tag, buf, cnt, true)) // couldn't insert new record,
			tag = 0xFFFFFFFFl;

		ReleaseFileOpen();

		return tag;
	}

	// -------------------------------------------------
	// ---- COMPACTION ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Compact a bag. Compaction is not implemented; this only opens and releases
	* the file.
	*
	* @return true if the file could not be opened, false otherwise
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean CompactFile() throws IOException
	{
		if (!RequestFileOpen()) return true;	// no error, no need

		// perform compaction here when it's written ...

		ReleaseFileOpen();

		return false;
	}

	// -------------------------------------------------
	// ---- Table Of Contents: Find/Reset/Create ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* FindNextTOCEntry looks for an entry whose tag, offset and length are within
	* the supplied ranges, starting at the current TOC entry. Note that these are
	* NOT records but entries in the TOC.
	*
	* @param min_tag Minimum tag value acceptable
	* @param max_tag Maximum tag value acceptable
	* @param min_offset Minimum value of allocated offset for the entry
	* @param max_offset Maximum value of the allocated offset for the entry
	* @param min_length Minimum length acceptable, use 50 to find locations with at
	*           least 50 bytes of free space
	* @return true/false This returns TRUE when it can find a record with the given
	*         critera.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean FindNextTOCEntry(long min_tag, long max_tag,
			int min_offset, int max_offset, int min_length) throws IOException
	{
		boolean done = false;
		long tag;
		int offset;
		int length;
		int nToc;

		while (!done)
		{
			// The search resumes at cur_toc_index in the cached TOC. Callers that enumerate must
			// step cur_toc_index past each match themselves, or the same entry is returned again.
			for(int iToc = cur_toc_index; iToc < num_recs_per_toc; iToc++)
			{
				tag = IntelByteBuffer.ReadULONG(cur_toc, BAGFILETOCRECLENGTH 
						* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
				offset = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
						* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
				length = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
						* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);

				if ((tag >= min_tag) && (tag <= max_tag) && (offset 
						>= min_offset) && (offset <= max_offset)
						&& (length >= min_length))
				{
					cur_toc_index = iToc; // (zero based) indicate where to find this record
					return true;
				}
			}

			// When the search runs out, cur_toc is left on the last TOC of the chain. When it
			// succeeds, cur_toc and cur_toc_index name the matching entry, and callers read and
			// write that entry directly.
			nToc = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);
			if (nToc != 0) // if there another TOC to get
			{
				if (!ReadTOC(nToc)) // if couldn't read next TOC
				{
					Abort();
					return false;
				}
				cur_toc_index = 0;
			}
			else done = true; // caller exhausted all the data/free space
		}
		return false;
	}

	/**********************************************************************************
	*
	* Go back to the first record in the database for the next request
	* That is, reset the enumeration pointer to the first TOC entry.
	*
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized void ResetSearch() throws IOException
	{
		ReadTOC(first_toc);
		cur_toc_index = 0;
	}

	/**********************************************************************************
	*
	* Create a new BLANK table of contents record
	*
	* @param offset Offset of the new TOC block
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean InitNewTOC(int offset) throws IOException
	{
		IntelByteBuffer.WriteLONG(cur_toc, 0, BFTOC_OFF_TOCOFF); // write next toc record address
		for(int iToc = 0; iToc < num_recs_per_toc; iToc++)
		{
			IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BAGFILETOCRECLENGTH
					* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
			IntelByteBuffer.WriteULONG(cur_toc, 0, BAGFILETOCRECLENGTH 
					* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
			IntelByteBuffer.WriteULONG(cur_toc, 0, BAGFILETOCRECLENGTH 
					* iToc + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);
		}
		off_cur_toc = offset;
		cur_toc_index = 0;

		return WriteTOC();
	}

	// -------------------------------------------------
	// ---- Space allocation ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Allocate space from a free block, or at the end of the file
	*
	* @param length Length of space to allocate
	* @return File offset of beginning of new space, or zero for out of space error
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized int AllocateSpace(int length) throws IOException
	{
		int flgRet = 0;
		int lng;

		ResetSearch(); // start at zero and go forward
		// The search asks for a free entry with a nonzero offset and at least length bytes.
		// AllocateSpace does not open the file itself, so the caller must already hold an open.
		if (FindNextTOCEntry(0xFFFFFFFFl, 0xFFFFFFFFl, 1, 0x7FFFFFFF, 
				length)) // this is a free space record, just steal some
		{
			// offset of the free block before the allocation
			flgRet = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
			// set up new offset
			IntelByteBuffer.WriteLONG(cur_toc, flgRet + length, BAGFILETOCRECLENGTH 
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
			// free space
			lng = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);
			// free space after subtracting
			IntelByteBuffer.WriteLONG(cur_toc, lng - length, BAGFILETOCRECLENGTH 
					* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);
			// if we just used ALL of the free space.
			if (lng == length) // deallocate this free space block by forcing zero offset
			{
				// The block is used up, so its offset is set to 0. This turns the entry into a
				// blank slot, which the offset-0 search in InsertRecordInt accepts. Example: a
				// free block at 1000 with length 300, asked for 100, returns 1000 and becomes
				// offset 1100, length 200. Asked for 300, it returns 1000 and becomes offset 0,
				// length 0.
				IntelByteBuffer.WriteLONG(cur_toc, 0, BAGFILETOCRECLENGTH 
						* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET);
			}

			if (!WriteTOC()) // couldn't write out TOC
			{
				Abort();
				flgRet = 0;
			}
		}
		else // couldn't find an old free space block big enough, allocate File space
		{

			// The file grows by appending zero bytes at its current end, up to max_file_size.
			// Offsets are ints, so the file cannot address more than Integer.MAX_VALUE bytes. This
			// path does not flush.
			int offset = (int) fh.length();
			if (offset + length > max_file_size)
			{
				flgRet = 0;
			}
			else
			{
				byte[] buffer = new byte[length];
				DO_SEEK(offset);
				// Unlike the allocations inside TOC blocks, this write grows the file.
				fh.write(buffer);
				flgRet = offset;
			}
		}
		return flgRet;
	}

	/**********************************************************************************
	* WARNING: USE WITH CARE! This will delete all the data in the entire bag!! This
	* empties the contents of this bag... the file retains the same signature ID
	*
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean PurgeFile() throws IOException
	{
		// The same signature and recs_per_toc are kept, because the header is not rewritten.
		if (ReadOnly) return false;
		if (!RequestFileOpen()) return false;

		// Write in a new first TOC

		DO_SEEK(first_toc);

		// rebuild the TOC cache

		if (cur_toc != null)
		{
			cur_toc = null;
		}

		// The cache is rebuilt from num_recs_per_toc, which was read from the file header at open.
		toc_len = BAGFILETOCLENGTH + (num_recs_per_toc - 1) * BAGFILETOCRECLENGTH;
		cur_toc = new byte[toc_len];

		// Only the first TOC is blanked and its next pointer set to 0. Later TOC blocks and record
		// bytes stay in the file but can no longer be reached, and the file length does not
		// change.
		if (!InitNewTOC(first_toc))
		{
			Abort();
			return false;
		}

		ReleaseFileOpen();
		return true;
	}

	// -------------------------------------------------
	// ---- HUGE MEMORY USE Traversals ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Enumerates all records between min_tag and max_tag. The read buffer grows to
	* the size of the largest record found.
	*
	* @param listener Listener that is called for every found tag.
	* @param context Caller-supplied context that is passed to the BagFileRecordFound
	*           callback
	* @param min_tag Minimum tag value acceptable
	* @param max_tag Maximum tag value acceptable
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized void TraverseRecords(BagFileTraverseListener listener, 
			Object context, long min_tag, long max_tag) throws IOException
	{
		boolean done = false;
		int maxlen = 256; // use this to save on moves of memory
		byte[] ptr = new byte[maxlen];
		int lft;
		int lng;

		if (!RequestFileOpen()) return;
		ResetSearch();
		while (!done)
		{
			if (FindNextTOCEntry(min_tag, max_tag, 1, 0x7FFFFFFF, 0))
			{
				lng = IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH 
						* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_LENGTH);			// Make sure we can handle any blob size
				// The buffer is reused and only grows. The listener must use the length it is
				// given, not ptr.length. The buffer's contents are overwritten by the next record.
				if (lng > maxlen) // need a bigger buffer
				{
					maxlen = lng;
					ptr = new byte[maxlen];
				}
				DO_SEEK(IntelByteBuffer.ReadLONG(cur_toc, BAGFILETOCRECLENGTH
						* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_OFFSET));
				// A short read stops the traversal and closes the file. Records after this one are
				// not delivered.
				lft = DO_READ(ptr, lng);
				if (lft != lng) // error reading data...
				{		
					done = true;
					Abort();
					continue;
				}
				listener.BagFileRecordFound(context,
						IntelByteBuffer.ReadULONG(cur_toc, BAGFILETOCRECLENGTH 
								* cur_toc_index + BFTOC_OFF_TOC), ptr, lft);
				// Step past the entry just delivered, or the next search would return it again.
				cur_toc_index++;
			}
			else
				done = true;
		}
		ReleaseFileOpen();
		return;

	}

	/*********************************************************************************
	*
	* Deletes records that are in the specified tags array.
	*
	* @param arr Array of tag values.
	* @param cnt Number of tag values in the array
	* @return
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public synchronized boolean DeleteRecords(long[] arr, int cnt) throws IOException
	{
		long tag;
		boolean done = false;
		int curcnt = 0; // count of how many deleted, done when this goes to cnt

		if (!RequestFileOpen()) return false;
		ResetSearch();
		while (!done)
		{
			// The upper bound 0xFFFFFFFE leaves out FREE_BLOCK_TAG, so free blocks and blank slots
			// are never matched.
			if (FindNextTOCEntry(0, 0xFFFFFFFEl, 1, 0x7FFFFFFF, 0))
			{
				boolean found = false;

				tag = IntelByteBuffer.ReadULONG(cur_toc, BAGFILETOCRECLENGTH 
						* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
				for(int j = 0; j < cnt; j++)
				{
					if (tag == arr[j])
					{
						found = true;
						j = cnt;
					}
				}
				if (found) // delete this record and dec remaining count
				{
					IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BAGFILETOCRECLENGTH
							* cur_toc_index + BFTOC_OFF_TOC + BFTOCREC_OFF_TAG);
					if (!WriteTOC())
					{
						Abort();
						return false;
					}
					curcnt++;
					if (curcnt == cnt) // found all the indexes, exit loop
						done = true;
				} // end block to delete entry only IF ITS TAG MATCHES
				// Step past the entry just checked, or the next search would return it again.
				cur_toc_index++;
			} // end block to continue search
			else done = true; // exhausted list search
		}
		ReleaseFileOpen();
		return true;
	}

	// -------------------------------------------------
	// ---- Write Flush FLAG ----
	// -------------------------------------------------

	/**********************************************************************************
	*
	* Enables or disables flushing of the file on write operations. Disabling
	* flushing should only be used in applications in which premature failure is
	* tolerable.
	*
	* @param flag If false, turn off flushing of the file for the current handle.
	* @throws IOException
	* @see BagFile
	**********************************************************************************/
	public void SetWriteFlush(boolean flag) throws IOException
	{
		// Turning flushing back on syncs at once, so writes made while it was off reach the
		// device.
		if (flag == true)
		{
			no_flush = false;
			if (IsFileOK()) FlushFile(fh);
		}
		else no_flush = true;
	}

}
