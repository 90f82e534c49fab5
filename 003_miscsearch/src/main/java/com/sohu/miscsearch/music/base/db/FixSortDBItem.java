/*
 * Holds one row of a fixed-sort record set, with a query word, an ordering number, track and album
 * details, online and offline times, audit fields and a validity flag. The class never opens a
 * connection: a caller positions a ResultSet on a row and calls loadData, which copies each column
 * by name into the matching field. toString joins every field as label:value pairs for debugging,
 * and the getters and setters read and write the fields directly.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.util.CharSet;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * 数据对象，对应数据库一条记录，主要用来对这个记录进行相关操作
 * 
 */
public class FixSortDBItem{
    // 日志
    private static Logger log = Logger.getLogger(FixSortDBItem.class);

    /**
     * queryword and tid start as null, while the other strings start as empty strings, so an
     * object that was never loaded prints queryword:null tid:null in toString.
     */
    private long id;
    private String queryword;
    private String tid;
    private int seq;
    private String albummeta = "";
    private String song = "";
    private String singer = "";
    private String version = "";
    private String onlinetime = "";
    private String offlinetime = "";
    private String createtime = "";
    private String updatetime = "";
    /**
     * valid starts at 0, and loadData overwrites it with the column value.
     */
    private int valid = 0;
    private String addedby = "";

    // 从记录集加载
    public boolean loadData(ResultSet r) {
        try {
            // Under JDBC, getLong and getInt give 0 for an SQL NULL, so a null id, seq or valid
            // column loads as 0 rather than failing.
            id = r.getLong("id");
            queryword = CharSet.db2os(r.getString("queryword"));
            tid = CharSet.db2os(r.getString("tid"));
            seq = r.getInt("seq");
            albummeta = CharSet.db2os(r.getString("albummeta"));
            song = CharSet.db2os(r.getString("song"));
            singer = CharSet.db2os(r.getString("singer"));
            version = CharSet.db2os(r.getString("version"));
            onlinetime = CharSet.db2os(r.getString("onlinetime"));
            offlinetime = CharSet.db2os(r.getString("offlinetime"));
            createtime = CharSet.db2os(r.getString("createtime"));
            updatetime = CharSet.db2os(r.getString("updatetime"));
            valid = r.getInt("valid");
            addedby = CharSet.db2os(r.getString("addedby"));

            return true;
        } catch (Exception e) {
            log.error("FixSortDBItem->loadData->" + e);
            e.printStackTrace();
            return false;
        }
    }
    
    // 格式化输出对象内容，方便调试
    public String toString(){
        // For example, a row with id 7 and seq 2 prints as "id:7 queryword:... tid:... seq:2 ...",
        // with the fields in declaration order.
        return "id:"+id+" queryword:"+queryword+" tid:"
        +tid+" seq:"+seq+" albummeta:"+albummeta+" song:"
        +song+" singer:"+singer+" version:"+version
        +" onlinetime:"+onlinetime+" offlinetime:"+offlinetime
        +" createtime:"+createtime+" updatetime:"+updatetime
        +" valid:"+valid+" addedby:"+addedby;
    }

    // getter,setter 函数
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQueryword() {
        return queryword;
    }

    public void setQueryword(String queryword) {
        this.queryword = queryword;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getAlbummeta() {
        return albummeta;
    }

    public void setAlbummeta(String albummeta) {
        this.albummeta = albummeta;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(String onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getOfflinetime() {
        return offlinetime;
    }

    public void setOfflinetime(String offlinetime) {
        this.offlinetime = offlinetime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getAddedby() {
        return addedby;
    }

    public void setAddedby(String addedby) {
        this.addedby = addedby;
    }

    
    public static void main(String[] args) {

    }

}
