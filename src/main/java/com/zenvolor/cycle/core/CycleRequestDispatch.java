/*
 * Loads cycle diagrams, settings and timers when the servlet starts, then maps each request to a
 * cycle and a start node. init reads every .cyc file under WEB-INF/cycle into cycleMap, sets up
 * log4j, the Velocity settings and ini.properties, and then starts the timer thread, which shares
 * the same map. service takes the last URI segment, written name-start.ext, finds the cycle and
 * its start node, and runs only public start nodes. Request parameters, the servlet objects and
 * the Velocity settings go into a Hashtable that is handed to a fresh CycleInvokers. This class
 * fills cycleMap once in init and only reads it afterwards.
 */
package com.zenvolor.cycle.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CycleRequestDispatch extends HttpServlet {
	/**
	 * Keys are paths relative to WEB-INF/cycle with forward slashes, e.g. subdir/hello.cyc. The
	 * same map object is given to TimmerThread and to every CycleInvokers.
	 */
	private HashMap cycleMap = new HashMap();		// contains all the cycles in the application,and their name is their key
	private ServletContext context;					// getServletContext();
	private String appsBase = null;					// The real path of context, in the form like 'd:\tomcat\webapps\cycle\'
	private String viewsaved = "/WEB-INF/views/";	// source directory.
	/**
	 * A single set is shared by all requests and passed to each one as velo.config. Its resource
	 * loader path points at WEB-INF/views under the context root.
	 */
	Properties velocity = new Properties();			// contains the info of velicity engine.
	
	private Logger log = null;

	public void init() throws ServletException {
		// find out the base directories of the web application
		context = getServletContext();
		appsBase = context.getRealPath("/");
		File workdir = new File(appsBase, "WEB-INF");

		// Logging is set up before the cycle search because findSubCycle writes through log, which
		// must already be non-null.
		PropertyConfigurator.configure(new File(workdir, "classes/log4j.properties").getAbsolutePath());
		log = Logger.getLogger(this.getClass());
		
		// load property of velocity engine
		velocity.put("file.resource.loader.path", new File(appsBase, viewsaved).getAbsolutePath());
		velocity.setProperty("ISO-8859-1", "UTF-8");
		velocity.setProperty("input.encoding", "UTF-8");
		velocity.setProperty("output.encoding", "UTF-8");


		// search and instantiate the default cycles
		File[] files = workdir.listFiles();
		// Only a directory named exactly cycle directly under WEB-INF is searched, and the loop
		// stops there. Without that directory, cycleMap stays empty.
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				continue;
			}
			if (files[i].getName().equals("cycle")) {
				File cycFile = files[i];
				if (cycFile.exists() && cycFile.isDirectory()){
					findSubCycle(cycleMap, cycFile.getAbsolutePath(), cycFile);
				}
				break;
			}
		}
		// load ini.properties to global system
		try {
			// PropertyReader reads this same file again below. This copy is published as the
			// context attribute ini, and a missing file only prints a trace and leaves ini unset.
			InputStream in = new BufferedInputStream(new FileInputStream(new File(workdir, "classes/ini.properties")));
			Properties p = new Properties();
			try {
				p.load(in);
				context.setAttribute("ini", p);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		//load ini.properties and classified them to values
		PropertyReader p = PropertyReader.getInstance();
		p.setBaseDir(workdir.getAbsolutePath());
		p.loadProperty();

		// Started last, so the thread sees a filled cycleMap and a set context. setContext must
		// come before start.
		TimmerThread thd = TimmerThread.instance(cycleMap,appsBase);
		thd.setDaemon(true);
		thd.setContext(context);
		thd.start();
	}
	
	private void findSubCycle(HashMap cycleObj , String root , File file){
		File[] cycles = file.listFiles();
		
		for (int w = 0; w < cycles.length; w++) {
			if (cycles[w].isFile()){
				int index;
				String path = cycles[w].getAbsolutePath();				// file full-path
				// Strips the root and its separator, so root/sub/a.cyc becomes sub/a.cyc, and
				// backslashes become slashes.
				path = path.substring(root.length() + 1).replace("\\", "/");
				// Only the presence of .cyc is tested, in any letter case, so Hello.CYC is loaded
				// under the key Hello.CYC.
				index = path.toLowerCase().lastIndexOf(".cyc");			// find '.cyc' in path string

				if (index > -1) {
					CycleDiagram cycle = (CycleDiagram) Utils.readObjec(cycles[w]);
					if (cycle != null) {
						if (log.isInfoEnabled()){
							log.info("load cycle [" + path + "]");
						}
						// The map key also serves as the diagram's name.
						cycle.setCycleName(path);
						cycleObj.put(path, cycle);
					}
				}
			}else{
				// Directories recurse with the same root, so keys stay relative to WEB-INF/cycle.
				this.findSubCycle(cycleObj, root, cycles[w]);
			}
		}
	}
	
	/**
	 * Checks the requested start node, found as invokerStartNode finds it (display name, ignoring
	 * case, first match): true when its access equals Public, ignoring case. An unknown cycleName
	 * or start node gives false.
	 */
	private boolean checkStartPomision(String cycleName , String startNodeName){
		Object obj = cycleMap.get(cycleName);
		if (obj instanceof CycleDiagram){
			CycleDiagram pipe = (CycleDiagram)obj;
			List nodes = pipe.getNodes();
			Iterator iterator = nodes.iterator();
			while(iterator.hasNext()){
				Object node = iterator.next();
				if (node instanceof StartNode){
					StartNode start = (StartNode)node;
					if (start.getDisplayName().equalsIgnoreCase(startNodeName)){
						return start.getAccess().equalsIgnoreCase(StartNode.ACC_PUBLIC);
					}
				}
			}
		}
		return  false;
	}

	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		boolean rejected = false;
		// Set before any parameter is read, since the request encoding applies only to parameters
		// parsed after it is set.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		((HttpServletResponse) response).setHeader("Pragma","no-cache");
		((HttpServletResponse) response).setHeader("Cache-Control","no-cache");
		((HttpServletResponse) response).setDateHeader("Expires", 0);
		
		// Only the string false refuses service; a missing attribute or any other value lets the
		// request through.
		Object service = context.getAttribute("rejectedService");
		if (service!=null){
			if (service.equals("false")){
				rejected = true;
			}
		}
		// whether the service is rejected or not acording to system parameter "rejectedService"
		if (!rejected){
			HttpServletRequest req = (HttpServletRequest) request;
			String uri = req.getRequestURI(); 							// like '/cycle/cycle/subdir/hello-start1.cy'
			boolean iscycle = false;
			String cycleName = null;
			String accStart = null;
			// Example: /cycle/cycle/subdir/hello-start1.cy gives the segment hello-start1.cy, the
			// base hello-start1, the key hello.cyc and the start node start1. Because the key
			// never carries a directory, only cycles stored directly in WEB-INF/cycle can be
			// reached. A segment with no dot, a leading dot, or other than exactly one hyphen is
			// refused.
			int seprater = uri.lastIndexOf("/");
			if (seprater>-1){
				String str = uri.substring(seprater+1); 				// like 'hello-start1.cy'
				int pipeExtIndex = str.indexOf(".");
				if(pipeExtIndex>0){
					String accCycleName = str.substring(0,pipeExtIndex);// like 'hello-start1'
					String[] accCycleStart = accCycleName.split("-");	// parse cycle-name and start node, like 'hello' and 'start1'
					if (accCycleStart.length==2){
						Object obj = cycleMap.get(accCycleStart[0] + ".cyc");
						if (obj!=null){
							cycleName = accCycleStart[0] + ".cyc";		// like 'hello.cyc'
							accStart = accCycleStart[1];				// like 'start1'
							// An internal or unknown start node leaves iscycle false.
							if (checkStartPomision(cycleName,accStart)){
								iscycle = true;
							}
						}
					}
				}
			}
			if (iscycle){
				// A new invoker is made per request; only cycleMap, context and velocity are
				// shared between requests.
				CycleInvokers invoker = new CycleInvokers();
				invoker.setCycleMap(cycleMap);
				invoker.setContext(context);
				invoker.setRequest(request);
				invoker.setResponse(response);

				// A multi-valued parameter is stored as its String[], a single one as a String,
				// and an empty array is skipped.
				Hashtable dictionary = new Hashtable();
				Map map = req.getParameterMap();
				Iterator keyValuePairs = map.entrySet().iterator();
				while(keyValuePairs.hasNext()){
					Map.Entry entry = (Map.Entry)keyValuePairs.next();
					String name = (String)entry.getKey();
					String[] obj = (String[])entry.getValue();
					if (obj.length>1){
						dictionary.put(name, obj);
					}else if(obj.length == 1){
						dictionary.put(name, obj[0]);
					}
				}
				// These four keys are put after the parameters, so they overwrite any request
				// parameter with the same name.
				dictionary.put("request",request);
				dictionary.put("response",response);
				dictionary.put("ServletContext", context);
				dictionary.put("velo.config",velocity);
				invoker.setDictionary(dictionary);
				invoker.invokerStartNode(cycleName, accStart, null);
			}else{
				if (log.isInfoEnabled()){
					// When no cycle was found, cycleName and accStart are still null, so the log
					// reads [null-null].
					log.info("[" + cycleName + "-" + accStart + "] is an internal node or not exist");
				}
			}
		}else{
			log.info("server has been sleeped");
		}
	}
}
