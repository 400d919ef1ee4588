/*
 * Checks that ApkUtil reports a file it cannot read as a package as ApkUtil.UNINSTALLED.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilTest {

	@Test
	public void anIncompletePackageFileIsNotInstalled() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "game.apk");
		// Six bytes are far too few for any package archive the package manager could read.
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 20, 0 }); // a download cut short
		assertEquals(ApkUtil.UNINSTALLED, new ApkUtil(app, apk.getPath()).getApkState());
	}
}
