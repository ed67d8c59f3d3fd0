/*
 * Builds five diagrams, writes them with their views into the copied webapp, serves it once for
 * the class and checks each node kind by the page text a request returns. Three small logic
 * classes shape the request dictionary: Echo copies a value and can fail, Prepare turns parameters
 * into numbers, lists and a session language, and Trace records the loop passes.
 */
package com.zenvolor.cycle.core;

import static com.zenvolor.cycle.core.WebApp.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.our.cycle.utils.AddToDictionary;

/** Jobs 3 to 9: every node kind in a served cycle. */
public class NodesTest {
	static WebApp app;

	/** Echoes "in" as "out"; the input "fail" gives ERROR. */
	public static class Echo implements CycleLogic {
		public int invoker(Dictionary dict) {
			dict.put("out", "echo:" + dict.get("in"));
			// ERROR leads to the error exit only where the node's transition is on; the
			// logic-noerr request gets an empty page instead.
			return "fail".equals(dict.get("in")) ? ERROR : NEXT;
		}
	}

	/** Types the parameters: x, y as Integer, outer, inner as List, lang as the session language. */
	public static class Prepare implements CycleLogic {
		public int invoker(Dictionary dict) {
			for (String k : new String[] {"x", "y"}) {
				// Parsed so the greater-than decision gets Integer values; a parameter that is not
				// a number makes Integer.valueOf throw here.
				if (dict.get(k) != null) dict.put(k, Integer.valueOf((String) dict.get(k)));
			}
			for (String k : new String[] {"outer", "inner"}) {
				String s = (String) dict.get(k);
				// An empty parameter gives an empty list, since "".split(",") would give a
				// one-element list holding "".
				if (s != null) dict.put(k + "List", s.isEmpty() ? new ArrayList() : Arrays.asList(s.split(",")));
			}
			// The language goes into the session under _cycle_language_set, where the end node
			// takes its view folder from: lang=fr gives views/fr.
			if (dict.get("lang") != null) {
				((HttpServletRequest) dict.get("request")).getSession().setAttribute("_cycle_language_set", dict.get("lang"));
			}
			return NEXT;
		}
	}

	/** Appends the loop elements o and i to "trace". */
	public static class Trace implements CycleLogic {
		public int invoker(Dictionary dict) {
			Object trace = dict.get("trace");
			// Starts from an empty string when unset; with o=a and i=1 it appends "a1 ".
			dict.put("trace", (trace == null ? "" : trace) + "" + dict.get("o") + dict.get("i") + " ");
			return NEXT;
		}
	}

	@BeforeClass
	public static void serve() throws Exception {
		app = new WebApp();

		CycleDiagram logic = new CycleDiagram();
		// p comes in as in, @lit puts the literal lit under tag, and the output out comes back as
		// result.
		LogicNode echo = logic(logic, Echo.class, new String[][] {{"p", "", "in"}, {"@lit", "", "tag"}},
				new String[][] {{"result", "", "out"}});
		// On, so ERROR from Echo follows the error connection to error.vlc.
		echo.setErrorTransiation(true);
		EndNode shown = end(logic, "logic.vlc");
		connect(start(logic, "start"), echo, Terminal.TERMINAL_O);
		connect(echo, shown, Terminal.TERMINAL_O);
		connect(echo, end(logic, "error.vlc"), Terminal.TERMINAL_ERROR);
		// The same logic without the error transition and without tag; on fail the page is empty.
		LogicNode noError = logic(logic, Echo.class, new String[][] {{"p", "", "in"}}, null);
		connect(start(logic, "noerr"), noError, Terminal.TERMINAL_O);
		connect(noError, shown, Terminal.TERMINAL_O);
		// A class name that cannot be loaded, so the request ends with an empty page.
		LogicNode unknown = node(logic, new LogicNode());
		unknown.setClassName("no.such.Logic");
		connect(start(logic, "bad"), unknown, Terminal.TERMINAL_O);
		connect(unknown, shown, Terminal.TERMINAL_O);
		app.write("cycle/logic.cyc", logic);
		app.write("views/logic.vlc", "$result $tag [$!in] [$!out]");
		app.write("views/error.vlc", "error $result");

		CycleDiagram decide = new CycleDiagram();
		EndNode yes = end(decide, "yes.vlc"), no = end(decide, "no.vlc");
		DecisionNode equals = node(decide, new DecisionNode());
		equals.setDecisionKey("x");
		equals.setDecisionValue("y");
		equals.setOperater("equals");
		DecisionNode greater = node(decide, new DecisionNode());
		greater.setDecisionKey("x");
		greater.setDecisionValue("y");
		greater.setOperater(">");
		// Only the gt start goes through Prepare, so eq compares the raw parameter strings.
		LogicNode ints = logic(decide, Prepare.class, null, null);
		connect(start(decide, "eq"), equals, Terminal.TERMINAL_O);
		connect(start(decide, "gt"), ints, Terminal.TERMINAL_O);
		connect(ints, greater, Terminal.TERMINAL_O);
		for (DecisionNode d : new DecisionNode[] {equals, greater}) {
			connect(d, yes, Terminal.TERMINAL_YES);
			connect(d, no, Terminal.TERMINAL_NO);
		}
		app.write("cycle/decide.cyc", decide);
		app.write("views/yes.vlc", "yes");
		app.write("views/no.vlc", "no");

		CycleDiagram loop = new CycleDiagram();
		LogicNode lists = logic(loop, Prepare.class, null, null);
		LoopNode outer = node(loop, new LoopNode());
		outer.setList("outerList");
		outer.setElement("o");
		LoopNode inner = node(loop, new LoopNode());
		inner.setList("innerList");
		inner.setElement("i");
		LogicNode trace = logic(loop, Trace.class, null, null);
		JoinNode join = node(loop, new JoinNode());
		EndNode traced = end(loop, "trace.vlc");
		connect(start(loop, "start"), lists, Terminal.TERMINAL_O);
		connect(lists, outer, Terminal.TERMINAL_O);
		// The outer loop's body is the inner loop, whose body is Trace; Trace returns to inner,
		// inner's end goes back to outer, and outer's end reaches the join.
		connect(outer, inner, Terminal.TERMINAL_DO);
		connect(inner, trace, Terminal.TERMINAL_DO);
		connect(trace, inner, Terminal.TERMINAL_O);
		connect(inner, outer, Terminal.TERMINAL_OK);
		connect(outer, join, Terminal.TERMINAL_OK);
		connect(join, traced, Terminal.TERMINAL_O);
		// A list key that is never set, so the run stops without a page.
		LoopNode missing = node(loop, new LoopNode());
		missing.setList("missing");
		connect(start(loop, "nolist"), missing, Terminal.TERMINAL_O);
		connect(missing, traced, Terminal.TERMINAL_OK);
		app.write("cycle/loop.cyc", loop);
		app.write("views/trace.vlc", "[$!trace]");

		CycleDiagram main = new CycleDiagram();
		CallNode call = node(main, new CallNode());
		// Cycle dir/sub.cyc at its start main, which is internal yet reachable by this call.
		call.setCall("dir/sub-main");
		connect(start(main, "start"), call, Terminal.TERMINAL_O);
		connect(call, end(main, "done.vlc"), Terminal.TERMINAL_O);
		connect(start(main, "alone"), node(main, new BreakNode()), Terminal.TERMINAL_O);
		app.write("cycle/main.cyc", main);
		app.write("views/done.vlc", "done $!subvalue $!jumped");
		CycleDiagram sub = new CycleDiagram();
		StartNode subStart = start(sub, "main");
		subStart.setAccess(StartNode.ACC_INTERNAL);
		LogicNode subAdd = logic(sub, AddToDictionary.class,
				new String[][] {{"subvalue", "", "Key"}, {"fromsub", "", "Value"}}, null);
		JumpNode jump = node(sub, new JumpNode());
		// Jumps to start go of other.cyc; the break there returns to the call node in main.cyc,
		// which then goes on to done.vlc.
		jump.setJump("other-go");
		connect(subStart, subAdd, Terminal.TERMINAL_O);
		connect(subAdd, jump, Terminal.TERMINAL_O);
		app.write("cycle/dir/sub.cyc", sub);
		CycleDiagram other = new CycleDiagram();
		LogicNode otherAdd = logic(other, AddToDictionary.class,
				new String[][] {{"jumped", "", "Key"}, {"yes", "", "Value"}}, null);
		connect(start(other, "go"), otherAdd, Terminal.TERMINAL_O);
		connect(otherAdd, node(other, new BreakNode()), Terminal.TERMINAL_O);
		app.write("cycle/other.cyc", other);

		CycleDiagram view = new CycleDiagram();
		LogicNode lang = logic(view, Prepare.class, null, null);
		connect(start(view, "vlc"), lang, Terminal.TERMINAL_O);
		connect(lang, end(view, "hello.vlc"), Terminal.TERMINAL_O);
		LogicNode langJsp = logic(view, Prepare.class, null, null);
		connect(start(view, "jsp"), langJsp, Terminal.TERMINAL_O);
		connect(langJsp, end(view, "page.jsp"), Terminal.TERMINAL_O);
		app.write("cycle/view.cyc", view);
		// Only the French hello view is written; page.jsp forwards are answered by WebApp's
		// JspStandIn.
		app.write("views/fr/hello.vlc", "Bonjour $name");
		app.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@Test
	public void logicNodeMapsTheDictionaryInAndOut() throws Exception {
		// $!in and $!out render empty: the logic's local names stay out of the view, and only
		// result and tag reach it.
		assertEquals("echo:x lit [] []", app.get("/logic-start.cy?p=x"));
	}

	@Test
	public void logicNodeErrorExitOnlyWhenTheTransitionIsOn() throws Exception {
		assertEquals("error echo:fail", app.get("/logic-start.cy?p=fail"));
		assertTrue(app.logged("execute -> [logic.cyc-NodesTest$Echo] ErrorTransiation"));
		assertEquals("", app.get("/logic-noerr.cy?p=fail"));
	}

	@Test
	public void unknownLogicClassStopsTheFlow() throws Exception {
		assertEquals("", app.get("/logic-bad.cy"));
	}

	@Test
	public void decisionGoesOnAt8WhenTrueAnd7WhenFalse() throws Exception {
		assertEquals("yes", app.get("/decide-eq.cy?x=a&y=a"));
		assertEquals("no", app.get("/decide-eq.cy?x=a&y=b"));
		assertEquals("no", app.get("/decide-eq.cy?y=b"));
		assertEquals("yes", app.get("/decide-gt.cy?x=3&y=2"));
		assertEquals("no", app.get("/decide-gt.cy?x=2&y=3"));
	}

	@Test
	public void innerLoopWalksItsListOnEveryOuterPassThenJoins() throws Exception {
		// Outer a,b and inner 1,2: each outer element walks the inner list once, so Trace runs
		// four times.
		assertEquals("[a1 a2 b1 b2 ]", app.get("/loop-start.cy?outer=a,b&inner=1,2"));
	}

	@Test
	public void emptyListGoesStraightOnAndMissingListStops() throws Exception {
		// An empty outer list goes straight to the join, so Trace never runs and trace stays
		// unset.
		assertEquals("[]", app.get("/loop-start.cy?outer=&inner=1"));
		assertEquals("", app.get("/loop-nolist.cy"));
	}

	@Test
	public void callRunsASubfolderCycleWhoseJumpKeepsTheCallerForTheBreak() throws Exception {
		// subvalue from the called cycle and jumped from the jump target both reach the caller's
		// view.
		assertEquals("done fromsub yes", app.get("/main-start.cy"));
		assertTrue(app.logged("execute -> [other.cyc-break node] return=[main.cyc-dir/sub-main]"));
	}

	@Test
	public void breakWithoutCallerEndsTheRun() throws Exception {
		assertEquals("", app.get("/main-alone.cy"));
		assertTrue(app.logged("execute -> [main.cyc-break node] now all finished"));
	}

	@Test
	public void endNodeForwardsJspAndTakesTheLanguageFolder() throws Exception {
		assertEquals("/WEB-INF/views/page.jsp Ann", app.get("/view-jsp.cy?name=Ann"));
		// lang=fr puts the fr folder under views in the forwarded path.
		assertEquals("/WEB-INF/views/fr/page.jsp Ann", app.get("/view-jsp.cy?name=Ann&lang=fr"));
		assertEquals("Bonjour Ann", app.get("/view-vlc.cy?name=Ann&lang=fr"));
	}
}
