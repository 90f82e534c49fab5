/*
 * Loads a blocklist of song titles, singers and free-form strings from a configured file into four
 * lower-cased sets, and decides whether a title, singer and album should be rejected. isValidSong
 * runs the checks in order: singer-only entries, title-only entries, title-and-singer pairs, then
 * strings that may appear in any field, and the first match rejects. Every comparison lower-cases
 * both sides and matches substrings, so an entry matches anywhere inside a field.
 */
package com.sohu.miscsearch.music.util;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 资源过滤器<br>
 * 工具库
 */
public class ResourceFitler {
  private static final Log log = LogFactory.getLog(ResourceFitler.class);

  public static final String DataFile = ConfigManager.getInstance().get("ResourceFitler.data");
  private static HashSet<String> TitleANDSinger = new HashSet<String>();  //歌名###歌手
  private static HashSet<String> SingerSet = new HashSet<String>();    //通配歌名
  private static HashSet<String> TitleSet = new HashSet<String>();    //通配歌手
  private static HashSet<String> AllSet = new HashSet<String>();    //歌名、歌手、专辑一起过滤的特征串
  
  // 单例模式
  private static ResourceFitler instance = new ResourceFitler();  
  
  /**
   * The constructor loads the file, so DataFile and the four sets must be initialised before the
   * static instance; they are declared above it, so they exist by then.
   */
  private ResourceFitler(){
    initData();
  }
  
  public static ResourceFitler getInstance(){
    return instance;
  }
  
  /**
   * Clears all four sets and refills them from DataFile, so it can be called again to reload. A
   * line without "###", or with nothing after it, goes to AllSet whole. A '*' title puts the
   * singer in SingerSet, a '*' singer puts the title in TitleSet, and any other line is stored
   * whole in TitleANDSinger. Lines with a blank title or singer are skipped, and an IOException is
   * logged and leaves whatever was read so far.
   */
  public void initData(){
    SingerSet.clear();
    TitleSet.clear();
    TitleANDSinger.clear();
    AllSet.clear();
    BufferedReader in;
    try {
      in = new BufferedReader(new FileReader(DataFile));
      String str;
      while ((str = in.readLine()) != null) {
        if(str.trim().length() == 0) 
          continue;
        String[] strs = str.trim().split("###");
        if(strs.length < 2) {  //把所有非扩分隔符的行作为特征串处理
          AllSet.add(tlc(str));
          continue;
        }
        String title = strs[0];
        if(title.trim().length()==0)
          continue;
        String singer = strs[1];
        if(singer.trim().length() == 0)
          continue;
        if(title.equals("*")){
          SingerSet.add(tlc(singer));
          continue;
        }
        if(singer.equals("*")){
          TitleSet.add(tlc(title));
          continue;
        }
        TitleANDSinger.add(tlc(str));
      }
      in.close();
      log.debug("musicquery-->"+"TitleANDSinger-->"+TitleANDSinger  + " SingerSet-->" + SingerSet  +" TitleSet-->"  + TitleSet + " AllSet-->" +AllSet);
    } catch (IOException e) {
      log.error("musicquery-->init datafile " + DataFile + " error!", e);
    }
  }

  public boolean isValidSinger(String singer) {
    singer = tlc(singer);
    if (SingerSet == null)
      return true;
    if (singer == null || singer.trim().length() == 0)
      return true;
    for (String s : SingerSet) {
      if (log.isDebugEnabled()) {
        log.debug(singer + "," + singer.contains(s));
      }
      // Substring test: the entry "abc" rejects the singer "ABCD" after lower-casing.
      if (singer.contains(s)) {
        log.debug("musicquery-->singer : " + singer + "is not valid");
        return false;
      }
    }
    return true;
  }

  public boolean isValidTitle(String title) {
    title = tlc(title);
    if (TitleSet == null)
      return true;
    if (title == null)
      return true;
    Iterator<String> it = TitleSet.iterator();
    while (it.hasNext()) {
      if (title.indexOf(it.next()) >= 0) {
        log.debug("musicquery-->title : " + title + "is not valid");
        return false;
      }
    }
    return true;
  }

  /**
   * First tries an exact pair, then a substring match on both fields. A null field passes.
   */
  public boolean isValidTitleANDSinger(String title, String singer) {
    title = tlc(title);
    singer = tlc(singer);
    if (TitleANDSinger == null)
      return true;
    // A pair needs both fields, so a null title or singer passes.
    if (title == null || singer == null)
      return true;
    // Stored pairs are whole lower-cased lines such as "song###artist", so the exact key is
    // rebuilt in the same form.
    if (TitleANDSinger.contains(title.trim() + "###" + singer.trim())) {
      log.debug("musicquery-->title & singer : " + title + " " + singer
          + " is not valid");
      return false;
    }
    Iterator<String> it = TitleANDSinger.iterator();
    String str;
    while (it.hasNext()) {
      str = it.next();
      String[] strs = str.split("###");
      if (strs.length < 2)
        continue;
      String t = strs[0];
      String s = strs[1];
      if (t == null || s == null)
        continue;

      // Fallback: a pair rejects when its singer part occurs in the singer and its title part
      // occurs in the title.
      if (singer.contains(s) && title.indexOf(t) >= 0)
        return false;
    }

    return true;
  }
  
  public boolean isAllValid(String title, String singer, String album) {
    title = tlc(title);
    singer = tlc(singer);
    album = tlc(album);
    
    if (AllSet == null)
      return true;
    Iterator<String> it = AllSet.iterator();
    String str;
    while (it.hasNext()) {
      str = it.next();
      // Any AllSet string found in any non-null field rejects; null fields are skipped.
      if (title != null && title.indexOf(str) != -1)
        return false;

      if (singer != null && singer.indexOf(str) != -1)
        return false;
    
      if (album != null && album.indexOf(str) != -1)
        return false;
    }
    return true;
  }

  /**
   * 过滤脏资源
   * @param title
   * @param singer
   * @return 有效返回true, 无效返回false
   */
  public boolean isValidSong(String title, String singer) {
    title = tlc(title);
    singer = tlc(singer);
    return isValidSong(title, singer, null);
  }
  private String tlc(String s){
    if(s != null)
      s = s.toLowerCase();
    return s;
  }
  
  public boolean isValidSong(String title, String singer, String album) {
    title = tlc(title);
    singer = tlc(singer);
    album = tlc(album);
    
    // Only when both title and singer are null is the song accepted without checks, even if an
    // album is given.
    if ((title == null && singer == null))
      return true;
    if (!isValidSinger(singer))
      return false;
    if (!isValidTitle(title))
      return false;
    if (!isValidTitleANDSinger(title, singer))
      return false;
    if (!isAllValid(title, singer, album))
      return false;
    return true;
  }
}
