/*
 * Interprets cycle diagrams by walking nodes recursively from a named start node. invokerNextNode
 * records each node's return id, then dispatches by node type to a handler that reads or changes
 * the shared dictionary and passes the chosen successor back to invokerNextNode. Call nodes enter
 * another cycle with their own id as return id, and break nodes use refMap and exeMap to resume
 * after that call. A branch ends at an end node's view or wherever no successor is found.
 * setCycleMap and setDictionary must come before invokerStartNode; end views also need the
 * request, response and context.
 */
package com.zenvolor.cycle.core;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

public class CycleInvokers {

	/**
	 * Maps a cycle file name such as "order.cyc" to its CycleDiagram; invokerStartNode ignores
	 * values of any other type.
	 */
	private HashMap cycleMap=null;
	private ServletRequest request;
	private ServletResponse response;
	private ServletContext context;
	/**
	 * One shared object: every handler reads and writes it, each CycleLogic receives it, and
	 * Velocity views copy it.
	 */
	private Dictionary dictionary;
	/**
	 * Call node id -> the CallNode itself, so a break node in the called cycle can find where to
	 * resume.
	 */
	private HashMap exeMap=new HashMap();
	/**
	 * Node id -> the return id in effect when that node was last reached; inside a called cycle
	 * this is the calling CallNode's id.
	 */
	private HashMap refMap=new HashMap();
	/**
	 * Loop node id -> index of the next element. It is cleared when the loop exits, so the same
	 * loop node reached again in this instance walks its list anew.
	 */
	private HashMap loopRef=new HashMap();
	private String viewsaved="/WEB-INF/views/";
	
	private static Logger logger = Logger.getLogger(CycleInvokers.class);
	
	
	public Dictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public String getViewSaved() {
		return viewsaved;
	}
	public void setViewSaved(String viewSaved) {
		this.viewsaved=viewSaved;
	}

	public ServletRequest getRequest() {
		return request;
	}

	public void setRequest(ServletRequest request) {
		this.request = request;
	}

	public ServletResponse getResponse() {
		return response;
	}

	public void setResponse(ServletResponse response) {
		this.response = response;
	}

	public HashMap getCycleMap() {
		return cycleMap;
	}

	public void setCycleMap(HashMap cycleMap) {
		this.cycleMap = cycleMap;
	}

	/**
	 * Runs only the first start node whose display name matches, ignoring case, and follows it
	 * only if it has exactly one outgoing connection. An unknown cycle or an unmatched name does
	 * nothing.
	 */
	public void invokerStartNode(String cycleName,String startNodeName,String returnId){

		Object obj=cycleMap.get(cycleName);
		if(!(obj instanceof CycleDiagram))return;
		CycleDiagram diagram=(CycleDiagram)obj;
		List nodes=diagram.getNodes();

		Iterator iterator=nodes.iterator();
		while(iterator.hasNext()){
			Object node=iterator.next();
			if(node instanceof StartNode){
				StartNode start=(StartNode)node;
				log("execute -> ["+start.getCycle().getCycleName()+"-"+start.getDisplayName()+"]");
				if(start.getDisplayName().equalsIgnoreCase(startNodeName)){
					List conns=start.getOutgoingConnections();
					if(conns.size()==1){
						Connection next=(Connection)conns.get(0);
						Node nextNode=next.getTarget();
						invokerNextNode(nextNode,returnId);
					}
					return;
				}
			}
		}

		return ;
	}

	private void invokerCallNodeStart(Node exeNode){

		log("execute -> ["+exeNode.getCycle().getCycleName()+"-"+exeNode.getDisplayName()+"]");
		// The display name must be "cycle-start": "order-begin" enters start node "begin" of
		// "order.cyc". With no hyphen, item[1] throws ArrayIndexOutOfBoundsException. This node's
		// id becomes the return id, so a break in the called cycle resumes here.
		String []item=exeNode.getDisplayName().split("-");
		invokerStartNode(item[0]+".cyc",item[1],exeNode.getNodeId());
	}

	private void invokerCallNodeEnd(Node exeNode){

		List conns=exeNode.getOutgoingConnections();
		if(conns.size()==1){
			Connection next=(Connection)conns.get(0);
			Node nextNode=next.getTarget();
			// Resumes with the return id saved when this call node was reached, so nested calls
			// unwind one level at a time.
			String refId=(String)refMap.get(exeNode.getNodeId());
			invokerNextNode(nextNode,refId);
		}

		return;

	}

	private void invokerBreakNode(Node exeNode){
		if(exeNode!=null){

			String refId=(String)refMap.get(exeNode.getNodeId());
			Node returnNode=(Node)exeMap.get(refId);

			if(returnNode!=null){
				log("execute -> ["+exeNode.getCycle().getCycleName()+"-break node] "
						+ "return=["+returnNode.getCycle().getCycleName()+"-"+returnNode.getDisplayName()+"]");
			}else{
				log("execute -> ["+exeNode.getCycle().getCycleName()+"-break node] now all finished");
			}

			// When no call node is found for refId, the run ends here.
			if(returnNode!=null)invokerCallNodeEnd(returnNode);
		}

	}

	private void invokerJumpNode(Node exeNode){

		log("execute -> ["+exeNode.getCycle().getCycleName()+"-"+exeNode.getDisplayName()+"] ");
		String []item=exeNode.getDisplayName().split("-");
		// Same "cycle-start" format as a call node, but the current return id is kept, so a later
		// break returns to this cycle's caller instead of to the jump.
		String refId=(String)refMap.get(exeNode.getNodeId());
		invokerStartNode(item[0]+".cyc",item[1],refId);

	}

	private void invokerEndNode(Node node){

		log("execute -> ["+node.getCycle().getCycleName()+"-"+node.getDisplayName()+"]");
		createEndView(node);
	}



	private void invokerDecisionNode(Node node,String returnId){

		log("execute -> ["+node.getCycle().getCycleName()+"-"+node.getDisplayName()+"]");
		DecisionNode dnode=(DecisionNode)node;
		String value1=dnode.getDecisionKey();
		String value2=dnode.getDecisionValue();
		// Both operands are dictionary keys, not literal values. Relational operators need Integer
		// values or throw ClassCastException. "equals" takes a missing key as null, equal only to
		// null. "==" and "!=" compare references. An unknown operator counts as false.
		Object obj1=dictionary.get(value1);
		Object obj2=dictionary.get(value2);
		String oper=dnode.getOperater();
		boolean yes=false;
		if(oper.equals("equals")){
			if(obj1==null?obj2==null:obj1.equals(obj2))yes=true;
		}else if(oper.equals("==")){
			if(obj1==obj2)yes=true;
		}else if(oper.equals("!=")){
			if(obj1!=obj2)yes=true;
		}else if(oper.equals(">")){
			if(((Integer)obj1).intValue()>((Integer)obj2).intValue())yes=true;
		}else if(oper.equals("<")){
			if(((Integer)obj1).intValue()<((Integer)obj2).intValue())yes=true;
		}else if(oper.equals(">=")){
			if(((Integer)obj1).intValue()>=((Integer)obj2).intValue())yes=true;
		}else if(oper.equals("<=")){
			if(((Integer)obj1).intValue()<=((Integer)obj2).intValue())yes=true;
		}
		List conns=dnode.getOutgoingConnections();
		// Any other number of outgoing connections ends the flow. If neither terminal selects,
		// next is left on the last connection iterated and its target runs; a non-numeric terminal
		// throws NumberFormatException.
		if(conns.size()==2){
			Iterator iterator=conns.iterator();
			Connection next=null;
			while(iterator.hasNext()){
				next=(Connection)iterator.next();
				// terminal 8 is the true branch, terminal 7 the false branch
				if(Integer.parseInt(next.getSourceTerminal())==Terminal.TERMINAL_YES){
					if(yes){break;}
				}else if(Integer.parseInt(next.getSourceTerminal())==Terminal.TERMINAL_NO){
					if(!yes){break;}
				}
			}
			if(next!=null){
				invokerNextNode(next.getTarget(),returnId);
			}
		}
	}



	private void invokerLogicNode(Node exeNode,String returnId){

		LogicNode logic=(LogicNode)exeNode;
		log("execute -> ["+exeNode.getCycle().getCycleName()+"-"+exeNode.getDisplayName()+"]");
		Class logicClass=null;
		try {
			// A missing class is only printed, and the flow stops at this node.
			logicClass = CycleInvokers.class.getClassLoader().loadClass(logic.getClassName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		if(logicClass!=null){
			boolean directAdd=false;
			// This one class name switches to direct-add mode: the in-entries define a literal
			// key-value pair instead of aliases.
			if ("org.our.cycle.utils.AddToDictionary".equalsIgnoreCase(logicClass.getName())){
				directAdd=true;
			}

			Node nextNode=null;

			try {
				// A class that is not a CycleLogic throws ClassCastException here, which is not
				// caught; instantiation and access failures are only printed and stop the flow.
				CycleLogic cycleLogic = (CycleLogic)logicClass.newInstance();

				HashMap dictin = logic.getDictionaryIn();
				Iterator iterator = dictin.keySet().iterator();
				if(directAdd){
					String keyName = null;
					String valueItem = null; //暂时仅支持字符串
					// Tag value[2] "Key" or "Value" (any case) marks value[0] as key or value;
					// HashMap order is unspecified, so with repeated tags any one may win.
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String[] value = (String[]) dictin.get(key);
						if(value!=null && value.length==3){
							if(value[2].equalsIgnoreCase("Key")){
								keyName = value[0];
							}else if(value[2].equalsIgnoreCase("Value")){
								valueItem = value[0];
							}
						}
					}
					if(keyName!=null && keyName.trim().length()>0 && valueItem!=null&& valueItem.trim().length()>0) {//只支持key-value,不支持普通对象包装
						dictionary.put(keyName, valueItem);
					}
				}else{
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String[] value = (String[]) dictin.get(key);
						// Entry {source, ?, alias} exposes dictionary[source] under alias; "@42"
						// instead stores the literal string "42". Blank or missing sources are
						// skipped.
						if(value!=null && value.length==3 && value[0].trim().length()>0){

							if(value[0].indexOf("@")==0){
								dictionary.put(value[2],value[0].substring(1));
								continue;
							}
							Object obj=dictionary.get(value[0]);
							if(obj!=null)dictionary.put(value[2],obj);
						}
					}
				}
				int result=cycleLogic.invoker(dictionary);
				if(!directAdd){
					// Removes the aliases again but keeps the "@" literals. This runs before
					// outputs move, so an output written under an alias name is removed as well.
					iterator = dictin.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String[] value = (String[]) dictin.get(key);
						if(value!=null && value.length==3 && value[0].trim().length()>0){
							if(value[0].indexOf("@")!=0){
								dictionary.remove(value[2]);
							}
						}
					}
				}
				HashMap dictout = logic.getDictionaryOut();
				iterator = dictout.keySet().iterator();
				// Entry {target, ?, produced} moves dictionary[produced] to target; a produced
				// name the logic left unset is skipped.
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String[] value = (String[]) dictout.get(key);
					if(value!=null && value.length==3 && value[0].trim().length()>0){
						Object obj=dictionary.get(value[2]);
						if(obj!=null){
							dictionary.put(value[0],obj);
							dictionary.remove(value[2]);
						}
					}
				}

				if(result==CycleLogic.NEXT){
					// terminal 2 is the normal exit
					nextNode=this.getNodeByTeminal(logic,Terminal.TERMINAL_O);
				}else{
					log("execute -> ["+exeNode.getCycle().getCycleName()+"-"+exeNode.getDisplayName()
							+"] ErrorTransiation");
					// Without an error transition, a result other than NEXT ends the flow here.
					if(logic.isErrorTransiation()){
						// terminal 9 is the error exit
						nextNode=this.getNodeByTeminal(logic,Terminal.TERMINAL_ERROR);
					}
				}

				if(nextNode!=null)this.invokerNextNode(nextNode, returnId);

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}


	private void invokerLoopNode(Node exeNode,String returnId){
		log("execute -> ["+exeNode.getCycle().getCycleName()+"-"+exeNode.getDisplayName()+"]");
		LoopNode loop=(LoopNode)exeNode;
		String key=loop.getList();  //loop list key
		String valueKey=loop.getElement(); //array element key
		Object obj=dictionary.get(key);
		// A missing key or a non-List value ends the flow; an empty list leaves through terminal 4
		// at once without touching loopRef.
		if(obj!=null && obj instanceof List){
			Node nextNode=null;
			List arr=(List)obj;
			// terminal 3 iterates the loop body, terminal 4 leaves the loop
			if(arr.size()>0){
				// For a two-element list, the first visit puts element 0 and stores 1, the second
				// puts element 1 and stores 2, and the third finds 2 >= size, clears the entry and
				// exits. The body must lead back here to advance, and each pass runs one call
				// deeper.
				Object seqValue=loopRef.get(loop.getNodeId());   
				if(seqValue!=null && seqValue instanceof Integer){
					int seq=((Integer)seqValue).intValue();
					if(seq<arr.size()){
						dictionary.put(valueKey, arr.get(seq));
						loopRef.put(loop.getNodeId(), new Integer(seq+1));
						nextNode=this.getNodeByTeminal(loop,Terminal.TERMINAL_DO);
					}else{
						loopRef.remove(loop.getNodeId());
						nextNode=this.getNodeByTeminal(loop,Terminal.TERMINAL_OK);
					}
				}else{
					loopRef.put(loop.getNodeId(), new Integer(1));
					dictionary.put(valueKey, arr.get(0));
					nextNode=this.getNodeByTeminal(loop,Terminal.TERMINAL_DO);
				}
				this.invokerNextNode(nextNode, returnId);
			}else{
				nextNode=this.getNodeByTeminal(loop,Terminal.TERMINAL_OK);
				this.invokerNextNode(nextNode, returnId);
			}
		}
	}

	private void invokerJoinNode(Node node,String returnId){

		log("execute -> [JoinNode]");
		JoinNode joinnode=(JoinNode)node;
		List conns=joinnode.getOutgoingConnections();
		if(conns.size()==1){
			Iterator iterator=conns.iterator();
			Connection next=null;
			while(iterator.hasNext()){
				next=(Connection)iterator.next();
			}
			if(next!=null){
				invokerNextNode(next.getTarget(),returnId);
			}
		}
	}

	private void invokerNextNode(Node exeNode,String returnId){
		// Recorded for every node before dispatch, for later break, jump and call-end lookups. A
		// node of none of the types below ends the flow silently.
		refMap.put(exeNode.getNodeId(), returnId);


		if(exeNode instanceof CallNode){
			exeMap.put(exeNode.getNodeId(),exeNode);
			this.invokerCallNodeStart(exeNode);
		}else if(exeNode instanceof BreakNode){
			this.invokerBreakNode(exeNode);
		}else if(exeNode instanceof EndNode){
			this.invokerEndNode(exeNode);
		}else if(exeNode instanceof JumpNode){
			this.invokerJumpNode(exeNode);
		}else if(exeNode instanceof DecisionNode){
			this.invokerDecisionNode(exeNode,returnId);
		}else if(exeNode instanceof LoopNode){
			this.invokerLoopNode(exeNode,returnId);
		}else if(exeNode instanceof LogicNode){
			this.invokerLogicNode(exeNode,returnId);
		}else if(exeNode instanceof JoinNode){
			this.invokerJoinNode(exeNode,returnId);
		}
	}

	private void createEndView(Node node){
		EndNode end=(EndNode)node;  
		String view=end.getView();
		// Only .jsp and .vlc views render; any other view name writes nothing.
		if(view.endsWith(".jsp")){

			try {
				request.setAttribute("dictionary", dictionary);      
				// A session language becomes a subfolder: language "en" and view "home.jsp"
				// forward to "/WEB-INF/views/en/home.jsp".
				HttpSession session= ((HttpServletRequest)request).getSession(true);
				Object obj =session.getAttribute("_cycle_language_set");
				String _l_view="";
				if(obj != null){
					_l_view=(String)obj+"/";
				}
				this.context.getRequestDispatcher(viewsaved+_l_view+view).forward(request,response);
			} catch (ServletException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(view.endsWith(".vlc")){
			StringWriter sw = null;
			
			try {
				// Velocity is initialised on each render from the Properties under "velo.config";
				// any failure is printed and nothing is written.
				Velocity.init((Properties)dictionary.get("velo.config"));   
				
				CycleVelocityContext context = new CycleVelocityContext();

				if(!dictionary.isEmpty()){
					Enumeration e     = dictionary.keys();   
					while(e.hasMoreElements()){
						String key=(String)e.nextElement();
						context.put(key,dictionary.get(key));
					}
				}
			
				HttpSession session= ((HttpServletRequest)request).getSession(true);
				Object obj =session.getAttribute("_cycle_language_set");
				
				String _l_view="";
				if(obj != null){
					_l_view=(String)obj+"/";
				}
					
				// Unlike JSP, this path has no viewsaved prefix, e.g. "en/home.vlc".
				Template template = Velocity.getTemplate(_l_view+view);
				sw = new StringWriter();
				template.merge(context, sw);
				sw.flush();
				
				response.setContentType("text/html;charset=UTF-8");
			    response.getWriter().write(sw.toString()); 
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(sw!=null) sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	private Node getNodeByTeminal(Node node,int type){
		Connection con=null;
		List out= node.getOutgoingConnections();
		Iterator iterator=out.iterator();
		while(iterator.hasNext()){
			con=(Connection)iterator.next();
			// Takes the first outgoing connection whose source terminal parses to type; null when
			// none does.
			if(Integer.parseInt(con.getSourceTerminal())==type){
				return con.getTarget();
			}
		}
		return null;
	}


	private void log(String msg){
		if(logger.isInfoEnabled()){
			logger.info(msg);
		}
	}
}
