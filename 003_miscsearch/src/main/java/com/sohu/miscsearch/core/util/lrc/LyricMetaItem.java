/*
 * Plain record of one lyric's artist, album, title, body text and vendor type. Its public fields
 * are rewritten in place by LyricRubbishFilter.standardizeLyric.
 */
package com.sohu.miscsearch.core.util.lrc;

public class LyricMetaItem {
    /*
     *表现者
     */
    public String artist;
    /*
     *专辑
     */
    public String album;
    /*
     *歌曲名称
     */
    public String title;

    /*
     *正文
     */
    public String content;

    /*
     * 供应商类型
     */
    public String vendorType;

    /**
     * All fields start null.
     */
    public LyricMetaItem(){

    }
    public LyricMetaItem(String artist,String album,String title,String content,String vendorType){
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.content = content;
        this.vendorType = vendorType;
    }
    /**
     * Leaves vendorType null.
     */
    public LyricMetaItem(String artist,String album,String title,String content){
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.content = content;
    }
}
