/*
 * Builds .ptk and .mpk archives under the device's storage root, unpacks them with
 * ZipUtil.FileDecompression, and checks where the files land and the result code: 0 on success and
 * -1 when the data cannot all be copied. In a .ptk archive the entry paths stay relative to the
 * storage root. In an .mpk archive a datapath entry names the folder that the other entries are
 * unpacked under.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unpacking of the games' .ptk and .mpk bundles. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Archives are written, and unpacked files are looked for, relative to this root.
	 */
	private final String sd = Util.getSdcardOrRootPath(app);

	/** Unpacks a bundle of these entries (a name ending in / is a folder) with the given texts. */
	private int unpack(String name, String... namesAndTexts) throws IOException {
		// The archive is written under dl/ in the storage root.
		File file = new File(sd, "dl/" + name);
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// The arguments alternate name and text, so an odd count makes the last name's text
			// lookup throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		// The second argument passed to FileDecompression is /SelroTiaAppStrore/ followed by the
		// extension of the archive's name.
		String type = ZipUtil.getExtensionName(name);
		return new ZipUtil(app, new Handler(Looper.getMainLooper())).FileDecompression(file.getPath(), "/SelroTiaAppStrore/" + type);
	}

	@Test
	public void bundlesWithFolderEntriesAndNonLatinNamesUnpack() throws IOException {
		// The folder entries carry empty text, and the data file has a non-Latin name that must be
		// written to disk exactly as given.
		assertEquals(0, unpack("game.ptk", "game.apk", "apk", "Android/", "", "Android/data/", "",
				"Android/data/com.example.game/存档.txt", "data"));
		assertTrue(new File(sd, "Android/data/com.example.game/存档.txt").isFile());

		// The datapath text, including its trailing newline, names /Android/obb/ as the folder
		// that com.example.game/ is unpacked under.
		assertEquals(0, unpack("game.mpk", "game.apk", "apk", "datapath", "/Android/obb/\n",
				"com.example.game/", "", "com.example.game/main.obb", "obb"));
		assertTrue(new File(sd, "Android/obb/com.example.game/main.obb").isFile());
	}

	@Test
	public void aResourceBundleWhoseDataCannotAllBeCopiedFails() throws IOException {
		// A plain file named sub sits where the archive's com.example.game/sub folder has to be
		// created. The second data entry therefore cannot be copied, and the whole unpack must
		// report -1.
		File taken = new File(sd, "Android/obb/com.example.game/sub");
		taken.getParentFile().mkdirs();
		Files.write(taken.toPath(), new byte[1]); // a file where the data's subfolder goes
		assertEquals(-1, unpack("game.mpk", "game.apk", "apk", "datapath", "/Android/obb/\n",
				"com.example.game/main.obb", "obb", "com.example.game/sub/extra.obb", "obb"));
	}
}
