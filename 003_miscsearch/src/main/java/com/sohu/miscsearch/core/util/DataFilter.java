/*
 * Filters text with two lists of regex lines read from the classpath resources /blacklist and
 * /regexlist. A blacklist pattern found anywhere in a string rejects the whole string. Each
 * regexlist pattern is deleted from what remains. init clears and refills both static lists, each
 * line trimmed, when the class loads and again on each refresh. leach is the combined entry point.
 */
package com.sohu.miscsearch.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

public class DataFilter {
    private static Logger log = Logger.getLogger(DataFilter.class);


    private static List<String> blackList = new ArrayList<String>();

    private static List<String> regexList = new ArrayList<String>();

    private static String BLACKLIST_FNAME = "/blacklist";

    private static String REGEXLIST_FNAME = "/regexlist";

    static {
        init();
    }

    /**
     * Clearing first makes a refresh replace the lists rather than append to them. An IOException
     * while reading is logged, and the lines read before it are kept.
     */
    static void init() {
        blackList.clear();
        regexList.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    DataFilter.class.getResourceAsStream(BLACKLIST_FNAME)));
            String str = "";
            while ((str = br.readLine()) != null) {
                blackList.add(str.trim());
            }
            if(br!=null)br.close();
        } catch (IOException e) {
            log.error(e.toString());
        }

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    DataFilter.class.getResourceAsStream(REGEXLIST_FNAME)));
            String str = "";
            while ((str = br.readLine()) != null) {
                regexList.add(str.trim());
            }
            if(br!=null)br.close();
        } catch (IOException e) {
            log.error(e.toString());
        }
    }

    public static void refresh() {
        init();
    }

    /**
     * Every pattern is compiled again on each call and tested with find, so a match anywhere in
     * the trimmed input counts. A malformed pattern throws PatternSyntaxException, and a null str
     * fails on trim.
     */
    public static boolean inBlacklist(String str) throws PatternSyntaxException {
        if (blackList == null)
            return false;

        for (int j = 0; j < blackList.size(); j++) {
            Pattern p = Pattern.compile(blackList.get(j));
            Matcher m = p.matcher(str.trim());
            if (m.find())
                return true;
        }
        return false;
    }

    /**
     * The blacklist is checked on the raw input before any removal. The regexlist removals then
     * run in file order, each applied to the previous result. For example, a regexlist line
     * <[^>]*> turns " <b>x</b> " into "x" after the final trim.
     */
    public static String leach(String str) throws PatternSyntaxException {
        if (str == null || str.trim().equals(""))
            return "";
        if (inBlacklist(str))
            return "";
        if (regexList == null)
            return str.trim();

        for (int j = 0; j < regexList.size(); j++) {
            str = str.replaceAll(regexList.get(j), "");
        }

        return str.trim();
    }

    public static void main(String[] args) {
        String str = "";
        System.out.println(str.replaceAll("","") + ";");
        log.debug(":" + DataFilter.inBlacklist(str));
        log.debug(":" + DataFilter.leach(str).trim() + ";");

    }

}
