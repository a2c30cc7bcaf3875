/*
 * Builds a URL string from a root and a map of query parameters joined as key=value pairs
 * separated by '&'. The root may already end in parameters, and a flag decides whether the first
 * pair keeps its leading '&'. When no root is set, build() falls back to Links.root. Links
 * collects the endpoint strings, and parse URL-encodes a single value.
 */
package com.taldatia.socialvideodownloader;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {

	private String root;
	private HashMap<String, String> params;
	/**
	 * True when the root already carries parameters, so the leading '&' is kept as a separator.
	 */
	private boolean isContainParams;

	public Request() {
		params = new HashMap<String, String>();
	}

	public Request(String linkRoot) {
		root = linkRoot;
		params = new HashMap<String, String>();
	}
	
	/**
	 * Clears only the parameters; root and flag are kept, so one Request can be reused.
	 */
	public void clear(){
		params.clear();
	}

	public Request(String linkRoot, boolean containParams) {

		this(linkRoot);
		isContainParams = containParams;

	}

	/**
	 * Leaves isContainParams as it was.
	 */
	public Request setRoot(String linkRoot) {
		root = linkRoot;
		return this;
	}

	public Request setRoot(String linkRoot, boolean containParams) {
		root = linkRoot;
		isContainParams = containParams;
		return this;
	}

	public String getRoot() {
		return root;
	}

	/**
	 * Returns this for chaining; a repeated name replaces the earlier value, and values are
	 * appended as given, so encode them with parse first.
	 */
	public Request put(String name, String value) {
		params.put(name, value);
		return this;
	}

	public String getParams(String name) {
		return params.get(name);
	}

	public String build() {

		return root == null ? build(Links.root) : build(root);
	}

	public String build(String root) {

		String link = "";
		// HashMap order is unspecified, so the parameter order in the URL can vary. Example: root
		// ".../app.htm?" with a=1 gives "&a=1", then "a=1", then ".../app.htm?a=1".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			link += "&" + entry.getKey() + "=" + entry.getValue();
		}

		StringBuilder sb = new StringBuilder(link);
		// drop the leading '&' when the root has no query parameters yet
		if (!isContainParams && sb.length() > 0)
			sb.deleteCharAt(0);

		return root + sb.toString();
	}

	/**
	 * UTF-8 encoding, so a space becomes '+'; returns null if encoding throws.
	 */
	public static String parse(String plainText) {
		String parse = null;
		try {
			parse = URLEncoder.encode(plainText, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parse;
	}

	/**
	 * The root and reportlink constants end in '?', so build them with containParams false;
	 * request, register and reset already carry an action parameter, so they need true.
	 */
	public final static class Links {
		private static final String domain = "http://api.videoapp.example/download/services";
		public static final String google = "https://www.google.com";
		public static final String request = "http://api.videoapp.example/download/services/app.htm?action=request";
		public static final String register = "http://api.videoapp.example/download/services/app.htm?action=register";
		public static final String reset = "http://api.videoapp.example/download/services/app.htm?action=reset";
		public static final String reportlink = domain + "/report.htm?";
		public static final String root = domain + "/app.htm?";
		public static final String defaultpage = "http://videoapp.example/download/home.jsp";
		public static final String blankpage = "about:blank"; 
		public static final String googlesearch = "https://www.google.com/search?";
		public static final String notify = "http://videoapp.example/download/notify.jsp" ;
	}

}
