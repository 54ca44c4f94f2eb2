/*
 * Checks that UpdateDB splits a text of updates, each opened by "[" and made of "Key=value}"
 * entries, so that get(fix id, key) returns that entry's value.
 */
package ibm.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UpdateDBTest
{
	// the selection server's update database comment, as EngineThread stores it
	@Test
	void parsesEveryEntryOfEachUpdate() throws Exception
	{
		// Two updates: the first ends with an empty-valued entry, and the second lists two files
		// joined by ";".
		UpdateDB db = new UpdateDB("[Fix-ID=UCM0001} Fix-Description=Demo Notes 1.1} Recognizer-Files=h u p B /UCM0001/recognizers UpgradeRecognizer.class 9 recognizers} Doc-Files=} "
			+ "[Fix-ID=UCM0002} Fix-Description=Demo Tool 2.0} Fix-Files=h u p B /UCM0002/basefiles a.txt 3 basefiles;h u p B /UCM0002/basefiles b.txt 4 basefiles}");
		assertEquals("Demo Notes 1.1", db.get("UCM0001", "Fix-Description"));
		assertEquals("h u p B /UCM0001/recognizers UpgradeRecognizer.class 9 recognizers", db.get("UCM0001", "Recognizer-Files"));
		// An entry with nothing between "=" and "}" gives the empty string.
		assertEquals("", db.get("UCM0001", "Doc-Files"));
		// The ";" separators stay in the value, so get returns the list unsplit.
		assertEquals("h u p B /UCM0002/basefiles a.txt 3 basefiles;h u p B /UCM0002/basefiles b.txt 4 basefiles", db.get("UCM0002", "Fix-Files"));
	}
}
