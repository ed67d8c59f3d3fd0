/*
 * Serves a webapp whose timer file holds two timers, each running its own small cycle that records
 * a line in runs, plus a cycle whose view shows the settings. One test sleeps while the timers
 * fire and counts those lines; another runs Test and Test2 and reads back the timer files they
 * write. Mark and Settings are the logic classes these cycles call.
 */
package com.zenvolor.cycle.core;

import static com.zenvolor.cycle.core.WebApp.*;
import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 10, 11 and 12: timers from WEB-INF/lib/timmer.dat, Test and Test2, settings. */
public class TimerTest {
	static WebApp app;
	/**
	 * Synchronized because the timers add from their own threads while the test reads.
	 */
	static final List<String> runs = Collections.synchronizedList(new ArrayList<String>());

	/** Records the run's "name" and whether the ServletContext came along. */
	public static class Mark implements CycleLogic {
		public int invoker(Dictionary dict) {
			runs.add(dict.get("name") + " " + (dict.get("ServletContext") instanceof ServletContext));
			return NEXT;
		}
	}

	/** Reads app.name through PropertyReader and through the context attribute "ini". */
	public static class Settings implements CycleLogic {
		public int invoker(Dictionary dict) {
			Properties ini = (Properties) ((ServletContext) dict.get("ServletContext")).getAttribute("ini");
			dict.put("setting", PropertyReader.getInstance().getProperty("app.name") + " " + ini.getProperty("app.name"));
			return NEXT;
		}
	}

	static TimmerObject timer(String id, int type) throws Exception {
		CycleDiagram cycle = new CycleDiagram();
		// The literal @id puts the timer's id under name, so each run records a line such as "tick
		// true".
		LogicNode mark = logic(cycle, Mark.class, new String[][] {{"@" + id, "", "name"}}, null);
		connect(start(cycle, "start"), mark, Terminal.TERMINAL_O);
		connect(mark, node(cycle, new BreakNode()), Terminal.TERMINAL_O);
		app.write("cycle/" + id + ".cyc", cycle);
		TimmerObject timer = new TimmerObject();
		timer.setId(id);
		timer.setTimmerType(type);
		timer.setCycle(id + ".cyc");
		timer.setAccNode("start");
		return timer;
	}

	@BeforeClass
	public static void serve() throws Exception {
		app = new WebApp();
		TimmerStorage storage = new TimmerStorage();
		TimmerObject tick = timer("tick", 0);
		tick.setInterval("200");
		TimmerObject daily = timer("daily", 1);
		// Three seconds from now in HHmmss, so the daily timer falls once inside the test's
		// six-second sleep.
		daily.setTime(new SimpleDateFormat("HHmmss").format(new Date(System.currentTimeMillis() + 3000)));
		storage.addTimmerObject(tick);
		storage.addTimmerObject(daily);
		// Written before start so the file is in WEB-INF/lib when the app loads its timers.
		app.write("lib/timmer.dat", storage);

		CycleDiagram ini = new CycleDiagram();
		LogicNode settings = logic(ini, Settings.class, null, null);
		connect(start(ini, "start"), settings, Terminal.TERMINAL_O);
		connect(settings, end(ini, "ini.vlc"), Terminal.TERMINAL_O);
		app.write("cycle/ini.cyc", ini);
		app.write("views/ini.vlc", "$setting");
		app.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@Test
	public void timersRunTheirCyclesAtTheIntervalAndOnceAtTheTime() throws Exception {
		Thread.sleep(6000);
		// At one run per 200 ms, six seconds allow about 30 ticks; asking for at least 10 leaves
		// room for start-up and scheduling delay.
		assertTrue(runs.toString(), Collections.frequency(runs, "tick true") >= 10);
		assertEquals(runs.toString(), 1, Collections.frequency(runs, "daily true"));
		assertTrue(app.logged("execute -> [daily.cyc-break node] now all finished"));
	}

	@Test
	public void testAndTest2WriteTimmerDat() {
		// The folders are made first so that the timmer.dat files Test and Test2 write have a
		// place to go.
		new File("d:").mkdirs();
		new File("e:").mkdirs();
		com.zenvolor.cycle.core.Test.main(null);
		Test2.main(null);
		TimmerStorage one = (TimmerStorage) Utils.readObjec(new File("d:/timmer.dat"));
		assertEquals("ftp", ((TimmerObject) one.getTimmerStorage().get("bestseller")).getAccNode());
		TimmerStorage two = (TimmerStorage) Utils.readObjec(new File("e:/timmer.dat"));
		assertEquals("235950", ((TimmerObject) two.getTimmerStorage().get("taxconvert")).getTime());
		assertEquals("60000", ((TimmerObject) two.getTimmerStorage().get("sendsimsinterval")).getInterval());
	}

	@Test
	public void logicReadsSettingsBothWays() throws Exception {
		// PropertyReader and the ini attribute both give app.name cycle, joined by a space.
		assertEquals("cycle cycle", app.get("/ini-start.cy"));
	}
}
