/*
 * Mails a subject, a text body and optional file attachments to one fixed address as a single
 * multipart MIME message built with JavaMail. Nothing about the outcome reaches the caller.
 */
package com.selrotia.joyupappstore.util;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MyMail {

	private static final String TAG = "MyMail";
	private static final String MAIL_HOST = "mail.store.example";
	private static final int MAIL_PORT = 25;
	private static final String MAIL_FROM = "crash@store.example";
	private static final String MAIL_TO = "log@store.example";
	/**
	 * Both the connect and the socket read timeout use this value. Because send joins the worker,
	 * these bounds are what keep a silent server from blocking the caller indefinitely at each
	 * step.
	 */
	private static final String TIMEOUT_MS = "10000";

	/**
	 * Sends body and each attachment that exists over plain SMTP without auth. The sending runs on
	 * its own thread, since Android forbids network on the main thread, and this call waits for it.
	 * Failures are only logged.
	 */
	public static void send(final String subject, final String body, final String[] attachmentPaths) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Properties props = new Properties();
					props.put("mail.smtp.host", MAIL_HOST);
					props.put("mail.smtp.port", String.valueOf(MAIL_PORT));
					props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
					props.put("mail.smtp.timeout", TIMEOUT_MS);
					// The session is built only from these properties, with no Authenticator, so
					// no login is attempted.
					MimeMessage message = new MimeMessage(Session.getInstance(props));
					message.setFrom(new InternetAddress(MAIL_FROM));
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(MAIL_TO));
					message.setSubject(subject);

					// The body is always the first part. Attachments follow it in the order of
					// attachmentPaths.
					Multipart multipart = new MimeMultipart();
					MimeBodyPart text = new MimeBodyPart();
					text.setText(body);
					multipart.addBodyPart(text);
					if (attachmentPaths != null) {
						for (String path : attachmentPaths) {
							// Null entries and paths that are not regular files, such as missing
							// files or directories, are skipped without failing the send.
							if (path != null && new File(path).isFile()) {
								MimeBodyPart attachment = new MimeBodyPart();
								attachment.attachFile(path);
								multipart.addBodyPart(attachment);
							}
						}
					}
					message.setContent(multipart);
					Transport.send(message);
				} catch (Exception e) {
					MyLog.log(TAG, "send failed: " + e);
				}
			}
		});
		thread.start();
		try {
			// Joining makes send synchronous. Called on the main thread, it still blocks that
			// thread until the worker ends or the timeouts run out.
			thread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller. The worker itself is not stopped and may
			// still send.
			Thread.currentThread().interrupt();
		}
	}
}
