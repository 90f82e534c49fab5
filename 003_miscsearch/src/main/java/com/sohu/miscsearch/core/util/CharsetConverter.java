/*
 * Normalises Chinese text for search by looking up each UTF-16 char in one of four 65536-entry
 * tables. The static block builds the tables: values of 32 and above map to themselves, values
 * 0–31 map to a space, and full-width ASCII, typographic quotes and a few symbols fold to plain
 * ASCII. Building the single shared instance calls init, which overwrites the two Chinese tables
 * from binary files named in ConfigManager. Static helpers such as regulate chain the
 * traditional-to-simplified lookup, width folding and, in some variants, lowercasing. The instance
 * methods convert simplified to traditional or apply a separate switch-based folding.
 */
package com.sohu.miscsearch.core.util;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 编码转换类<br>
 * 1. GBK -> BIG5 <br>
 * 2. BIG5 -> GBK
 *
 */
public class CharsetConverter {
    private static Log logger = LogFactory.getLog(CharsetConverter.class);

    /**
     * Each char listed here is mapped to an ASCII space in sbc2dbc, and so also in sbc2dbc_ctrl,
     * by the static block.
     */
    private static char[] POSSIBLE_SPACE = "".toCharArray();

    /**
     * Big5/Gbk 汉字映射
     */
    private static char[] sc2tc, tc2sc;
    /**
     * 全角半角转换
     */
    private static char[] sbc2dbc, sbc2dbc_ctrl;

    static {
        // Each table is indexed directly by a char value, so 65536 entries cover every UTF-16 code
        // unit.
        sc2tc = new char[65536];
        tc2sc = new char[65536];
        sbc2dbc = new char[65536];
        sbc2dbc_ctrl = new char[65536];

        for (int i = 32; i < sbc2dbc.length; i++)
            sbc2dbc[i] = (char) i;

        // Control chars 0–31 become spaces here; sbc2dbc_ctrl later restores them.
        for (int i = 0; i < 32; i++)
            sbc2dbc[i] = (char) 0x20;

        // Copying before the full-width edits gives both Chinese tables a plain fallback mapping,
        // identity with controls turned to spaces, which stays in place if init cannot load the
        // matching file.
        System.arraycopy(sbc2dbc, 0, sc2tc, 0, sbc2dbc.length);
        System.arraycopy(sbc2dbc, 0, tc2sc, 0, sbc2dbc.length);

        // The offset between a full-width form and its ASCII char, e.g. 0xFF21 'Ａ' - 0xFEE0 = 0x41
        // 'A'; the loop covers 0xFF01 to 0xFF5E.
        int base = 0xfee0;
        /*
         * range from full-width ascii ((0xff00,0xff5f))
         * 
         *  to half-width ascii ( (0x20,0x7f) )
         * 
         */
        for (int i = base + 0x21; i < base + 0x7f; i++)
            sbc2dbc[i] = (char) (i - base);
        
        // fullspace to halfspace;

        sbc2dbc[0x3000] = (char) 0x20;
        sbc2dbc[0xe5f1] = (char) 0x20;

        // U+00D7, the multiplication sign, folds to '*'.
        sbc2dbc[0xd7] = (char) 0x2a;

        // Curly double quotes fold to '"', curly single quotes to '\'', and the ideographic full
        // stop U+3002 to '.'.
        sbc2dbc[0x201d] = (char) 0x22;
        sbc2dbc[0x201c] = (char) 0x22;
        sbc2dbc[0x2019] = (char) 0x27;
        sbc2dbc[0x2018] = (char) 0x27;
        sbc2dbc[0x3002] = (char) 0x2e;

        for (int i = 0; i < POSSIBLE_SPACE.length; i++)
            sbc2dbc[POSSIBLE_SPACE[i]] = (char) 0x20;

        // The copy is taken after all folding, so sbc2dbc_ctrl shares every fold but keeps chars
        // 0–31, such as tab and newline, unchanged.
        System.arraycopy(sbc2dbc, 0, sbc2dbc_ctrl, 0, sbc2dbc.length);
        for (int i = 0; i < 32; i++)
            sbc2dbc_ctrl[i] = (char) i;
    }

    /**
     * 本类实例
     */
    private static CharsetConverter instance = new CharsetConverter();

    /**
     * Runs during class initialisation after the static block, because the instance field is
     * declared below it; init needs sc2tc and tc2sc to be allocated already.
     */
    private CharsetConverter() {
        init();
    }

    /**
     * Each file must hold exactly 131072 bytes, two per char for all 65536 chars. Entry i is
     * stored low byte first and becomes the mapping for char i. A file that fails the check is
     * rejected by throwing, and the catch only logs, so that table keeps its previous contents.
     * The two loads are independent: one can fail while the other succeeds.
     */
    public synchronized void init() {
        // GBK -> BIG5
        try {
            String filename = ConfigManager.getInstance().get(MAPPING_FILE);
            File file = new File(filename);
            if (!file.exists() || !file.canRead() || file.length() != 131072) {
                if (logger.isWarnEnabled()) {
                    logger.warn("Invalid Char Mapping file( GBK -> BIG5): " + filename);
                }
                throw new IOException();
            }
            FileInputStream fis = new FileInputStream(filename);
            DataInputStream dis = new DataInputStream(fis);

            int l, h;
            for (int i = 0; i < sc2tc.length; i++) {
                l = dis.read();
                l = l < 0 ? l + 256 : l;
                h = dis.read();
                h = h < 0 ? h + 256 : h;
                // For example, bytes 0x2F then 0x4E give 0x4E * 256 + 0x2F = 0x4E2F.
                sc2tc[i] = (char) (h * 256 + l);
            }
            dis.close();
            System.out.println("loaded Unicode map ( GBK -> BIG5 ) from : " + filename);
            if (logger.isInfoEnabled()) {
                logger.info("Invalid Char Mapping file( GBK -> BIG5): " + filename);
            }
        } catch (Exception e) {
            if (logger.isWarnEnabled()) {
                logger.warn("loaded Unicode map ( GBK -> BIG5 ) ", e);
            }
        }

        // BIG5 -> GBK
        try {
            String filename = ConfigManager.getInstance().get(MAPPING_FILE_BIG5);
            File file = new File(filename);
            
            // A missing file also fails canRead, so no separate exists check is needed for this
            // file.
            if (!file.canRead() || file.length() != 131072) {
                if (logger.isWarnEnabled()) {
                    logger.warn("Invalid Char Mapping file( Big5 -> GBK): " + filename);
                }
                throw new IOException();
            }

            FileInputStream fis = new FileInputStream(filename);
            DataInputStream dis = new DataInputStream(fis);

            int l, h;
            for (int i = 0; i < tc2sc.length; i++) {
                l = dis.read();
                l = l < 0 ? l + 256 : l;
                h = dis.read();
                h = h < 0 ? h + 256 : h;
                tc2sc[i] = (char) (h * 256 + l);
            }
            dis.close();
            System.out.println("loaded Unicode map ( Big5 -> GBK ) from : " + filename);

            if (logger.isInfoEnabled()) {
                logger.info("loaded Unicode map ( Big5 -> GBK ) from : " + filename);
            }

        } catch (Exception e) {
            if (logger.isWarnEnabled()) {
                logger.warn("loading Unicode map ( Big5 -> GBK ) ", e);
            }
        }
    }

    /**
     * Converts char by char through the tc2sc table; a null input yields NULL_STRING.
     */
    public static String tc2sc(String str) {
        if (str != null) {
            StringBuilder buff = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                buff.append(CharsetConverter.tc2sc(str.charAt(i)));
            }
            return buff.toString();
        }
        return NULL_STRING;
    }

    public static char tc2sc(char c) {
        try {
            return tc2sc[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    public static char sc2tc(char c) {
        try {
            return sc2tc[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    public static char sbc2dbc(char c) {
        try {
            return sbc2dbc[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    /**
     * Instance methods read the same static tables, so every caller shares one set of mappings.
     */
    public static CharsetConverter getInstance() {
        return instance;
    }

    // GBK -> BIG5
    public char getBig5OfGBK(char c) {
        try {
            return sc2tc[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    // BIG5 -> GBK
    public char getGBKOfBig5(char c) {
        try {
            return tc2sc[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    // BIG5 -> GBK
    public String getGBKOfBig5(String str) {
        if (str == null)
            return NULL_STRING;

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            ret.append(getGBKOfBig5(str.charAt(i)));
        }
        return ret.toString();
    }

    // GBK -> BIG5
    public String getBig5OfGBK(String str) {
        if (str == null)
            return NULL_STRING;

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            ret.append(getBig5OfGBK(str.charAt(i)));
        }
        return ret.toString();
    }

    /**
     * When enc equals the literal compared below, the text is converted through the HTML-escaping
     * path getBig5OfGBKString. Any other enc, including null (equals on a literal accepts null),
     * returns str unchanged.
     */
    public String encodeString(String str, String enc) {
        if (str == null)
            return NULL_STRING;

        if ("".equals(enc))
            return getBig5OfGBKString(str);
        else
            return str;
    }

    /**
     * Same selection as encodeString, but it converts with getBig5OfGBK and does no HTML escaping.
     */
    public String encode(String str, String enc) {
        if (str == null)
            return NULL_STRING;

        if ("".equals(enc))
            return getBig5OfGBK(str);
        else
            return str;
    }

    // GBK -> BIG5
    private static final String[][] htmlSpec = { { "&", "" }, { "<", "" },
            { ">", "" }, { "\"", "&quot;" } };

    /**
     * Each char is first compared with the htmlSpec keys in order. A match appends the paired
     * replacement and skips conversion; for example '"' becomes "&quot;". Unmatched chars go
     * through sc2tc. The 1.3× capacity leaves room for replacements longer than one char.
     */
    public String getBig5OfGBKString(String str) {
        if (str == null)
            return NULL_STRING;

        StringBuffer ret = new StringBuffer((int) (str.length() * 1.3));
        for (int i = 0; i < str.length(); i++) {
            int j = 0;
            for (; j < htmlSpec.length; j++) {
                if (str.substring(i, i + 1).equals(htmlSpec[j][0])) {
                    ret.append(htmlSpec[j][1]);
                    break;
                }
            }
            // no html special char matched
            if (j == htmlSpec.length)
                ret.append(getBig5OfGBK(str.charAt(i)));
        }
        return ret.toString();
    }

    /**
     * Folds widths without the tables, so it ignores the loaded mapping files and the
     * POSSIBLE_SPACE list. The strict bounds give 0xFF01 to 0xFF5E, the same range as the static
     * loop. Unlike sbc2dbc, it turns only tab, not other control chars, into a space: 0x09 - 0x09
     * + 0x20 = 0x20.
     */
    public char getHalfOfFull(char ch) {
        if (ch > 0xFF00 && ch < 0xFF5F)
            return (char) (ch - 0xFEE0);
        else {
            switch (ch) {
            case 0x0009:
                return (char) (ch - 0x0009 + 0x0020);
            case 0x0020:
                return (char) (ch - 0x0020 + 0x0020);
            case 0x00D7:
                return (char) (ch - 0x00D7 + 0x002A);
            case 0x3000:
            case 0xe5e5:
                return (char) 0x0020;
            case 0x201C:
            case 0x201D:
                return (char) 0x0022;
            case 0x2018:
            case 0x2019:
                return (char) 0x0027;
            case 0x3002:
                return (char) (ch - 0x3002 + 0x002E);
            default:
                return ch;
            }
        }
    }

    /**
     * Folding runs before lowercasing, so full-width 'Ａ' (0xFF21) becomes 'A' and then 'a'.
     */
    public char toLowerCase(char ch) {
        return Character.toLowerCase(getHalfOfFull(ch));
    }

    public String toLowerCase(String str) {
        if (str != null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                buff.append(toLowerCase(str.charAt(i)));
            }

            return buff.toString();
        }
        return NULL_STRING;
    }

    public String getHalfOfFull(String str) {
        if (str == null)
            return NULL_STRING;

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            buff.append(getHalfOfFull(str.charAt(i)));
        }
        return buff.toString();
    }

    public static char sbc2dbc_ctrl(char c) {
        try {
            return sbc2dbc_ctrl[c];
        } catch (IndexOutOfBoundsException e) {
            return c;
        }
    }

    /**
     * The traditional-to-simplified lookup runs first, then width folding that keeps control chars
     * as they are.
     */
    public static char regulateCtrl(char c) {
        return sbc2dbc_ctrl(tc2sc(c));
    }

    public static String regulateCtrl(String str) {
        if (str != null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                buff.append(regulateCtrl(str.charAt(i)));
            }
            return buff.toString();
        }
        return NULL_STRING;
    }

    /**
     * Order is tc2sc, then sbc2dbc, then lowercase. For example, if tc2sc leaves 'Ｂ' (0xFF22)
     * unchanged, sbc2dbc gives 'B' and the result is 'b'.
     */
    public static char regulate(char c) {
        return Character.toLowerCase(sbc2dbc(tc2sc(c)));
    }

    public static String regulate(String str) {
        if (str != null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                buff.append(regulate(str.charAt(i)));
            }
            return buff.toString();
        }
        return NULL_STRING;
    }

    /**
     * Same chain as regulate without lowercasing, so case is kept.
     */
    public static char regulate2(char c) {
        return sbc2dbc(tc2sc(c));
    }

    public static String regulate2(String str) {
        if (str != null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                buff.append(regulate2(str.charAt(i)));
            }
            return buff.toString();
        }
        return NULL_STRING;
    }

    public static void main(String[] args) {
    	
    }

    /**
     * Every String-taking conversion method here returns this for null input; the field is public
     * and not final, so reassigning it changes that result everywhere.
     */
    public static String NULL_STRING = "";
    
    /**
     * Configuration keys read through ConfigManager in init to find the two mapping files.
     */
    private static final String MAPPING_FILE = "charset.mapping.file";
    private static final String MAPPING_FILE_BIG5 = "charset.mapping.file.big5";
}
