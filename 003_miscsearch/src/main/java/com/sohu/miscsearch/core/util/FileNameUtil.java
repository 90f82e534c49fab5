/*
 * Static string helpers for URLs and file paths. They resolve a relative link against the page
 * that referred to it, and split a URL into its base, query, host, folder, name and extension.
 * They also build nested storage paths from the last four characters of a name or of its hash
 * code. Most methods catch any exception and return the input, an empty string or null instead of
 * throwing. getHashFile and getPageHashFile combine getFilePath, getFileName and getFileExt.
 */
package com.sohu.miscsearch.core.util;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileNameUtil {
    private static final Log log = LogFactory.getLog(FileNameUtil.class);

    /**
     * A null or empty refUrl, or a blank in, returns in unchanged; a null in throws on trim.
     */
    public static String normalizeUrl(String refUrl, String in) {
        if (null == refUrl || refUrl.length() == 0 || in.trim().length() == 0)
            return in;

        // For javascript links, only the text between the first '(' and the first ')' is kept,
        // then one enclosing quote is stripped from each end. Failures are ignored and leave in as
        // far as it got.
        if (in.toLowerCase().indexOf("javascript") >= 0) {
            try {
                in = in.substring(in.indexOf("(") + 1, in.indexOf(")"));
            } catch (Exception e) {
            }

            try {
                in = in.trim();
                if (in.charAt(0) == '\'' || in.charAt(0) == '\"')
                    in = in.substring(1);
                if (in.charAt(in.length() - 1) == '\'' || in.charAt(in.length() - 1) == '\"')
                    in = in.substring(0, in.length() - 1);
            } catch (Exception e) {
            }
        }
        if (refUrl.indexOf("?") > 0)
            refUrl = refUrl.substring(0, refUrl.indexOf("?"));

        // Only lowercase http and https prefixes count as absolute; anything else is resolved
        // against ref.
        if (in.indexOf("http://") == 0 || in.indexOf("https://") == 0)
            return in;
        String ref = refUrl;
        if (ref.lastIndexOf('/') >= 0 && ref.lastIndexOf('/') != 6) {
            ref = ref.substring(0, ref.lastIndexOf('/'));
        }
        int i = -1, p = -1;
        while ((i = in.indexOf("../")) == 0) {
            in = in.substring(i + 3);
            p = ref.lastIndexOf('/');

            if (p >= 7) {
                ref = ref.substring(0, p);
            }
        }
        if (in.trim().length() > 0) {
            if (in.indexOf("./") == 0)
                in = in.substring(2);
            if (in.length() > 0 && in.charAt(0) == '/') {
                ref = ref.replaceAll("//", "~~");
                try {
                    ref = ref.substring(0, ref.indexOf('/'));
                } catch (Exception e) {
                }
                ref = ref.replaceAll("~~", "//");
                in = in.substring(1);
            }
        }
        return ref + "/" + in;
    }

    /**
     * 提取url中参数之前的部分
     * 
     * @param url
     * @return url
     */
    public static String getBaseURL(String url) {
        try {
            int pos = -1;
            if ((pos = url.indexOf("?")) > -1)
                return url.substring(0, pos);
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 提取url中的参数部分
     * 
     * @param url
     * @return params
     */
    public static String getURLParam(String url) {
        // Returns "" when there is no '?'; a null url throws inside the try and is returned as is.
        try {
            int pos = -1;
            if ((pos = url.indexOf("?")) > -1)
                return url.substring(pos + 1);
            else
                return "";
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 提取url中的域名信息
     * 
     * @param url
     * @return domainName
     */
    public static String getDomain(String url) {
        // A URL that java.net.URL cannot parse is returned unchanged rather than as a host.
        String domain = url;
        try {
            domain = new URL(url).getHost();
        } catch (Exception e) {
        }
        return domain;
    }

    /**
     * 提取url中的路径信息
     * 
     * @param url
     * @return filepath
     */
    public static String getFilePath(String url) {
        String path = "";
        String sep = File.separator;
        try {
            if (url.toLowerCase().indexOf("http://") == 0)
                sep = "/";
            int rpos = -1;
            if ((rpos = url.lastIndexOf(sep)) > -1)
                path = url.substring(0, rpos + 1);
        } catch (Exception e) {
            log.error("getFilePath::" + e.toString());
        }
        return path;
    }

    /**
     * 提取url中的文件名，不加路径和扩展名
     * 
     * @param url
     * @return filename
     */
    public static String getFileName(String url) {
        String fname = "";
        String sep = File.separator;
        try {
            if (url.toLowerCase().indexOf("http://") == 0)
                sep = "/";
            int lpos = url.lastIndexOf(sep);
            int rpos = -1;
            if ((rpos = url.lastIndexOf('.')) == -1 || rpos < 1 + lpos)
                rpos = url.length();
            fname = url.substring(lpos + 1, rpos);
        } catch (Exception e) {
            log.error("getFileName::" + e.toString());
        }
        return fname;
    }

    /**
     * 提取url中的扩展名，不加路径和文件名
     * 
     * @param url
     * @return fileext
     */
    public static String getFileExt(String url) {
        String ext = "";
        // The query is removed first. The result keeps the dot: "a/b.tar.gz?x" gives ".gz", while
        // a last dot before the last '/' gives "".
        url = getBaseURL(url);
        try {
            int pos = -1;
            int pos2 = -1;
            if ((pos = url.lastIndexOf('.')) > -1) {
                pos2 = url.lastIndexOf('/');
                if (pos2 <= pos)
                    return url.substring(pos, url.length());
                else
                    return "";
            }
        } catch (Exception e) {
            log.error("getFileExt::" + e.toString());
        }
        return ext;
    }

    /**
     * 根据url的最后两位 转化为双层分类的路径字符串
     * File.separator隔开 的 hash路径
     * 
     * 
     * 
     * @param filename
     * @return hashfilename
     */
    public static String getHashFile(String filename) {
        // The last two characters of the name form the outer folder and the two before them the
        // inner one. On a '/'-separator platform, "/data/123456.html" becomes
        // "/data/56/34/123456.html". A name shorter than four characters throws in substring,
        // which returns null.
        try {
            String path = getFilePath(filename);
            String fname = getFileName(filename);
            String ext = getFileExt(filename);
            int len = fname.length();

            fname = fname.substring(len - 2, len) + File.separator + fname.substring(len - 4, len - 2) + File.separator + fname;

            return path + fname + ext;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据url的最后两位 转化为双层分类的路径字符串
     * File.separator隔开 的 hash路径
     * 
     * 
     * 
     * @param filename
     * @return hashfilename
     */
    public static String getPageHashFile(String filename, long time) {

        // Unlike getHashFile, this method catches nothing, so a name shorter than four characters
        // throws StringIndexOutOfBoundsException. The extension is dropped, and the formatted time
        // folder sits between the path and the two hash folders.
        String path = getFilePath(filename);
        String fname = getFileName(filename);
        int len = fname.length();

        StringBuffer sb = new StringBuffer();

        sb.append(path);

        //按时间格式化的目录
        sb.append(formatPath(time));
        //文件分隔符
        sb.append(File.separator);

        sb.append(fname.substring(len - 2, len));
        sb.append(File.separator);
        sb.append(fname.substring(len - 4, len - 2));
        sb.append(File.separator);
        sb.append(fname);

        return sb.toString();
    }

    /**
     * 格式化时间
     * 
     * 
     * @param time
     * @return String
     */
    static String formatPath(long time) {
        // Formats the time with the pattern given to SimpleDateFormat; any exception falls back to
        // the fixed string below.
        try {
            Date date = new Date(time);
            SimpleDateFormat formater = new SimpleDateFormat("");
            return formater.format(date);
        } catch (Exception e) {
        }
        return "2004";
    }

    /**
     * 文件名转换为URL
     * 
     * @param fname
     * @return url
     */
    public static String file2url(String fname, String documentRoot) {
        // String.replace removes every occurrence of documentRoot, not only a leading one.
        return fname.replace(documentRoot, "");
    }

    /**
     * 将url转换为模板
     * 
     * @param url
     * @return template
     */
    public static String getUrlTemplate(String url) {
        try {
            return url.replaceAll("", "");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 根据url信息的hashCode 转化为双层分类的路径字符串
     * 
     * 
     * @param filename
     * @return hashfilename
     */
    public static String getSodaHashFile(String filename) {
        // Uses the decimal hashCode of the whole input, which can be negative and carry a '-'. On
        // a '/'-separator platform a hash of 123456 gives "/56/34/" followed by filename. A hash
        // with fewer than four digits, such as 7, throws, and null is returned.
        try {
            String fname = filename.hashCode() + "";
            int len = fname.length();
            fname = File.separator + fname.substring(len - 2, len) + File.separator + fname.substring(len - 4, len - 2)
                    + File.separator + filename;

            return fname;
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] aa) throws Exception {
        System.out.println(getHashFile("1111"));
    }

}
