/*
 * Sets up a served copy of the webapp for one test class. The constructor copies src/main/webapp
 * under the basedir property into a new temporary folder, the static builders add nodes and
 * connections to diagrams, and write puts diagrams and views into WEB-INF. start then opens the
 * server on the folder as it stands, so it comes before any get; stop shuts the server and deletes
 * the folder.
 */
package com.zenvolor.cycle.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: a copy of src/main/webapp in a temporary folder, with the tests' own cycles and
 * views, served by an embedded Jetty through the app's own web.xml.
 */
class WebApp {
	/**
	 * Shared by every diagram in the JVM, so the node ids n1, n2 and so on do not repeat across
	 * tests.
	 */
	private static int ids;
	final File base;
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	WebAppContext context;
	private Server server;
	private String url;

	WebApp() throws IOException {
		base = Files.createTempDirectory("cycle").toFile();
		Path from = new File(System.getProperty("basedir"), "src/main/webapp").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = base.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else if (!p.toString().endsWith(".cyc")) {
					// .cyc files are not copied, so the served cycles are only those the tests
					// write.
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	static <T extends Node> T node(CycleDiagram diagram, T node) {
		node.setNodeId("n" + (++ids));
		node.setCycle(diagram);
		diagram.getNodes().add(node);
		return node;
	}

	static StartNode start(CycleDiagram diagram, String name) {
		StartNode start = node(diagram, new StartNode());
		start.setDisplayName(name);
		return start;
	}

	static Connection connect(Node source, Node target, int terminal) {
		Connection c = new Connection(source, target);
		// Only the source terminal is set; the target terminal stays as the Connection constructor
		// leaves it.
		c.setSourceTerminal(String.valueOf(terminal));
		c.attachSource();
		c.attachTarget();
		return c;
	}

	/** A logic node of the class, each mapping given as {name, role, local name}. */
	static LogicNode logic(CycleDiagram diagram, Class<?> logicClass, String[][] in, String[][] out) {
		LogicNode logic = node(diagram, new LogicNode());
		logic.setClassName(logicClass.getName());
		// Keys in0, in1 and so on follow the array order; a null array adds none.
		for (int i = 0; in != null && i < in.length; i++) logic.getDictionaryIn().put("in" + i, in[i]);
		for (int i = 0; out != null && i < out.length; i++) logic.getDictionaryOut().put("out" + i, out[i]);
		return logic;
	}

	static EndNode end(CycleDiagram diagram, String view) {
		EndNode end = node(diagram, new EndNode());
		end.setView(view);
		return end;
	}

	void write(String path, Object content) throws IOException {
		// Relative to WEB-INF, so cycle/dir/sub.cyc lands in WEB-INF/cycle/dir/sub.cyc.
		File file = new File(base, "WEB-INF/" + path);
		file.getParentFile().mkdirs();
		if (content instanceof String) {
			Files.write(file.toPath(), ((String) content).getBytes(StandardCharsets.UTF_8));
		} else {
			Utils.writeObject(file, content);
		}
	}

	/**
	 * The appender is added before the server starts, so the load lines logged during start-up are
	 * caught.
	 */
	void start() throws Exception {
		// on the package's logger: the servlet's log4j.properties resets the root's appenders
		Logger.getLogger("com.zenvolor.cycle.core").addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				log.add(e.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		// Port 0 takes a free port; the real one is read back from the connector after start.
		server = new Server(0);
		context = new WebAppContext(base.getPath(), "/");
		// Forwards to *.jsp land here, so a JSP view shows up as its forwarded path and the name
		// value.
		context.addServlet(JspStandIn.class, "*.jsp");
		server.setHandler(context);
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	void stop() throws Exception {
		server.stop();
		try (Stream<Path> files = Files.walk(base.toPath())) {
			// Reverse order lists a folder's contents before the folder, so each folder is already
			// empty when it is deleted.
			files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	String get(String path) throws IOException {
		try (InputStream in = new URL(url + path).openStream()) {
			// Trimmed, so a body of only whitespace reads as "".
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	boolean logged(String text) {
		// A synchronized list has to be locked by hand while iterating, since log lines arrive
		// from server threads.
		synchronized (log) {
			for (String line : log) {
				if (line.contains(text)) return true;
			}
		}
		return false;
	}

	/** Stands in for the JSP engine: shows the forwarded path and the dictionary's "name". */
	public static class JspStandIn extends javax.servlet.http.HttpServlet {
		protected void service(javax.servlet.http.HttpServletRequest req,
				javax.servlet.http.HttpServletResponse resp) throws IOException {
			java.util.Dictionary dict = (java.util.Dictionary) req.getAttribute("dictionary");
			resp.getWriter().write(req.getRequestURI() + " " + dict.get("name"));
		}
	}
}
