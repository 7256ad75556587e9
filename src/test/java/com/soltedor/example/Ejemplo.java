package com.soltedor.example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Test helper: the example webapp (src/test/webapp) in embedded Jetty on a free loopback port.
 */
public class Ejemplo {

	private static Server server;

	/** Cookie de la sesion que se manda en cada peticion, null sin sesion */
	public static String sesion = null;

	public static class Respuesta {
		public int status;
		public String body;
		public byte[] bytes;
		public HttpURLConnection conexion;
	}

	/**
	 * Starts the server once, on first use. synchronized so concurrent callers cannot start two.
	 */
	public static synchronized int puerto() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, read back from the connector below.
			server = new Server(new InetSocketAddress("localhost", 0));
			WebAppContext webapp = new WebAppContext("src/test/webapp", "/");
			// Parent loader first, so the webapp uses the test classpath's classes.
			webapp.setParentLoaderPriority(true);
			// The Env and Plus configurations process jetty-env.xml and its JNDI resources.
			webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration() });
			server.setHandler(webapp);
			server.start();
		}
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** Una de las bases de datos del ejemplo, como la abre jetty-env.xml */
	public static Connection base(String nombre) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so tests
		// see the webapp's data. INIT runs the schema on every new connection.
		return DriverManager.getConnection("jdbc:h2:mem:" + nombre + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;INIT=RUNSCRIPT FROM 'src/test/webapp/WEB-INF/schema.sql'");
	}

	/** Entra con el comando entrada del ejemplo y guarda la cookie de la sesion */
	public static void entra(String usuario) throws Exception {
		// Keeps only name=value of the cookie and drops attributes such as Path.
		sesion = pide("/mvc", "id", "entrada", "usuario", usuario).conexion.getHeaderField("Set-Cookie").split(";")[0];
	}

	/** GET de la ruta con los parametros nombre, valor, ... */
	public static Respuesta pide(String ruta, String... parametros) throws Exception {
		StringBuilder url = new StringBuilder("http://localhost:" + puerto() + ruta + "?");
		// parametros alternate name and value, so an odd count throws. Only values are
		// URL-encoded.
		for (int i = 0; i < parametros.length; i += 2)
			url.append(parametros[i]).append("=").append(URLEncoder.encode(parametros[i + 1], "UTF-8")).append("&");
		Respuesta respuesta = new Respuesta();
		respuesta.conexion = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (sesion != null)
			respuesta.conexion.setRequestProperty("Cookie", sesion);
		respuesta.status = respuesta.conexion.getResponseCode();
		// A status of 400 or more puts the body on the error stream, which may be null.
		InputStream in = respuesta.status < 400 ? respuesta.conexion.getInputStream() : respuesta.conexion.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) != -1;)
			bytes.write(b);
		respuesta.bytes = bytes.toByteArray();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		respuesta.body = bytes.toString("UTF-8");
		return respuesta;
	}
}
