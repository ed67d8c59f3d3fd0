/*
 * Works the editor model without a server: connecting nodes, editing bendpoints with listeners
 * attached, the display and terminal names, and a round trip of a diagram through Utils. The
 * shared events list gets the property name of each event sent to listener, in order.
 */
package com.zenvolor.cycle.core;

import static org.junit.Assert.*;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 13: the diagram model that the editor works on. */
public class ModelTest {
	final List<String> events = new ArrayList<String>();
	final PropertyChangeListener listener = e -> events.add(e.getPropertyName());

	@Test
	public void connectionsAndBendpointsChangeTheNodesAndTellTheListeners() {
		Node a = new Node(), b = new Node();
		Connection c = new Connection(a, b);
		a.addPropertyChangeListener(listener);
		c.addPropertyChangeListener(listener);
		c.attachSource();
		c.attachTarget();
		assertEquals(Arrays.asList(c), a.getOutgoingConnections());
		assertEquals(Arrays.asList(c), b.getIncomingConnections());
		c.addBendpoint(0, new ConnectionPoint());
		// Index 0, then 1, 2 as the first dimension and 3, 4 as the second, so the second's first
		// value is 3.
		c.setBendpointRelativeDimensions(0, 1, 2, 3, 4);
		assertEquals(3, ((ConnectionPoint) c.getBendpoints().get(0)).getSecondRelativeDimension()[0]);
		c.removeBendpoint(0);
		c.detachSource();
		c.detachTarget();
		assertTrue(a.getOutgoingConnections().isEmpty() && b.getIncomingConnections().isEmpty());
		a.removePropertyChangeListener(listener);
		a.setRotate(90);
		// Only a and the connection listen, so b's changes and the later rotate add nothing: a's
		// attach, three bendpoint edits, then a's detach.
		assertEquals(Arrays.asList("OUTPUTS", "BENDPOINT", "BENDPOINT", "BENDPOINT", "OUTPUTS"), events);
	}

	@Test
	public void classNameWithoutADotAndSharedOrUnknownTerminalsGiveTheirNames() {
		LogicNode bare = new LogicNode();
		bare.setClassName("Foo");
		assertEquals("", bare.getDisplayName());
		assertEquals("i", Terminal.getTeminal(Terminal.TERMINAL_JOIN_R));
		assertEquals("", Terminal.getTeminal(99));
	}

	@Test
	public void savedDiagramReadsBackAndStillTellsItsListeners() throws Exception {
		CycleDiagram diagram = new CycleDiagram();
		StartNode start = new StartNode();
		start.setDisplayName("start");
		start.addPropertyChangeListener(listener);
		EndNode end = new EndNode();
		end.setView("page.vlc");
		diagram.getNodes().addAll(Arrays.asList(start, end));
		// Only the source end is attached; the read-back connection's target must still be the
		// very end node read back in the list.
		new Connection(start, end).attachSource();
		File file = File.createTempFile("diagram", ".cyc");
		file.deleteOnExit();
		Utils.writeObject(file, diagram);

		CycleDiagram read = (CycleDiagram) Utils.readObjec(file);
		StartNode readStart = (StartNode) read.getNodes().get(0);
		assertSame(read.getNodes().get(1), ((Connection) readStart.getOutgoingConnections().get(0)).getTarget());
		// Cleared so that only events from the listener added after reading are counted.
		events.clear();
		readStart.addPropertyChangeListener(listener);
		readStart.setAccess(StartNode.ACC_INTERNAL);
		assertEquals(Arrays.asList("PRIV"), events);
		assertNull(Utils.readObjec(new File(file.getPath() + ".missing")));
	}
}
