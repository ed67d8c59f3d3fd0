import java.io.File;
import java.util.HashMap;

import com.zenvolor.cycle.core.*;

/**
 * Builds hello.cyc (start "start" -> AddToDictionary greeting -> hello.vlc) and writes it into
 * src/main/webapp/WEB-INF/cycle. Run after a build: java -cp target/classes example/Hello.java
 */
public class Hello {

	public static void main(String[] args) {
		CycleDiagram diagram = new CycleDiagram();

		StartNode start = new StartNode();
		start.setDisplayName("start");

		LogicNode add = new LogicNode();
		add.setClassName("org.our.cycle.utils.AddToDictionary");
		// dictionary-in entry: value[0] the content, value[2] its role
		HashMap in = new HashMap();
		in.put("key", new String[] {"greeting", "", "Key"});
		in.put("value", new String[] {"Hello from the cycle", "", "Value"});
		add.setDictionaryIn(in);

		EndNode end = new EndNode();
		end.setView("hello.vlc");

		add(diagram, start, "hello.start");
		add(diagram, add, "hello.add");
		add(diagram, end, "hello.end");
		connect(start, add, Terminal.TERMINAL_O);
		connect(add, end, Terminal.TERMINAL_O);	// 2: the logic node's normal exit

		File dir = new File("src/main/webapp/WEB-INF/cycle");
		dir.mkdirs();
		Utils.writeObject(new File(dir, "hello.cyc"), diagram);
		System.out.println("wrote " + new File(dir, "hello.cyc"));
	}

	static void add(CycleDiagram diagram, Node node, String id) {
		node.setNodeId(id);
		node.setCycle(diagram);
		diagram.getNodes().add(node);
	}

	static void connect(Node source, Node target, int terminal) {
		Connection c = new Connection(source, target);
		c.setSourceTerminal(String.valueOf(terminal));
		c.setTargetTerminal(String.valueOf(Terminal.TERMINAL_I));
		c.attachSource();
		c.attachTarget();
	}
}
