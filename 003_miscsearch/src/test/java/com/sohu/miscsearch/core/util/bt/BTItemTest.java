/*
 * Checks BTItem.toString for a torrent item with one backup tracker and two files, and for an
 * empty item, whose unset fields print as null and whose creation date prints as 0.
 */
package com.sohu.miscsearch.core.util.bt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BTItemTest {

	@Test
	public void listsTrackersAndFiles() {
		BTItem item = new BTItem();
		item.setAnnounce("http://127.0.0.1/announce");
		item.addAnnounce_list("http://127.0.0.1/backup");
		item.setCreated_by("maker");
		item.setCreation_data(1200000000L);
		BTFilesInfo files = new BTFilesInfo();
		files.addFile(new BTFileInfo("album/01.mp3", 4000000L));
		files.addFile(new BTFileInfo("album/02.mp3", 5000000L));
		item.setBTFilesInfo(files);
		assertEquals("announce=http://127.0.0.1/announce\ncreated_by=maker\ncreation_date=1200000000\ncomment=null"
				+ "\nbackup Tracker: \nTracker 0 :http://127.0.0.1/backup\n"
				+ "\nFile 1:\npath=album/01.mp3\nlength=4000000\nFile 2:\npath=album/02.mp3\nlength=5000000",
				item.toString());
		// With no files set, the output ends after the comment line, with no tracker or file
		// sections.
		assertEquals("announce=null\ncreated_by=null\ncreation_date=0\ncomment=null\n", new BTItem().toString());
	}
}
