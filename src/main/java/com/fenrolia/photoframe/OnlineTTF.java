package com.fenrolia.photoframe;

/**
 * A font entry of the text editor: an asset file under fonts/, or a downloaded font by name and path.
 */
public class OnlineTTF {
    private String ffile;
    private String name;
    private String filePath;

    public String getFfile() {
        return ffile;
    }

    /**
     * Only ffile can be set; name and filePath are read only here.
     */
    public void setFfile(String ffile) {
        this.ffile = ffile;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
