/*
 * Checks the default uncaught-exception handler in place when the test runs. A GreenMail SMTP
 * server is started on port 25 at the resolved address of the test's mail host, and the handler is
 * called directly with an exception. The test expects one mail whose second part is the log file
 * named after MyLog.path, containing "FATAL EXCEPTION" and the exception's message. It also
 * expects ShadowProcess to record the current process as killed.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.selrotia.joyupappstore.util.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SelrotiaApplicationTest {

	@Test
	public void uncaughtExceptionIsLoggedMailedAndEndsTheProcess() throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(25, InetAddress.getByName("mail.store.example").getHostAddress(), ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try {
			// Calling the handler rather than throwing keeps the test thread alive to inspect the
			// mail and the kill afterwards.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("crash for the report"));

			assertTrue(mail.waitForIncomingEmail(5000, 1));
			MimeMessage sent = mail.getReceivedMessages()[0];
			assertEquals("log@store.example", sent.getAllRecipients()[0].toString());
			// The log is expected as part index 1, the second part of the multipart message,
			// carrying the log file's own name.
			BodyPart log = ((MimeMultipart) sent.getContent()).getBodyPart(1);
			assertEquals(new File(MyLog.path).getName(), log.getFileName());
			try (InputStream in = log.getInputStream()) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(text, text.contains("FATAL EXCEPTION") && text.contains("crash for the report"));
			}
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			// Stopped in finally so port 25 is released even when an assertion fails.
			mail.stop();
		}
	}
}
