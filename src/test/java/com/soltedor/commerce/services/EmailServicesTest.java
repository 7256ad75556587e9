/*
 * Tests EmailServices against an in-memory GreenMail SMTP server that is started before and
 * stopped after each test. The cases cover delivery to several recipients with an HTML body and a
 * binary attachment, a missing attachment file, an unreachable server, and the PoolMailBoxes
 * account pool. Delivered messages are read back from GreenMail's user store through recibidos
 * rather than over a mail protocol.
 */
package com.soltedor.commerce.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.soltedor.commerce.entity.MailBox;

public class EmailServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;

	/**
	 * A new server per test keeps received messages from carrying over between tests. setUser
	 * creates the account that autenticado logs in with.
	 */
	@Before
	public void servidor() {
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		greenMail.setUser("ventas@localhost", "ventas@localhost", "ventas");
	}

	@After
	public void detiene() {
		greenMail.stop();
	}

	private MailBox autenticado() {
		// Points at the port of GreenMail's SMTP test setup and uses the account created in
		// servidor.
		return new MailBox("localhost", ServerSetupTest.SMTP.getPort(), "ventas@localhost", "ventas", false, true);
	}

	private List<MimeMessage> recibidos(String email) throws Exception {
		List<MimeMessage> mensajes = new ArrayList<MimeMessage>();
		// Finds the user by address, then reads that user's inbox from GreenMail's IMAP host
		// manager, where delivered messages are stored.
		for (StoredMessage mensaje : greenMail.getManagers().getImapHostManager().getInbox(greenMail.getManagers().getUserManager().getUserByEmail(email)).getMessages())
			mensajes.add(mensaje.getMimeMessage());
		return mensajes;
	}

	@Test
	public void enviaConAdjunto() throws Exception {
		// The bytes include zero, CR, LF and 0xFF. Any text or line-ending conversion of the
		// attachment would therefore change them, and the array comparison at the end would fail.
		byte[] datos = { 0, 1, 13, 10, (byte) 255 };
		File adjunto = tmp.newFile("datos.bin");
		java.nio.file.Files.write(adjunto.toPath(), datos);
		// Both recipients go in one comma-separated string, and each must receive a copy.
		new EmailServices("uno@localhost,dos@localhost", "Pedido 7", "<b>Listo</b>", new ArrayList<File>(Arrays.asList(adjunto))).sendEmail(autenticado());

		assertEquals(1, recibidos("uno@localhost").size());
		MimeMessage mensaje = recibidos("dos@localhost").get(0);
		assertEquals("Pedido 7", mensaje.getSubject());
		// The content is multipart: part 0 is the HTML body and part 1 is the attachment.
		Multipart partes = (Multipart) mensaje.getContent();
		assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>Listo</b>", partes.getBodyPart(0).getContent());
		Part parte = partes.getBodyPart(1);
		assertEquals("datos.bin", parte.getFileName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = parte.getInputStream();
		// read returns -1 at end of stream. The loop collects the decoded attachment bytes one at
		// a time.
		for (int b; (b = in.read()) != -1;)
			bytes.write(b);
		assertArrayEquals(datos, bytes.toByteArray());
	}

	@Test
	public void adjuntoInexistenteYServidorCaido() throws Exception {
		EmailServices email = new EmailServices("uno@localhost", "x", "x", null);
		try {
			// setAttach rejects a file that does not exist with an IllegalArgumentException whose
			// message ends with the file name and "] no existe.".
			email.setAttach(new ArrayList<File>(Arrays.asList(new File(tmp.getRoot(), "no.txt"))));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith("no.txt] no existe."));
		}
		// Binds a free port and closes it at once, so nothing is listening there and connections
		// to it are refused.
		ServerSocket libre = new ServerSocket(0);
		int puerto = libre.getLocalPort();
		libre.close();
		// The call with true must return without throwing even though the server refuses the
		// connection, and nothing reaches GreenMail.
		email.sendEmail(new MailBox("localhost", puerto, "ventas@localhost", "ventas", false, true), true);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void cuentasDelPool() throws Exception {
		// PoolMailBoxes is a singleton. Two getMailBox calls in a row must hand out two different
		// accounts, both from the two allowed user names.
		PoolMailBoxes pool = PoolMailBoxes.getInstance();
		MailBox una = pool.getMailBox();
		MailBox otra = pool.getMailBox();
		assertNotEquals(una.user, otra.user);
		assertTrue(Arrays.asList("ventas@localhost", "soporte@localhost").contains(una.user));
		pool.returnMailBox(una);
		// A returned account is the next one handed out.
		assertEquals(una.user, pool.getMailBox().user);
		// Both accounts are returned so the shared pool is left as it was found.
		pool.returnMailBox(una);
		pool.returnMailBox(otra);

		// an authenticated mail sent before must not change how the pool's account sends
		new EmailServices("uno@localhost", "antes", "x", null).sendEmail(autenticado());
		// The earlier send uses the autenticado mailbox. The pool account must still deliver
		// afterwards, and this is checked by the subject that arrives.
		new EmailServices("dos@localhost", "Del pool", "x", null).sendEmail(una);
		assertEquals("Del pool", recibidos("dos@localhost").get(0).getSubject());
	}
}
