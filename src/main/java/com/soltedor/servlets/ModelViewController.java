package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.servlets.entity.Command;
import com.soltedor.web.WebCommandInterface;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Front controller servlet that dispatches each GET or POST to a command class chosen by the id
 * request parameter. init builds the JNDI data source name and loads an id-to-Command map from an
 * XML resource. processRequest then looks up the command and enforces a session check unless the
 * command is marked sessionLess. It opens a new connection from the DataSource, instantiates the
 * command class reflectively, runs it and closes the connection afterwards. Failures are logged
 * and rethrown as ServletException.
 */
public class ModelViewController extends HttpServlet {

    static Logger log = Logger.getLogger(ModelViewController.class);

    private ModelViewControllerXmlParser xmlParser = null;
    private String dataSourceName = null;
    private HashMap commands = null;

    public void init(ServletConfig config) throws ServletException {

        super.init(config);

        // The init parameter is relative; the prefix makes it an environment JNDI name, so
        // jdbc/app becomes java:comp/env/jdbc/app.
        dataSourceName = "java:comp/env/" + config.getInitParameter("dataSourceName");

        // Runs before the commands load, so the singleton holds the servlet context even if
        // loading fails.
        ModelViewControllerSingleton.getInstance().setServletContext(getServletContext());

        try {

            // A failure here aborts servlet initialization; after logging, the cause survives only
            // as text inside the ServletException.
            loadCommands(config.getInitParameter("mvcConfigFile"));

        } catch (Exception e) {

            log.error(e.getMessage(), e);

            throw new ServletException(e.toString());
        }

    }

    /**
     * Performs a new JNDI lookup on every call; the caller owns the returned connection and must
     * close it.
     */
    public Connection getConnection() throws Exception {

        InitialContext ic = new InitialContext();
        DataSource ds = (DataSource) ic.lookup(dataSourceName);

        return ds.getConnection();

    }

    /**
     * Reads configFile as a web-application resource path and replaces commands with the map the
     * parser builds.
     */
    public void loadCommands(String configFile) throws Exception {

        log.debug("ConfigFile [" + configFile + "]");

        ServletContext ctx = getServletContext();

        // getResourceAsStream returns null for an unknown path.
        InputStream configStream = ctx.getResourceAsStream(configFile);

        xmlParser = new ModelViewControllerXmlParser(configStream);
        commands = xmlParser.getCommands();

        configStream.close();

    }

    public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // These defaults apply to every command; setCharacterEncoding must run before any
        // parameter is read to take effect.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("text/xml; charset=UTF-8");
        response.setHeader("Cache-Control", "no-cache");

        try {

            String id = request.getParameter("id");

            Command command = (Command) commands.get(id);

            // Unknown or missing ids end here; the outer catch below logs this exception and
            // rethrows it with the same message.
            if (command == null) {
                throw new ServletException("El comando -" + id + "- no esta registrado.");
            }

            log.debug("Commando id=" + id + " className=" + command.className + " sessionLess=" + command.sessionLess + " contentType=" + command.contentType);

            // A command-specific content type overrides the text/xml default.
            if (command.contentType != null) {
                response.setContentType(command.contentType);
            }

            // Any non-null sessionLess value, whatever its text, skips the session check.
            if (command.sessionLess == null) {

                // getSession creates a session if none exists, so the check rests only on the
                // usuario attribute.
                HttpSession session = request.getSession();

                if (session.getAttribute("usuario") == null) {

                    String msg = "No existe la sesion, cierro la sesion ...";
                    log.debug(msg);
                    // The client gets 205 Reset Content with the message, and no connection is
                    // opened and no command runs.
                    response.sendError(HttpServletResponse.SC_RESET_CONTENT, msg);
                    response.setStatus(HttpServletResponse.SC_RESET_CONTENT);

                    return;

                }

            }

            // Opened only after the session check passes, and released in the finally block
            // whether the command succeeds or throws.
            Connection connection = getConnection();
            DatabaseServices databaseServices = new DatabaseServices(connection);

            try {

                // Instancio el comando a partir del nombre de su clase
                Object commandObject = Class.forName(command.className).newInstance();

                ((WebCommandInterface) commandObject).execute(request, response, databaseServices);

            } catch (Exception ex) {

                // Class loading, instantiation, a cast failure for a class not implementing
                // WebCommandInterface and errors from execute all land here; each is logged,
                // rewrapped, and logged again by the outer catch.
                log.error(ex.getMessage(), ex);

                throw new ServletException(ex.getMessage());

            } finally {

                // If close itself throws, that exception replaces any from the try and goes to the
                // outer handler.
                connection.close();

            }

        } catch (Exception e) {

            // Only the message survives in the rethrown ServletException; the original cause and
            // stack trace appear only in the log.
            log.error(e.getMessage(), e);

            throw new ServletException(e.getMessage());

        }

    }

    /**
     * GET and POST share one path, so commands handle both methods the same way.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

}
