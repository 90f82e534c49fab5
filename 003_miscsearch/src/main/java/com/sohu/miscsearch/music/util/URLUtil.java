package com.sohu.miscsearch.music.util;

import com.sohu.miscsearch.core.util.md5.Md5;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class URLUtil {
	private static final Log log = LogFactory.getLog(URLUtil.class);

	private static final int MAX_PROTO_LEN = 16;

	/**
	 * Any exception thrown while validating is logged, and the raw input is returned unchanged, so
	 * callers never receive an exception from this method.
	 */
	public static String normalizeURL(String url) {
		try {
			return validate(url);
		} catch (Exception e) {
			log.error(url + " " + e);
		}
		return url;
	}

	/**
	 * Only these scheme prefixes pass validate, and they must match at position 0 of the
	 * lowercased scan buffer.
	 */
	private static final String[] INTERNET_PROTOCOLS_HEAD = { "http://",
			"ftp://", "mms://" };

	private static String validate(String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		// numeric character references are rejected
		if (url.charAt(0) == '&' && url.charAt(1)=='#') {
			return "";
		}
		url = url.trim();
		url = URLEncoder.decoding(url);
		int slashnum = 0, colonnum = 0;

		StringBuffer proto = new StringBuffer();
		for (int i = 0; i < MAX_PROTO_LEN && i < url.length(); i++) {
			proto.append(url.toLowerCase().charAt(i));
			if (proto.charAt(i) == ':') {
				colonnum++;
			}
			if (proto.charAt(i) == '/' && (++slashnum) == 2) {
				break;
			}
		}

		// A colon means a scheme is present; without one, the string is returned as is, without
		// going through uniform.
		if (colonnum > 0) {
			int allowprotnum = INTERNET_PROTOCOLS_HEAD.length;
			int i = 0;
			for (i = 0; i < allowprotnum; i++) {
				if (proto.toString().indexOf(INTERNET_PROTOCOLS_HEAD[i]) == 0) {
					break;
				}
			}
			if (i < allowprotnum) {
				return uniform(url);
			}
			return "";
		}
		return url;
	}

	/**
	 * Builds the result in pdest while walking psrc; destoffset follows pdest's length and is used
	 * to look back at the last characters written.
	 */
	private static String uniform(String url) {
		int srcoffset = 0, destoffset = 0;
		int srclen = url.length();
		String psrc = url;
		int slashnum = 0;
		StringBuffer pdest = new StringBuffer();
		while (slashnum < 2 && srcoffset < srclen) {
			pdest.append(url.toLowerCase().charAt(srcoffset));
			if (pdest.charAt(destoffset) == '/') {
				slashnum++;
			}
			srcoffset++;
			destoffset++;
		}
		// escape html entities
		int MAX_ESC_HTML_LEN = 15;
		StringBuffer esc = new StringBuffer();
		
		// The host loop ends at the first path, port, fragment or query delimiter, and a backslash
		// also counts as a path start.
		while (srcoffset < srclen && psrc.charAt(srcoffset) != '/'
				&& psrc.charAt(srcoffset) != '\\'
				&& psrc.charAt(srcoffset) != ':'
				&& psrc.charAt(srcoffset) != '#'
				&& psrc.charAt(srcoffset) != '?') {
			
			// An '&' starts an entity only if a ';' follows within 15 chars; the lowercased name
			// goes through deEscHtml, and "&nbsp;" becomes "%20". Otherwise the '&' is copied
			// literally and scanning resumes right after it.
			if(psrc.charAt(srcoffset) == '&'){
				int tmpoffset = srcoffset;
				srcoffset++;
				int esclen = 0;
				while (srcoffset < srclen && psrc.charAt(srcoffset) != ';'
					&& esclen < MAX_ESC_HTML_LEN) {
					esc.append(psrc.toLowerCase().charAt(srcoffset));
					esclen ++;
					srcoffset++;
				}
				if(srcoffset < srclen && psrc.charAt(srcoffset)==';'){
					String de = deEscHtml(esc.toString());
					if(de.equals(" "))
						de = "%20";
					pdest.append(de);
					destoffset += de.length();
					srcoffset++;
					esc.delete(0, esc.length());
				}else{
					//rollback;
					srcoffset = tmpoffset;
					pdest.append(psrc.charAt(srcoffset));
					srcoffset ++;
					destoffset ++;
				}
				continue;
			}
			
			// Spaces and tabs inside the host are dropped rather than encoded.
			if (psrc.toLowerCase().charAt(srcoffset) != ' '
					&& psrc.toLowerCase().charAt(srcoffset) != '\t') {
				pdest.append(psrc.toLowerCase().charAt(srcoffset));
				destoffset++;
			}
			srcoffset++;
		}

		// One trailing '.' or '-' is stripped from the host, so "a.com." becomes "a.com".
		if (pdest.charAt(destoffset - 1) == '.'
				|| pdest.charAt(destoffset - 1) == '-') {
			pdest.deleteCharAt(destoffset - 1);
			destoffset--;
		}

		if (srcoffset < srclen && psrc.charAt(srcoffset) == '?') {
			pdest.append("/");
			destoffset++;
		}
		// Shortening srclen to the '#' makes every later loop stop there, which drops the
		// fragment.
		if (srcoffset < srclen && psrc.charAt(srcoffset) == '#') {
			srclen = srcoffset;
		}

		// Up to 15 chars after ':' are read as the port, and a non-numeric port makes the result
		// "" unless the URL contains "ftp:". Ports 80 and 21 are dropped together with their
		// colon; any other port is copied as ":port".
		if (srcoffset < srclen && psrc.charAt(srcoffset) == ':') {
			int portlen = 0, portscan = srcoffset;
			portscan++;
			StringBuffer port = new StringBuffer();
			while (portscan < srclen && portlen < 15
					&& psrc.charAt(portscan) != '/') {
				port.append(psrc.charAt(portscan));
				portlen++;
				portscan++;
			}
			try {
				Integer.parseInt(port.toString());
			} catch (Exception porte) {
				if (url.indexOf("ftp:") < 0) {
					log.info("[ " + port + " ] is not a  valid port! ");
					return "";
				}
			}
			if (port.toString().equals("80") || port.toString().equals("21")) {
				while (srcoffset < srclen && psrc.charAt(srcoffset) != '/') {
					srcoffset++;
				}
			} else {
				while (srcoffset < srclen && psrc.charAt(srcoffset) != '/') {
					pdest.append(psrc.charAt(srcoffset));
					destoffset++;
					srcoffset++;
				}
			}
		}

		if (srcoffset == srclen) {
			pdest.append('/');
			destoffset++;
		}
		// siteend marks where the path begins, and ".." resolution never removes characters before
		// it.
		int siteend = destoffset;
		boolean ifargu = false;

		// Once '?' or ';' is seen, ifargu stops slash rewriting, so backslashes and double slashes
		// after it are kept as written.
		while (srcoffset < srclen) {
			if (psrc.charAt(srcoffset) == '<' || psrc.charAt(srcoffset) == '>') {
				return "";
			}
			if (psrc.charAt(srcoffset) == '#') {
				break;
			} else if (psrc.charAt(srcoffset) == ' ') {
				pdest.append("%20");
				destoffset += 3;
				srcoffset++;
				continue;
			} else if (psrc.charAt(srcoffset) == '\t') {
				srcoffset++;
				continue;
			} else if (psrc.charAt(srcoffset) == '?'
					|| psrc.charAt(srcoffset) == ';') {
				ifargu = true;
			}

			if (psrc.charAt(srcoffset) == '\\' && !ifargu) {
				pdest.append("/");
			} else if (psrc.charAt(srcoffset) == '/' && !ifargu) {
				if (pdest.charAt(destoffset - 1) != '/') {
					if (pdest.charAt(destoffset - 1) == '.') {
						if (pdest.charAt(destoffset - 2) == '.'
								&& pdest.charAt(destoffset - 3) == '/') {
							destoffset -= 4;
							pdest.deleteCharAt(destoffset + 1);
							pdest.deleteCharAt(destoffset + 1);
							pdest.deleteCharAt(destoffset + 1);
							while (destoffset > siteend
									&& pdest.charAt(destoffset) != '/') {
								destoffset--;
								pdest.deleteCharAt(destoffset + 1);
							}
							if (destoffset < siteend) {
								destoffset = siteend;
							}
						} else if (pdest.charAt(destoffset - 2) == '/') {
							pdest.deleteCharAt(destoffset - 1);
							destoffset -= 2;
						}
					} else {
						pdest.append(psrc.charAt(srcoffset));
					}
				} else {
					destoffset--;
				}
			} else {
				// escape html entities
				if(psrc.charAt(srcoffset) == '&'){
					// Decodes entities as the host loop does, but the name keeps its case; the
					// extra decrement cancels the shared increment at the end of the loop, so
					// destoffset grows by exactly the decoded length.
					int tmpoffset = srcoffset;
					srcoffset++;
					int esclen = 0;
					while (srcoffset < srclen && psrc.charAt(srcoffset) != ';'
						&& esclen < MAX_ESC_HTML_LEN) {
						esc.append(psrc.charAt(srcoffset));
						esclen ++;
						srcoffset++;
					}
					if(srcoffset < srclen && psrc.charAt(srcoffset)==';'){
						String de = deEscHtml(esc.toString());
						if(de.equals(" "))
							de = "%20";
						pdest.append(de);
						destoffset += de.length();
						destoffset --;
						esc.delete(0, esc.length());
					}else{
						//rollback;
						esc.delete(0, esc.length());
						srcoffset = tmpoffset;
						pdest.append(psrc.charAt(srcoffset));
					}
				}else{
					pdest.append(psrc.charAt(srcoffset));
				}
			}
			srcoffset++;
			destoffset++;
		}

		if (pdest.charAt(destoffset - 1) == '.' && !ifargu) {
			if (pdest.charAt(destoffset - 2) == '.') {
				if (pdest.charAt(destoffset - 3) == '/') {
					destoffset -= 4;
					while (destoffset > siteend && pdest.charAt(destoffset) != '/') {
						destoffset--;
					}
					if (destoffset < siteend) {
						destoffset = siteend;
					}
					destoffset++;
				}
			} else if (pdest.charAt(destoffset - 2) == '/') {
				destoffset--;
			}
			pdest.setLength(destoffset);
		}
		return pdest.toString();
	}

	/**
	 * Maps an entity name, matched by prefix, for nbsp, amp, lt, gt and quot; any other name comes
	 * back as is, so "&copy;" turns into "copy".
	 */
	private static String deEscHtml(String str) {
		if (str.indexOf("nbsp") == 0)//&nbsp;
			return " ";
		//&amp;
		if (str.indexOf("amp") == 0)
			return "&";
		//&lt;
		if (str.indexOf("lt") == 0)
			return "<";
		if (str.indexOf("gt") == 0)
			return ">";
		// "\"" --> &quot;
		if (str.indexOf("quot") == 0)
			return "\"";

		return str;
	}

	/**
	 * Prints the normalized form of one sample URL that contains backslashes and a fragment.
	 */
	public static void main(String[] arg) throws Exception {
		System.out.println(normalizeURL("http://www.styal.com/audio/\\\\#aa.MP3"));
	}

	/**
	 * Puts the decimal type in front of the hash of the normalized URL and keeps 16 chars, so type
	 * 3 gives "3" plus the first 15 hash chars.
	 */
	public static String globalID(String url, int type) {
		String md5 = type + Md5.MD5(normalizeURL(url));
		return md5.substring(0, 16);
	}

	
    /**
     * Joins the four fields with tabs in title, album, singer, content order.
     */
    public static String genLyricIDURL(String title,String albumn,String singer, String content){
    	return title + "\t" + albumn + "\t" + singer + "\t" + content;
    }
	
	/**
	 * The hash input joins content, singer, title and album with no separator, and the fixed "7"
	 * takes the place of globalID's type.
	 */
	public static String globalLyricID(String title, String albumn, String singer,
			String content) {
		String md5 = "7" + Md5.MD5(content+singer+title+albumn);
		return md5.substring(0, 16);
	}
}
