/*
 * Cleans a LyricMetaItem in place and decides whether it is fit to store. It uses filterRabbish to
 * blank out whole lines that contain known site markers or web addresses.
 */
package com.sohu.miscsearch.core.util.lrc;

public class LyricRubbishFilter {


    /**
     * @param lyric
     * @return 适合进库返回true,不适合返回false
     */
    public static boolean standardizeLyric(LyricMetaItem lyric) {

        // Artist, album and title are filtered as single lines. An emptied artist or title rejects
        // the item, but an emptied album does not.
        lyric.artist = filterRabbish(lyric.artist);
        lyric.album = filterRabbish(lyric.album);
        lyric.title = filterRabbish(lyric.title);
        if ("".equals(lyric.artist) || "".equals(lyric.title)) {
            return false;
        }
        // Kept body lines are trimmed and each ends with "\n". Fewer than 12 kept lines rejects
        // the item: 15 lines with 4 containing @ leave 11 and return false, though content has
        // already been rewritten.
        String lines[] = lyric.content.split("\n");
        StringBuilder sb = new StringBuilder(lyric.content.length());
        int linenum = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            line = filterRabbish(line);
            if (!"".equals(line)) {
                sb.append(line).append("\n");
                linenum++;
            }
        }
        lyric.content = sb.toString();
        if ("".equals(lyric.content)) {
            return false;
        }
        if (linenum < 12) {
            return false;
        }
        return true;
    }


    public static String filterRabbish(String line) {
        if (line.indexOf('@') != -1) {
            return "";
        }

        if (line.indexOf("一听音乐网") != -1) {
            return "";
        }

        if (line.indexOf("天下网") != -1) {
            return "";
        }

        if (line.indexOf("www") != -1) {
            if (line.indexOf("http://") != -1 || line.indexOf("net") != -1 || line.indexOf("com") != -1 || line.indexOf("cn") != -1) {
                return "";
            }
        }
        if (line.indexOf("w w w.51 l r c.c o m") != -1) {
            return "";
        }

        if (line.indexOf("侵权的事实") != -1) {
            return "";
        }
        if (line.indexOf("lrc动感歌词世界") != -1) {
            return "";
        }

        if (line.indexOf("本站歌词来自互联网") != -1) {
            return "";
        }
        if (line.indexOf("本歌词由网友") != -1) {
            return "";
        }
        return line.trim();
    }
}
