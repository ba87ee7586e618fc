/*
 * Holds a file's url, caption and sort order; setting the url also derives fileName from it.
 */
package com.sw.edc.model;

public class FileInfo {
    private String url;
    private String caption;
    private String fileName;
    private int sortOrder;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		// The substring starts at the last slash and includes it, so "a/b/c.png" gives "/c.png". A
		// url with no slash makes substring(-1) throw, and a null url throws NullPointerException.
		this.fileName = url.substring(url.lastIndexOf("/"));
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFileName() {
		return fileName;
	}

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
