/*
 * Carries the metadata read from a torrent: main tracker, backup tracker list, creation date,
 * comment, creator and the file details. Setters fill it field by field, and toString renders it
 * as key=value lines followed by the file listing.
 */
package com.sohu.miscsearch.core.util.bt;

import java.util.ArrayList;

public class BTItem {
    private String announce;
    private ArrayList<String> announce_list;
    private long creation_date;
    private String comment;
    private String created_by;
    private BTFilesInfo files;

    public BTItem() {
        announce_list = new ArrayList<String>();
        // Starting with an empty BTFilesInfo lets toString print the file part even before
        // setBTFilesInfo is called.
        files = new BTFilesInfo();
    }

    public void setAnnounce(String s) {
        announce = s;
    }

    public void addAnnounce_list(String s) {
        announce_list.add(s);
    }

    public void setCreation_data(long l) {
        creation_date = l;
    }

    public void setComment(String s) {
        comment = s;
    }

    public void setCreated_by(String s) {
        created_by = s;
    }
    public void setBTFilesInfo(BTFilesInfo fi){
        files=fi;
    }
    
    public String getAnnounce(){
        return announce;
    }
    public String [] getAnnounce_list(){
        return announce_list.toArray(new String[announce_list.size()]);
    }
    public long getCreation_data(){
        return creation_date;
    }
    public String getComment(){
        return comment;
    }
    public String getCreated_by(){
        return created_by;
    }
    public BTFilesInfo getBTFilesInfo(){
        return files;
    }
    public String toString(){
        String result="announce="+this.announce+"\ncreated_by="+this.created_by+"\ncreation_date="+this.creation_date+"\ncomment="+this.comment;
        String [] s=this.getAnnounce_list();
        // The backup header appears only when at least one tracker was added; those trackers are
        // numbered from 0, while files start at 1.
        if(s.length!=0)
            result+="\nbackup Tracker: ";
        for(int i=0;i<s.length;i++){
            result+="\nTracker "+ i +" :" +s[i];
        }
        result+="\n"+this.files.toString();
        return result;
    }
}
