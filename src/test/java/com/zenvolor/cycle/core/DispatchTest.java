/*
 * Serves one diagram, saved at the top of WEB-INF/cycle and again in a subfolder, and requests
 * cycle-start.cy paths against it. The hello.vlc view is not written here, so it comes with the
 * copied webapp; tags.vlc is written by the setup. An internal or unknown start name, an unknown
 * cycle and a refused service each give an empty page and a log line that the tests look for.
 */
package com.zenvolor.cycle.core;

import static com.zenvolor.cycle.core.WebApp.*;
import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.our.cycle.utils.AddToDictionary;

/** Jobs 1, 2, 3 (AddToDictionary) and 9 (.vlc): start-up, dispatch and the hello page. */
public class DispatchTest {
	static WebApp app;

	@BeforeClass
	public static void serve() throws Exception {
		app = new WebApp();
		CycleDiagram hello = new CycleDiagram();
		LogicNode add = logic(hello, AddToDictionary.class,
				new String[][] {{"greeting", "", "Key"}, {"Hi there", "", "Value"}}, null);
		connect(start(hello, "start"), add, Terminal.TERMINAL_O);
		connect(add, end(hello, "hello.vlc"), Terminal.TERMINAL_O);
		StartNode inner = start(hello, "inner");
		// Marked internal, so a request to hello-inner gets an empty page and a log line even
		// though it leads to the same add node.
		inner.setAccess(StartNode.ACC_INTERNAL);
		connect(inner, add, Terminal.TERMINAL_O);
		connect(start(hello, "tags"), end(hello, "tags.vlc"), Terminal.TERMINAL_O);
		app.write("cycle/hello.cyc", hello);
		// The same diagram in a subfolder, which loading must find under the key dir/hello.cyc.
		app.write("cycle/dir/hello.cyc", hello);
		app.write("views/tags.vlc", "#foreach($t in $tag)$t;#end");
		app.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@Test
	public void startLoadsEveryCycleAndTheSettings() {
		assertTrue(app.logged("load cycle [hello.cyc]"));
		assertTrue(app.logged("load cycle [dir/hello.cyc]"));
		Properties ini = (Properties) app.context.getServletContext().getAttribute("ini");
		assertEquals("cycle", ini.getProperty("app.name"));
		assertEquals("cycle", PropertyReader.getInstance().getProperty("app.name"));
	}

	@Test
	public void helloShowsTheParameterTheAddedValueAndUtils() throws Exception {
		String page = app.get("/hello-start.cy?name=Ann");
		assertTrue(page, page.contains("Hello Ann"));
		assertTrue(page, page.contains("greeting: Hi there"));
		assertTrue(page, page.contains("Utils: org.our.cycle.common.Utils@"));
	}

	@Test
	public void internalOrUnknownStartAndUnknownCycleAreOnlyLogged() throws Exception {
		assertEquals("", app.get("/hello-inner.cy"));
		assertTrue(app.logged("[hello.cyc-inner] is an internal node or not exist"));
		assertEquals("", app.get("/hello-nosuch.cy"));
		assertTrue(app.logged("[hello.cyc-nosuch] is an internal node or not exist"));
		assertEquals("", app.get("/nocycle-start.cy"));
		// With no cycle found, both parts of the logged key show as null.
		assertTrue(app.logged("[null-null] is an internal node or not exist"));
	}

	@Test
	public void rejectedServiceOnlyLogs() throws Exception {
		// Set only for this test and removed in finally, so the other tests are still served.
		app.context.getServletContext().setAttribute("rejectedService", "false");
		try {
			assertEquals("", app.get("/hello-start.cy?name=Ann"));
			assertTrue(app.logged("server has been sleeped"));
		} finally {
			app.context.getServletContext().removeAttribute("rejectedService");
		}
	}

	@Test
	public void severalValuesOfAParameterArriveAsAnArray() throws Exception {
		assertEquals("a;b;", app.get("/hello-tags.cy?tag=a&tag=b"));
	}
}
