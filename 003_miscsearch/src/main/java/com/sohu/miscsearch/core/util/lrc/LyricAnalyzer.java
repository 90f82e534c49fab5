/*
 * Parses LRC lyric text into metadata (artist, album, title, author, offset) and plain lyric
 * content. The constructors or parse(String) store the raw text and split it on newlines. parse()
 * then reloads the optional noise regex file, checks the format with isLyricFormat, and walks the
 * lines, sending timed lines to content and tag lines to their fields. Every kept line, tags
 * included, also goes into optimizeLyric after leachNoise removes regex matches. Text not judged
 * to be LRC is kept whole as both content and optimizeLyric.
 */
package com.sohu.miscsearch.core.util.lrc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class LyricAnalyzer {
	

	private static Logger log = Logger.getLogger(LyricAnalyzer.class);

	
	/**
	 * Raw text split on "\n" only; any trailing "\r" is removed later by trim before matching.
	 */
	private String[] line;
	
	private String artist;
	
	private String album;
	
	private String title;
	
	private String content;
	
	private String byAuthor;
	
	private String offset;
	
	private String originalLyric;
	
	private String optimizeLyric;

    /**
     * Path of a text file that holds one noise regex per line; null or blank means no noise
     * removal.
     */
    private String regexFileName;
	
	/**
	 * The patterns of this instance, read again by every parse().
	 */
	private Vector<String> regexs=null;
	
	public LyricAnalyzer(){
	}
	
	public LyricAnalyzer(String lrcText){
		if(lrcText == null){
			throw new NullPointerException("没有任何要分析的内容");
		}
		originalLyric = lrcText;
		line = lrcText.split("\n");
	}
	
	/**
	 * Reads the whole stream one char at a time. An IOException becomes a NullPointerException,
	 * while a null reader leaves the text and lines unset.
	 */
	public LyricAnalyzer(Reader lrcReader){
		if(lrcReader == null){
			return;
		}
		StringBuffer contentBuf = new StringBuffer();
		try {
			int i=0;
			while((i=lrcReader.read()) != -1){
				contentBuf.append((char)i);
			}
		} catch (IOException e) {
			contentBuf = null;
		}
		if(contentBuf == null){
			throw new NullPointerException("没有任何要分析的内容");
		}
		originalLyric = contentBuf.toString();
		line = originalLyric.split("\n");
	}


    public LyricAnalyzer(String lrcText,String regexFileName){
        this.regexFileName = regexFileName;
        if(lrcText == null){
            throw new NullPointerException("没有任何要分析的内容");
        }
        originalLyric = lrcText;
        line = lrcText.split("\n");

    }

    public LyricAnalyzer(Reader lrcReader,String regexFileName){
        this.regexFileName = regexFileName;
        if(lrcReader == null){
            return;
        }
        StringBuffer contentBuf = new StringBuffer();
        try {
            int i=0;
            while((i=lrcReader.read()) != -1){
                contentBuf.append((char)i);
            }
        } catch (IOException e) {
            contentBuf = null;
        }
        if(contentBuf == null){
            throw new NullPointerException("没有任何要分析的内容");
        }
        originalLyric = contentBuf.toString();
        line = originalLyric.split("\n");

    }

	/**
	 * Needs a timed line at index 4 or later. If timed lines appear only among the first four
	 * lines, as in a four-line snippet, the result is false.
	 */
	public boolean isLyricFormat(){
		for(int i=0;i<line.length;i++){
			Pattern p = Pattern.compile(regEx_content);
			Matcher m = p.matcher(line[i].trim());
			boolean result = m.find();
			if(result && i > 3)return true;
		}
		return false;
	}
	
	public boolean parse(String lrcText){
		if(lrcText == null){
			throw new NullPointerException("没有任何要分析的内容");
		}
		this.originalLyric = lrcText;
		this.line = lrcText.split("\n");

        return parse();
	}

	/**
	 * Always returns true. content and optimizeLyric are appended to rather than reset, so results
	 * from an earlier parse on the same instance stay in front of the new ones; artist and the
	 * other tag fields are overwritten.
	 */
	public boolean parse(){
        regexs=getRegex();
		if(isLyricFormat()){
			for(int i=0;i<line.length;i++){
				Pattern p = Pattern.compile(regEx_content);
				Matcher m = p.matcher(line[i].trim());
				boolean result = m.find();
				// Group 1 is the text after the last ]. For example, "[00:12.34][01:02.00]Hello"
				// gives Hello, because the greedy .* in the pattern runs to the final bracket.
				if(result){
					if(content == null){
						String s = m.group(1);
						content = leachNoise(s);

					}else{
						content += "\n"+leachNoise(m.group(1));
					}
                    String str = leachNoise(line[i].trim());
                    if(str != null)
                    {
                        if(optimizeLyric == null){
                            optimizeLyric = leachNoise(line[i].trim());
                        }else{
                            optimizeLyric += "\n" + leachNoise(line[i].trim());
                        }
                    }
					continue;
				}
				
				// Tag lines are tried only when the line is not timed, in the fixed order ar, al,
				// ti, by, offset. The first match wins, and a line that matches none is dropped
				// from both outputs.
				p = Pattern.compile(regEx_Artist);
				m = p.matcher(line[i].trim());
				result = m.find();
				if(result){
					artist = leachNoise(m.group(1));

                    if(optimizeLyric == null){
                        optimizeLyric = leachNoise(line[i].trim());
                    }else{
                        optimizeLyric += "\n" + leachNoise(line[i].trim());
                    }

					continue;
				}
				
				p = Pattern.compile(regEx_Album);
				m = p.matcher(line[i].trim());
				result = m.find();
				if(result){
					album = leachNoise(m.group(1));

                    if(optimizeLyric == null){
                        optimizeLyric = leachNoise(line[i].trim());
                    }else{
                        optimizeLyric += "\n" + leachNoise(line[i].trim());
                    }

					continue;
				}
				
				p = Pattern.compile(regEx_Title);
				m = p.matcher(line[i].trim());
				result = m.find();
				if(result){
					title = leachNoise(m.group(1));

                    if(optimizeLyric == null){
                        optimizeLyric = leachNoise(line[i].trim());
                    }else{
                        optimizeLyric += "\n" + leachNoise(line[i].trim());
                    }

					continue;
				}
				
				p = Pattern.compile(regEx_ByAuthor);
				m = p.matcher(line[i].trim());
				result = m.find();
				if(result){
					byAuthor = leachNoise(m.group(1));

                    if(optimizeLyric == null){
                        optimizeLyric = leachNoise(line[i].trim());
                    }else{
                        optimizeLyric += "\n" + leachNoise(line[i].trim());
                    }

					continue;
				}
				
				p = Pattern.compile(regEx_Offset);
				m = p.matcher(line[i].trim());
				result = m.find();
				if(result){
					offset = leachNoise(m.group(1));

                    if(optimizeLyric == null){
                        optimizeLyric = leachNoise(line[i].trim());
                    }else{
                        optimizeLyric += "\n" + leachNoise(line[i].trim());
                    }

				}
			}

		}else{
			// Not LRC, so the whole original text, newlines included, is denoised in one pass.
			content = leachNoise(originalLyric);
            optimizeLyric = content;
			
		}
		return true;
	}
	
	/**
	 * Without a loaded pattern list the input comes back unchanged, null included. With one, blank
	 * input becomes "" and each pattern is removed in file order, so a later pattern sees the
	 * output of the earlier ones.
	 */
	private String leachNoise(String str){
		
		if(regexs == null)
        {
             return str;
        }
		if(str == null || str.trim().equals("")){
			return "";
		}
		for(int j =0;j<regexs.size();j++){
			str = str.replaceAll(regexs.get(j), "");
		}
		return str;
	}
	
	/**
	 * Each line of the file is taken as a regex, blank lines included. Returns null when there is
	 * no file name or on any read error, which turns noise removal off for this parse.
	 */
	private Vector<String> getRegex(){
		BufferedReader br = null;
		Vector<String> v = new Vector<String>();
		String regex;
		try {
             if(regexFileName == null || regexFileName.trim().equals("")){
                return null;
             }
			 br = new BufferedReader(new FileReader(regexFileName));
			 while((regex=br.readLine()) != null){
			 	v.add(regex);
			 }
			
		} catch (Exception e) {
			log.error(e.toString());
			return null;
		} finally {
			try {
				if (br != null) br.close();
			} catch (IOException e) {
			}
		}
		return v;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getByAuthor() {
		return byAuthor;
	}

	public void setByAuthor(String byAuthor) {
		this.byAuthor = byAuthor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getOptimizeLyric() {
		return optimizeLyric;
	}

	public void setOptimizeLyric(String optimizeLyric) {
		this.optimizeLyric = optimizeLyric;
	}

	public String getOriginalLyric() {
		return originalLyric;
	}

	public void setOriginalLyric(String originalLyric) {
		this.originalLyric = originalLyric;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	/**
	 * Tag patterns are anchored at the start of the trimmed line, and group 1 captures everything
	 * up to the last ] on that line.
	 */
	private static final String regEx_Artist ="^\\[ar:(.+)\\]";
	private static final String regEx_Album = "^\\[al:(.+)\\]";
	private static final String regEx_Title = "^\\[ti:(.+)\\]";
	private static final String regEx_ByAuthor = "^\\[by:(.+)\\]";
	private static final String regEx_Offset = "^\\[offset:(.+)\\]";

	/**
	 * A line counts as timed when it starts with [ followed by two digits, a colon and two digits,
	 * as in [03:15.20].
	 */
	private static final String regEx_content ="^\\[\\d\\d:\\d\\d.*\\](.*)";

	/**
	 * Reads a fixed local path and prints every parsed field; isLyricFormat is called after parse,
	 * on the same lines.
	 */
	public static void main(String[] args) throws FileNotFoundException {
		File file = new File("c:\\test.lrc");
		BufferedReader reader = new BufferedReader(new FileReader(file));
		LyricAnalyzer lrc = new LyricAnalyzer(reader);
		
		lrc.parse();
		
		System.out.println(lrc.isLyricFormat());
		System.out.println(lrc.getTitle());
		System.out.println(lrc.getArtist());
		System.out.println(lrc.getAlbum());
		System.out.println(lrc.getByAuthor());
		System.out.println(lrc.getOffset());
		System.out.println("----------歌词----------");
		System.out.println(lrc.getContent());
		
		System.out.println("--------lrc歌词---------");
		
		System.out.println(lrc.getOriginalLyric());
		
		System.out.println("------去噪的lrc歌词------");
		System.out.println(lrc.getOptimizeLyric());
		
	}	
}
